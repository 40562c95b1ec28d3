package com.fentalio.dqt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentalio.dialog.SignatureView;
import com.fentalio.dqt.activity.MainActivity;
import com.fentalio.utils.DialogUtils;
import com.fentalio.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanSignUpdateTest {
    private MainActivity main;
    private ShadowWebView web;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = shadowOf(find(main.getWindow().getDecorView(), WebView.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void qrScanReturnsCodeToPage() throws Exception {
        ((MainActivity.JsInterface) web.getJavascriptInterface("androidInterface")).qrScan("");
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        shadowOf(camera).invokePreviewCallback(frame("AUTH-134567890", 640, 480));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("scanQRCodeSuccess(\"android\", \"AUTH-134567890\")", web.getLastEvaluatedJavascript());
    }

    @Test
    public void signatureGoesBackAsBase64OrFailure() {
        MainActivity.JsInterface page = (MainActivity.JsInterface) web.getJavascriptInterface("androidInterface");
        page.goSign("1");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SignatureView pad = dialog.findViewById(R.id.signView);
        touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pad, MotionEvent.ACTION_MOVE, 60, 40);
        touch(pad, MotionEvent.ACTION_UP, 90, 20);
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(web.getLastEvaluatedJavascript().matches("customerSignature\\(\"android\", \"[A-Za-z0-9+/=]{20,}\"\\)"));

        page.goSign("1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals("customerSignature(\"android\",\"\" ,\"未签名\")", web.getLastEvaluatedJavascript());
    }

    @Test
    public void updatePromptShowsVersion() {
        ((MainActivity.JsObject) web.getJavascriptInterface("sunmiPrint")).update("2.3.0");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tvVersion)).getText().toString().contains("2.3.0"));
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogUtilsShowsMessageAndCallsListener() {
        final int[] which = {0};
        DialogUtils.showAlertDialog(main, "标题", "内容", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                which[0] = w;
            }
        }, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("内容", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        dialog.findViewById(android.R.id.button2).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** NV21 frame with a QR code of text drawn in its luminance plane */
    static byte[] frame(String text, int w, int h) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 255);
        java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                if (m.get(x, y)) {
                    nv21[(y + 90) * w + x + 170] = 0;
                }
            }
        }
        return nv21;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
