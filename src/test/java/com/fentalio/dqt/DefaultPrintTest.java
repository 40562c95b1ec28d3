/*
 * Drives the default-printer choice end to end. With an empty DefaultPrint preference and the gp
 * device plugged in, the page connects at start, unplugging gp posts the disconnect toasts, and a
 * later hprt plug-in is refused until the page calls setDefaultPrint. After that call the hprt
 * device connects, a cash receipt goes to it and not to gp, and unplugging it posts its own toast.
 * Each step idles the main looper for a fixed time before reading the latest toast, so the steps
 * must run in this order.
 */
package com.fentalio.dqt;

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

import java.util.concurrent.TimeUnit;

/** The page chooses the printer; the app lets the old one go, connects the new one, and hears USB unplugs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbHost.Manager.class, UsbHost.Connection.class})
public class DefaultPrintTest {

    @Test
    public void setDefaultPrintReconnects() throws Exception {
        UsbDevice gp = UsbHost.device("gp");
        UsbDevice hprt = UsbHost.device("hprt");
        // Clearing the preference first gives the start no saved choice, yet gp still connects
        // below.
        PreferencesUtils.getInstance().commitString("DefaultPrint", "");
        UsbHost.attach(gp);
        MainActivity activity = Page.start();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已连接"));

        UsbHost.detach(gp);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("未连接", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("断开连接成功"));
        UsbHost.attach(hprt); // the Gprinter choice takes no other printer
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("未发现USB打印机", ShadowToast.getTextOfLatestToast());

        Page.android(activity).setDefaultPrint("hprt");
        // The getter shows the new choice at once, while the connection itself only appears after
        // the 2.5 s idle below.
        assertEquals("hprt", Page.android(activity).getDefaultPrint());
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals("汉印打印机连接成功", ShadowToast.getTextOfLatestToast());

        Page.sunmiPrint(activity).printBill(GprinterPrintTest.CASH);
        assertTrue(UsbHost.await(hprt, "签字：").contains("消费单号：B001\n"));
        // Reading the bytes gp received proves the bill reached only the newly chosen printer.
        assertTrue(!UsbHost.text(UsbHost.bytes(gp)).contains("B001"));

        UsbHost.detach(hprt);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("汉印打印机已断开", ShadowToast.getTextOfLatestToast());
    }
}
