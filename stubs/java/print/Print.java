// Stand-in for the HPRT SDK's print.Print: opens the printer interface (class 7) of a USB device through UsbManager
// and writes to its bulk OUT endpoint; text goes as GBK bytes.
package print;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;

/**
 * One static USB connection is shared by all calls: PortOpen closes any previous one and claims a
 * printer-class interface's bulk OUT endpoint, and WriteData sends to it with a 3-second timeout,
 * throwing when no port is open.
 */
public class Print {
    private static UsbDeviceConnection connection;
    private static UsbInterface usbInterface;
    private static UsbEndpoint outEndpoint;

    /** 0 when the printer is open, -1 otherwise. */
    public static synchronized int PortOpen(Context context, UsbDevice device) {
        PortClose();
        for (int i = 0; i < device.getInterfaceCount() && outEndpoint == null; i++) {
            UsbInterface intf = device.getInterface(i);
            if (intf.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) {
                continue;
            }
            for (int j = 0; j < intf.getEndpointCount(); j++) {
                UsbEndpoint ep = intf.getEndpoint(j);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    usbInterface = intf;
                    outEndpoint = ep;
                }
            }
        }
        if (outEndpoint == null) {
            return -1;
        }
        UsbDeviceConnection conn = ((UsbManager) context.getSystemService(Context.USB_SERVICE)).openDevice(device);
        if (conn == null || !conn.claimInterface(usbInterface, true)) {
            if (conn != null) {
                conn.close();
            }
            outEndpoint = null;
            return -1;
        }
        connection = conn;
        return 0;
    }

    public static synchronized boolean PortClose() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
        outEndpoint = null;
        return true;
    }

    public static int PrintText(String text) throws Exception {
        return WriteData(text.getBytes("GBK"));
    }

    /** Raw bytes to the printer (HPRTPrinterHelper's commands go through here). */
    public static synchronized int WriteData(byte[] data) throws Exception {
        if (connection == null) {
            throw new IOException("printer port is not open");
        }
        int sent = connection.bulkTransfer(outEndpoint, data, data.length, 3000);
        if (sent < 0) {
            throw new IOException("USB write failed");
        }
        return sent;
    }
}
