/*
 * Starts the page with DefaultPrint "hprt" and no device, then plugs the hprt device in once the
 * start has settled and expects the connected toast within half a second. A cash receipt printed
 * through printBill must reach the device with the same text lines as the gp layout, and its first
 * bytes must be the bold, centred title.
 */
package com.fentalio.dqt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbDevice;

import com.fentalio.dqt.activity.MainActivity;
import com.fentalio.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The HPRT printer on USB: DefaultPrint "hprt", plugged in, permission allowed, receipts as text lines. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbHost.Manager.class, UsbHost.Connection.class})
public class HprtPrintTest {

    @Test
    public void attachedAllowedAndPrintsCash() throws Exception {
        PreferencesUtils.getInstance().commitString("DefaultPrint", "hprt");
        MainActivity activity = Page.start();
        // The device is attached only after this idle, so the connection comes from the plug-in
        // and not from the start.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        UsbDevice hprt = UsbHost.device("hprt");
        UsbHost.attach(hprt);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("汉印打印机连接成功", ShadowToast.getTextOfLatestToast());

        Page.sunmiPrint(activity).printBill(GprinterPrintTest.CASH);
        String paper = UsbHost.await(hprt, "签字：");
        assertTrue(paper, paper.contains("消费单号：B001\n消费日期：2024-05-01 10:00\n"));
        assertTrue(paper, paper.contains("洗剪吹\n    88" + GprinterPrintTest.spaces(9) + "1   9折      79.2\n"));
        assertTrue(paper, paper.contains("感谢您的光临！\n收银员：小王\n签字：\n"));

        ByteArrayOutputStream title = new ByteArrayOutputStream(); // bold as ESC E n, centred in 32 columns, GBK
        title.write(new byte[]{0x1B, 0x45, 1});
        // Centring pads by (32 − 6) / 2 = 13 spaces, since 星光店 takes 6 GBK bytes.
        title.write((GprinterPrintTest.spaces(13) + "星光店\n").getBytes("GBK"));
        title.write(new byte[]{0x1B, 0x45, 0});
        assertArrayEquals(title.toByteArray(), Arrays.copyOf(UsbHost.bytes(hprt), title.size()));
    }
}
