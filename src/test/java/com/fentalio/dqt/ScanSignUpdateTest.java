/*
 * Exercises bridge calls that open other screens and dialogs: QR scanning through CaptureActivity
 * fed a camera frame built here, the signature pad, the update prompt and DialogUtils' alert. Each
 * test starts a fresh MainActivity in @Before. Results reach the page as scripts, which
 * Page.lastScript reads after idling the main looper. frame draws a real QR code into NV21 bytes,
 * so the scanner's own decoder has to find it.
 */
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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanSignUpdateTest {
    private MainActivity main;

    @Before
    public void start() {
        main = Page.start();
    }

    @Test
    public void qrScanReturnsCodeToPage() throws Exception {
        // qrScan must start CaptureActivity for a result; the next started intent is reused to
        // build that activity and to route its result back.
        Page.android(main).qrScan("");
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        // One preview frame holding the code is enough: decoding it must finish the capture with
        // RESULT_OK.
        shadowOf(camera).invokePreviewCallback(frame("AUTH-134567890", 640, 480));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Delivers the capture's result intent to main as if returning from the scanner.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("scanQRCodeSuccess(\"android\", \"AUTH-134567890\")", Page.lastScript(main));
        // A result with a quote and a backslash checks escaping: a"b\ must reach the script as
        // a\"b\\ inside the string literal.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "a\"b\\"));
        assertEquals("scanQRCodeSuccess(\"android\", \"a\\\"b\\\\\")", Page.lastScript(main));
    }

    @Test
    public void signatureGoesBackAsBase64OrFailure() {
        MainActivity.JsInterface page = Page.android(main);
        page.goSign("1");
        // Lets the dialog that goSign posts to the main looper show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SignatureView pad = dialog.findViewById(R.id.signView);
        // Three touch events draw one stroke, so confirming yields image data whose base64 text is
        // at least 20 characters.
        touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pad, MotionEvent.ACTION_MOVE, 60, 40);
        touch(pad, MotionEvent.ACTION_UP, 90, 20);
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(Page.lastScript(main).matches("customerSignature\\(\"android\", \"[A-Za-z0-9+/=]{20,}\"\\)"));

        // Confirming an untouched pad must send the failure form instead, an empty string plus a
        // second argument, matched exactly including its spacing.
        page.goSign("1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals("customerSignature(\"android\",\"\" ,\"未签名\")", Page.lastScript(main));
    }

    @Test
    public void updatePromptShowsVersion() {
        // The prompt must show the given version; cancel must dismiss it.
        Page.sunmiPrint(main).update("2.3.0");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tvVersion)).getText().toString().contains("2.3.0"));
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogUtilsShowsMessageAndCallsListener() {
        // A one-element array lets the anonymous listener record which button was pressed.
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
        // button2 has a null listener, yet pressing it must still dismiss the dialog.
        dialog.findViewById(android.R.id.button2).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only action and coordinates matter to
        // the pad.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** NV21 frame with a QR code of text drawn in the middle of its luminance plane (also used by AppRun's @scan) */
    static byte[] frame(String text, int w, int h) throws Exception {
        // A 300x300 matrix, so the frame must be at least 300 pixels each way or the centering
        // offsets go negative.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 holds w*h luminance bytes plus w*h/2 chroma bytes; for 640x480 that is 307200 +
        // 153600 = 460800.
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 255);
        // 128 is neutral chroma, so only the luminance plane carries the picture.
        java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                if (m.get(x, y)) {
                    // Dark modules become 0, centered: for 640x480 the offsets are x 170 and y 90,
                    // so module (0,0) lands at index 90*640 + 170 = 57770.
                    nv21[(y + (h - 300) / 2) * w + x + (w - 300) / 2] = 0;
                }
            }
        }
        return nv21;
    }
}
