package com.fentalio.dqt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentalio.dqt.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The host: starts the app under Robolectric as a device would, plays the page's calls from -Dcalls=FILE
 * and prints what the app shows or sends. Run: mvn -q test -Dtest=AppRun -Dcalls=FILE [-Dmodel=T2 ...]
 * (README lists the options and acts). Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.PageLog.class)
public class AppRun {

    /** Prints every page load and every script the app evaluates in the page. */
    @Implements(WebView.class)
    public static class PageLog extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            System.out.println("[page] load " + url);
            super.loadUrl(url);
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            System.out.println("[page] script " + script);
            super.evaluateJavascript(script, callback);
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private int toasts;
    private Dialog lastDialog;
    private final Set<String> files = new HashSet<>();
    private Intent lastStarted;

    @Test
    public void run() throws Exception {
        setUpDevice();
        start();
        String calls = System.getProperty("calls");
        List<String> lines = calls == null ? new ArrayList<>() : Files.readAllLines(new File(calls).toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.startsWith("@")) {
                act(line.substring(1).split(" ", 2));
            } else {
                call(line);
            }
            settle();
        }
        controller.pause().stop().destroy();
    }

    /** The device the run asks for, by system properties. */
    private void setUpDevice() throws Exception {
        // each area's device set-up below
    }

    /** Answers an activity the app started, where the host (another app, a system page) would. */
    private void answer(Intent intent) throws Exception {
        // each area's answer below
    }

    private void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    /** bridge.method(jsonArgs...) as the page calls it. */
    private void call(String line) throws Exception {
        int dot = line.indexOf('.');
        int open = line.indexOf('(');
        String bridge = line.substring(0, dot);
        String name = line.substring(dot + 1, open);
        List<Object> args = JSON.parseArray("[" + line.substring(open + 1, line.lastIndexOf(')')) + "]");
        Object target = shadowOf(Page.webView(activity)).getJavascriptInterface(bridge);
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = args.get(i) == null ? null : String.valueOf(args.get(i));
                }
                Object result = method.invoke(target, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("[return] " + result);
                }
                return;
            }
        }
        System.out.println("[host] no method " + line);
    }

    /** The host's own acts. */
    private void act(String[] act) throws Exception {
        String arg = act.length > 1 ? act[1].trim() : "";
        switch (act[0]) {
            case "click":
                find(arg).performClick();
                break;
            case "draw":
                draw(find(arg));
                break;
            case "back":
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case "restart":
                controller.pause().stop().destroy();
                start();
                break;
            case "pagefinished":
                shadowOf(Page.webView(activity)).performSuccessfulPageLoadClientCallbacks();
                break;
            case "wait":
                long until = System.currentTimeMillis() + Long.parseLong(arg);
                while (System.currentTimeMillis() < until) {
                    settle();
                    Thread.sleep(50);
                }
                break;
            // each area's acts below
            default:
                System.out.println("[host] unknown act @" + act[0]);
        }
    }

    /** A view of the top window (dialog or activity) by id name. */
    private View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.fentalio.dqt");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        return activity.findViewById(id);
    }

    /** A finger stroke across the view. */
    private void draw(View view) {
        long t = SystemClock.uptimeMillis();
        float w = Math.max(view.getWidth(), 200), h = Math.max(view.getHeight(), 100);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.1f, h * 0.5f, 0));
        for (int i = 2; i <= 9; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * i / 10f, h * (i % 2 == 0 ? 0.3f : 0.7f), 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.9f, h * 0.5f, 0));
    }

    /** Runs what is due on the main looper, then prints what the app showed or sent. */
    private void settle() throws Exception {
        ShadowLooper.idleMainLooper();
        List<Toast> shown = ShadowToast.shownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("[dialog] " + texts(dialog.getWindow().getDecorView()));
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("[activity] " + started);
            lastStarted = started;
            answer(started);
        }
        for (File root : new File[]{activity.getFilesDir(), Environment.getExternalStorageDirectory()}) {
            listFiles(root);
        }
    }

    private String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private void listFiles(File dir) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File file : list) {
            if (file.isDirectory()) {
                listFiles(file);
            } else if (files.add(file.getPath())) {
                System.out.println("[file] " + file + " (" + file.length() + " bytes)");
            }
        }
    }
}
