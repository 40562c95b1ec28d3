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
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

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
@Config(shadows = {AppRun.PageLog.class, UsbHost.Manager.class, UsbHost.Connection.class})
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
    private boolean finished;
    private String lastScreen;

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
        if (System.getProperty("model") != null) {
            org.robolectric.shadows.ShadowBuild.setModel(System.getProperty("model"));
            // -Dmodel=T2: the built-in printer service (stand-in) answers bindService for woyou.aidlservice.jiuiv5
            Intent woyou = new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5");
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(woyou,
                    new android.content.ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.WoyouPrinterService"),
                    new woyou.aidlservice.jiuiv5.WoyouPrinterService().onBind(woyou));
        }
        // each area's device set-up below
        // -Dusb=gp|hprt|nt210[,...]: those USB printers plugged in before start (the user allows each permission request)
        for (String kind : System.getProperty("usb", "").split(",")) {
            if (!kind.isEmpty()) {
                UsbHost.attach(UsbHost.device(kind));
            }
        }
        // -Dums=true: the UMS bank app (com.dorsaza.tss.mastercontrol), the TMS service and its parameter provider (stand-ins);
        // -DtmsSlowPay=true: the TMS first reports a payment as unknown ("02")
        if (Boolean.getBoolean("ums")) {
            android.content.pm.PackageInfo ums = new android.content.pm.PackageInfo();
            ums.packageName = com.dorsaza.AppHelper.UMS_PACKAGE;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(ums);
            Intent tms = new Intent(com.dorsaza.tms.TmsService.ACTION).setPackage(com.dorsaza.tms.TmsService.PACKAGE);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(tms,
                    new android.content.ComponentName(com.dorsaza.tms.TmsService.PACKAGE, com.dorsaza.tms.TmsService.class.getName()),
                    Robolectric.buildService(com.dorsaza.tms.TmsService.class).create().get().onBind(tms));
            com.dorsaza.tms.TmsService.slowPay = Boolean.getBoolean("tmsSlowPay");
            Robolectric.setupContentProvider(com.dorsaza.tms.parammanager.contentprovider.ParamContentProvider.class,
                    com.dorsaza.tms.parammanager.contentprovider.ParamContentProvider.AUTHORITY);
        }
        // -Dbrand=SUNMI: App.isSunmiPay (App read the brand at onCreate, before this) and the Sunmi payment app (stand-in)
        if (System.getProperty("brand") != null) {
            org.robolectric.shadows.ShadowSystemProperties.override("ro.product.brand", System.getProperty("brand"));
            org.robolectric.shadows.ShadowBuild.setBrand(System.getProperty("brand"));
            App.isSunmiPay = "SUNMI".equals(System.getProperty("brand"));
            if (App.isSunmiPay) {
                com.sunmi.payment.PaymentService.getInstance().init(RuntimeEnvironment.getApplication());
                android.content.ComponentName cashier = new android.content.ComponentName("com.sunmi.pay", "com.sunmi.pay.CashierActivity");
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cashier);
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cashier,
                        new android.content.IntentFilter(com.sunmi.payment.PaymentService.ACTION_PAY));
            }
        }
        // -Dbrowser=true: a browser app that handles http and https VIEW intents
        if (Boolean.getBoolean("browser")) {
            android.content.ComponentName browser = new android.content.ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
            android.content.IntentFilter view = new android.content.IntentFilter(Intent.ACTION_VIEW);
            view.addCategory(Intent.CATEGORY_DEFAULT);
            view.addDataScheme("http");
            view.addDataScheme("https");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, view);
        }
        // -Dzicox=NAME@ADDRESS[,NAME@ADDRESS...]: Bluetooth on, those ZiCox printers (major class IMAGING) paired;
        // -Dzicox=off: adapter off; -Dzicox=none: no adapter. Each page the RFCOMM socket receives is printed.
        if (System.getProperty("zicox") != null) {
            zicox(System.getProperty("zicox"));
        }
        // -Dums=true also: the UMS POS device service (stand-in) answers bindService and prints each script
        if (Boolean.getBoolean("ums")) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(com.fentalio.pos.UMSPrintUtils.DEVICE_SERVICE_ACTION).setPackage(com.fentalio.pos.UMSPrintUtils.DEVICE_SERVICE_PACKAGE),
                    new android.content.ComponentName(com.fentalio.pos.UMSPrintUtils.DEVICE_SERVICE_PACKAGE, com.dorsaza.tss.mastercontrol.PosDeviceService.class.getName()),
                    new com.dorsaza.tss.mastercontrol.PosDeviceService().onBind(null));
        }
        // web area: location allowed, DCIM and three photos, sounds last 1 s; -Dwifi=SSID,BSSID: on that Wi-Fi
        WebHost.setUp();
        // the shop's token service and Qiniu's upload endpoint: the log upload at start goes to a local server
        com.qiniu.host.LocalUploadServer logServer = com.qiniu.host.LocalUploadServer.start();
        com.fentalio.net.NetUtils.GET_QINIU_TOKEN_URL = logServer.tokenUrl();
        com.qihoo.linker.logcollector.LogCollector.UPLOAD_HOST = logServer.uploadHost();
        com.qiniu.android.collect.Config.isUpload = false; // the SDK's own statistics go to no Qiniu host
    }

    /** Answers an activity the app started, where the host (another app, a system page) would. */
    private void answer(Intent intent) throws Exception {
        // each area's answer below
        if (com.donkingliang.imageselector.ImageSelectorActivity.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
            pickerIntent = intent; // the image picker opens; @pick ticks images in it
        }
        if (com.dorsaza.tss.mastercontrol.BankApp.accepts(intent)) {
            Intent result = com.dorsaza.tss.mastercontrol.BankApp.answer(intent);
            System.out.println("[bank app] " + result.getStringExtra("result"));
            shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, result);
        } else if (com.sunmi.payment.PaymentApp.accepts(intent)) {
            System.out.println("[payment app] " + com.sunmi.payment.PaymentApp.answer(RuntimeEnvironment.getApplication(), intent));
            ShadowLooper.idleMainLooper();
        } else if (com.fentalio.zxing.CaptureActivity.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
            scanIntent = intent; // the camera page opens; @scan shows it a code
            scanPage = Robolectric.buildActivity(com.fentalio.zxing.CaptureActivity.class, intent).setup();
        }
    }

    private Intent pickerIntent;
    private Intent scanIntent;
    private ActivityController<com.fentalio.zxing.CaptureActivity> scanPage;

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
                finished = false;
                start();
                break;
            case "pagefinished":
                Page.pageFinished(activity);
                break;
            case "wait":
                long until = System.currentTimeMillis() + Long.parseLong(arg);
                while (System.currentTimeMillis() < until) {
                    ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS); // the app's delayed posts (showMsg) come due
                    settle();
                    Thread.sleep(50);
                }
                break;
            // each area's acts below
            case "location":
                WebHost.location(arg);
                break;
            case "network":
                WebHost.network(arg, true);
                break;
            case "pick":
                WebHost.pick(activity, pickerIntent, Integer.parseInt(arg));
                break;
            case "choosefile":
                WebHost.chooseFile(activity);
                break;
            case "download":
                WebHost.download(activity, arg);
                break;
            case "usb": // @usb attach|detach gp|hprt|nt210
                String[] usb = arg.split(" ");
                if ("attach".equals(usb[0])) {
                    UsbHost.attach(UsbHost.device(usb[1]));
                } else {
                    UsbHost.detach(UsbHost.device(usb[1]));
                }
                break;
            case "item": // @item ID N: tap row N of a list (e.g. @item listView 1 in the printer choice)
                String[] item = arg.split(" ");
                ((android.widget.AdapterView<?>) find(item[0])).performItemClick(null, Integer.parseInt(item[1]), Integer.parseInt(item[1]));
                break;
            case "scan": // @scan TEXT: the camera sees a QR code of TEXT; the page's result goes back to MainActivity
                android.hardware.Camera camera = ReflectionHelpers.getField(scanPage.get(), "camera");
                android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
                shadowOf(camera).invokePreviewCallback(ScanSignUpdateTest.frame(arg, size.width, size.height));
                if (scanPage.get().isFinishing()) {
                    shadowOf(activity).receiveResult(scanIntent, shadowOf(scanPage.get()).getResultCode(), shadowOf(scanPage.get()).getResultIntent());
                    scanPage.pause().stop().destroy();
                }
                break;
            default:
                System.out.println("[host] unknown act @" + act[0]);
        }
    }

    private java.io.PipedInputStream zicoxSink;

    private void zicox(String devices) throws Exception {
        if ("none".equals(devices)) {
            org.robolectric.shadows.ShadowBluetoothAdapter.setIsBluetoothSupported(false);
            return;
        }
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(!"off".equals(devices));
        Set<android.bluetooth.BluetoothDevice> bonded = new java.util.LinkedHashSet<>();
        for (String device : "off".equals(devices) ? new String[0] : devices.split(",")) {
            String[] nameAddress = device.split("@");
            android.bluetooth.BluetoothDevice d = adapter.getRemoteDevice(nameAddress[1]);
            shadowOf(d).setName(nameAddress[0]);
            shadowOf(d).setBluetoothClass(new android.bluetooth.BluetoothClass(android.bluetooth.BluetoothClass.Device.Major.IMAGING | 0x80));
            bonded.add(d);
        }
        shadowOf(adapter).setBondedDevices(bonded);
        zicoxSocket();
    }

    /** Robolectric hands every device the same RFCOMM socket: a fresh one with a large pipe for each page. */
    private void zicoxSocket() throws Exception {
        org.robolectric.shadows.ShadowBluetoothDevice.reset();
        zicoxSink = new java.io.PipedInputStream(1 << 20);
        android.bluetooth.BluetoothSocket socket = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:00:00")
                .createRfcommSocketToServiceRecord(java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        shadowOf(socket).setOutputStream(new java.io.PipedOutputStream(zicoxSink));
    }

    /** Prints the page the ZiCox socket received (the printer closes it after each page). */
    private void zicoxReceived() throws Exception {
        if (zicoxSink != null && zicoxSink.available() > 0) {
            System.out.println("[zicox] received:\n" + new String(zicoxSink.readAllBytes(), "GBK"));
            zicoxSocket();
        }
    }

    /** A view of the top window (dialog or activity) by id name. */
    private View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.fentalio.dqt");
        id = id != 0 ? id : RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "android");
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
        // the app's own threads (printing, downloads) and its short delays (toasts after 200 ms) get their time
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        zicoxReceived();
        System.out.print(UsbHost.newText()); // what each USB printer received
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("[toast] " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("[dialog] " + texts(dialog.getWindow().getDecorView()));
        }
        String screen = texts(activity.findViewById(android.R.id.content));
        if (!screen.equals(lastScreen)) {
            lastScreen = screen;
            System.out.println("[screen] " + screen);
        }
        if (activity.isFinishing() && !finished) {
            finished = true;
            System.out.println("[activity] MainActivity finishes");
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("[activity] " + started.toInsecureString()); // with the whole URL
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
