package com.fentalio.dqt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fentalio.dqt.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The page's side in tests: starts the app and reaches the bridges it registered with the web view. */
public final class Page {
    private Page() {
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The shown android.webkit.WebView: X5's fallback child, or AgentWeb's. */
    public static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static MainActivity.JsInterface android(Activity activity) {
        return (MainActivity.JsInterface) shadowOf(webView(activity)).getJavascriptInterface("androidInterface");
    }

    public static MainActivity.JsObject sunmiPrint(Activity activity) {
        return (MainActivity.JsObject) shadowOf(webView(activity)).getJavascriptInterface("sunmiPrint");
    }

    /** The web view's load of the page completes. */
    public static void pageFinished(Activity activity) {
        WebView webView = webView(activity);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
    }

    /** The last script the app evaluated in the page, after the main looper has run what is due. */
    public static String lastScript(Activity activity) {
        ShadowLooper.idleMainLooper();
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }
}
