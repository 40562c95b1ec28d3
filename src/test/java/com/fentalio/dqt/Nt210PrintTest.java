package com.fentalio.dqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.fentalio.dqt.activity.MainActivity;
import com.sunmi.externalprinterlibrary.api.SunmiPrinter;
import com.sunmi.externalprinterlibrary.api.SunmiPrinterApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The Sunmi NT210 on USB: chosen by the page, connected, printing, detached. */
@RunWith(RobolectricTestRunner.class)
public class Nt210PrintTest {

    /** An NT210 as the USB host sees it: the product name SunmiNTPrinter looks for, one bulk in/out interface. */
    static UsbDevice nt210() {
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", 7, 1, 2);
        usbInterface.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0x80, 50);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        return new UsbDevice.Builder("/dev/bus/usb/001/005", 8137, 8214, 0, 0, 0, "SUNMI", "NT210", "1.00",
                new UsbConfiguration[]{configuration}, "NT210A0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "NT210A0001";
                    }
                });
    }

    @Test
    public void connectsPrintsAndDetaches() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UsbDevice device = nt210();
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        MainActivity activity = Page.start();

        Page.android(activity).setDefaultPrint("sunmi_nt210");
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals("商米打印机NT210连接成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SunmiPrinter.SunmiNTPrinter.getPort().isConnected());

        Page.sunmiPrint(activity).printBill("{\"curShop\":{\"name\":\"星光店\"},\"linkBillingId\":\"B001\",\"userId\":\"小王\"}");
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(SunmiPrinterApi.getInstance().isConnected());

        // SunmiPrinterApi's text charset is withheld (empty), so its text is never turned into bytes.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(SunmiPrinter.SunmiNTPrinter.getPort().isConnected());
    }
}
