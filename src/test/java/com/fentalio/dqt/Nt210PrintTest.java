/*
 * Drives the app through an NT210 USB printer's life under Robolectric, with the UsbHost shadows
 * installed by @Config. The page picks the printer as default before any device is attached, so
 * the first connect attempt fails. Attaching the device then connects through the attach broadcast
 * and the permission the Manager shadow grants at once. A bill is printed, and detaching closes
 * the port. The main looper is idled after each step because the toasts and broadcast handling run
 * there.
 */
package com.fentalio.dqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbDevice;

import com.fentalio.dqt.activity.MainActivity;
import com.sunmi.externalprinterlibrary.api.SunmiPrinter;
import com.sunmi.externalprinterlibrary.api.SunmiPrinterApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The Sunmi NT210 on USB: chosen by the page, plugged in, printing, unplugged. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbHost.Manager.class, UsbHost.Connection.class})
public class Nt210PrintTest {

    @Test
    public void connectsOnAttachPrintsAndDisconnectsOnDetach() throws Exception {
        MainActivity activity = Page.start();
        Page.android(activity).setDefaultPrint("sunmi_nt210");
        // Runs main-looper work due within 2.5 s, which must include the connect attempt that sets
        // the toast checked below.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals("商米打印机NT210连接失败", ShadowToast.getTextOfLatestToast()); // none plugged in yet

        UsbDevice device = UsbHost.device("nt210");
        // attach clears this device's captured bytes, lists it without permission and sends
        // ACTION_USB_DEVICE_ATTACHED.
        UsbHost.attach(device);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("商米打印机NT210连接成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SunmiPrinter.SunmiNTPrinter.getPort().isConnected());

        // SunmiPrinterApi's text charset is withheld (empty), so the receipt's text is not turned into bytes.
        Page.sunmiPrint(activity).printBill("{\"curShop\":{\"name\":\"星光店\"},\"linkBillingId\":\"B001\",\"userId\":\"小王\"}");
        // A real sleep, not only looper time, lets any other thread the print started make
        // progress before queued main-looper work runs.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(SunmiPrinterApi.getInstance().isConnected());

        // Removes the device from UsbManager and sends ACTION_USB_DEVICE_DETACHED, which must
        // close the port.
        UsbHost.detach(device);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(SunmiPrinter.SunmiNTPrinter.getPort().isConnected());
    }
}
