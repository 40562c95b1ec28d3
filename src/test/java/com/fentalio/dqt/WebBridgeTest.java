/*
 * Covers androidInterface calls about the container itself. Switching the browser kernel takes
 * effect at the next start, where the web view sits inside R.id.container. Login info, app data
 * and the web version carry over to a new activity. The file chooser goes through the image
 * selector, base64 images are saved under DCIM, and openSystemBrowser starts a VIEW intent or says
 * none exists. Time-based waits use idle, which advances the main looper's clock.
 */
package com.fentalio.dqt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.fentalio.bean.AppData;
import com.fentalio.dqt.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The page's calls on androidInterface about the container itself. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    static void idle(long ms) {
        // idleFor moves the clock forward by ms and runs every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** AppData's static fields outlive each test's application. */
    @After
    public void forget() {
        AppData.custId = AppData.compId = "";
    }

    @Test
    public void kernelSwitchBuildsAgentWebAtNextStart() {
        MainActivity first = Page.start();
        assertEquals("x5", Page.android(first).getBrowserKernel());
        // The switch must toast and finish this activity; 1600 ms of looper time lets that delayed
        // work run.
        Page.android(first).setBrowserKernel("agentWeb");
        idle(1600);
        assertTrue(ShadowToast.showedToast("内核已更换，请重新打开应用"));
        assertTrue(first.isFinishing());

        // The controller is kept so the test can pause and resume this activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity next = controller.get();
        ShadowLooper.idleMainLooper();
        // With agentWeb the showWV view is hidden, and the shown web view's grandparent is
        // R.id.container.
        assertEquals(View.GONE, next.findViewById(R.id.showWV).getVisibility());
        WebView web = Page.webView(next);
        assertEquals(next.findViewById(R.id.container), web.getParent().getParent());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://dqt.example?v="));
        assertEquals("agentWeb", Page.android(next).getBrowserKernel());
        // On this kernel the scan result goes out in single-quoted form without spaces, unlike the
        // double-quoted form in ScanSignUpdateTest.
        next.onScanResult("6200");
        assertEquals("scanQRCodeSuccess('android','6200')", Page.lastScript(next));
        // The picker closed without a choice: the page's file callback is answered on return.
        boolean[] answered = {false};
        // answered becomes true only if the callback gets null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answered[0] = uris == null, null);
        shadowOf(next).receiveResult(shadowOf(next).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Only after pause and resume must the callback have been answered.
        controller.pause().resume();
        assertTrue(answered[0]);
    }

    @Test
    public void loginInfoAppDataAndWebVersionLastToNextStart() {
        MainActivity.JsInterface page = Page.android(Page.start());
        page.setLoginInfo("C01", "P02");
        page.saveAppData("shop", "S9");
        assertEquals("S9", page.getAppData("shop"));
        page.setWebVersion("321");
        // Clearing the static fields shows that the next start restores login info itself rather
        // than keeping it in memory.
        AppData.custId = AppData.compId = "";

        MainActivity next = Page.start();
        assertEquals("C01", AppData.custId);
        assertEquals("P02", AppData.compId);
        // A saved web version replaces the date as v.
        assertTrue(shadowOf(Page.webView(next)).getLastLoadedUrl().startsWith("https://dqt.example?v=321&"));
    }

    @Test
    public void fileChooserReturnsPickedImages() throws Exception {
        WebHost.uriAsText();
        MainActivity activity = Page.start();
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // An empty a.jpg gives the picker one entry to list.
        new FileOutputStream(new File(dcim, "a.jpg")).close();
        Uri[][] got = new Uri[1][];
        WebView web = Page.webView(activity);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> got[0] = uris, null);

        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser opens the picker with request code 1009.
        assertEquals(1009, open.requestCode);
        Activity picker = Robolectric.buildActivity(ImageSelectorActivity.class, open.intent).setup().get();
        ((ListView) picker.findViewById(android.R.id.list)).setItemChecked(0, true);
        picker.findViewById(android.R.id.button1).performClick();
        shadowOf(activity).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertArrayEquals(new Uri[]{Uri.parse("file://" + new File(dcim, "a.jpg").getPath())}, got[0]);

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> got[0] = uris, null);
        open = shadowOf(activity).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(ImageSelectorActivity.class, open.intent).setup().get();
        // Confirming with nothing checked must end in a toast asking for a photo.
        picker.findViewById(android.R.id.button1).performClick();
        shadowOf(activity).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void base64ImagesAreSavedUnderDcim() {
        MainActivity activity = Page.start();
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String base64 = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);

        // The name "bill 10:30.jpg" is saved as bill1030.jpg, with the space and colon dropped.
        Page.android(activity).saveImageToAlbumByBase64("bill 10:30.jpg", base64);
        idle(300);
        File saved = new File(dcim, "bill1030.jpg");
        assertTrue(saved.length() > 0);
        assertTrue(ShadowToast.showedToast("保存成功"));
        // The first broadcast must be a media scan carrying the saved file's URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + saved.getPath(), scan.getDataString());

        // A data: URL handed to the download listener saves a second file, so DCIM then holds 2
        // entries.
        shadowOf(Page.webView(activity)).getDownloadListener()
                .onDownloadStart("data:image/png;base64," + base64, "", "", "image/png", 0);
        assertEquals(2, dcim.list().length);
        // Empty base64 data is refused with a toast.
        Page.android(activity).saveImageToAlbumByBase64("x.jpg", "");
        idle(300);
        assertEquals("参数为空，保存图片失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openSystemBrowserStartsViewOrSaysNone() {
        MainActivity activity = Page.start();
        String url = "https://127.0.0.1/help";
        // With nothing resolving the VIEW intent, the call only toasts.
        Page.android(activity).openSystemBrowser(url);
        idle(300);
        assertTrue(ShadowToast.showedToast("浏览器不存在"));

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        // Registers a browser activity for exactly this VIEW intent, so the second call starts it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        Page.android(activity).openSystemBrowser(url);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
    }
}
