// Stand-in for the Gprinter SDK's USB port: opens the device through UsbManager, claims its printer interface,
// writes by bulk transfers on the OUT endpoint and reads replies from the IN endpoint with a UsbRequest.
package com.gprinter.io;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class UsbPort extends PortManager {
    private final Context context;
    private final UsbDevice device;
    private volatile UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint outEndpoint;
    private UsbEndpoint inEndpoint;
    private volatile UsbRequest request;

    public UsbPort(Context context, UsbDevice device) {
        this.context = context;
        this.device = device;
    }

    @Override
    public boolean openPort() {
        for (int i = 0; i < device.getInterfaceCount() && outEndpoint == null; i++) {
            UsbInterface intf = device.getInterface(i);
            for (int j = 0; j < intf.getEndpointCount(); j++) {
                UsbEndpoint ep = intf.getEndpoint(j);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                        outEndpoint = ep;
                        usbInterface = intf;
                    } else {
                        inEndpoint = ep;
                    }
                }
            }
        }
        if (outEndpoint == null) {
            return false;
        }
        connection = ((UsbManager) context.getSystemService(Context.USB_SERVICE)).openDevice(device);
        if (connection == null) {
            return false;
        }
        if (!connection.claimInterface(usbInterface, true)) {
            connection.close();
            connection = null;
            return false;
        }
        return true;
    }

    @Override
    public void writeDataImmediately(Vector<Byte> data) throws IOException {
        byte[] bytes = toBytes(data);
        for (int off = 0; off < bytes.length; off += 16384) {
            int len = Math.min(16384, bytes.length - off);
            if (connection.bulkTransfer(outEndpoint, bytes, off, len, 3000) < 0) {
                throw new IOException("USB write failed");
            }
        }
    }

    @Override
    public int readData(byte[] buffer) throws IOException {
        if (inEndpoint == null) {
            return -1;
        }
        UsbRequest req = new UsbRequest();
        if (!req.initialize(connection, inEndpoint)) {
            return -1;
        }
        request = req;
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        try {
            if (!req.queue(byteBuffer) || connection == null || connection.requestWait() != req) {
                return -1;
            }
        } finally {
            req.close();
        }
        return byteBuffer.position();
    }

    @Override
    public boolean closePort() {
        if (request != null) {
            request.close();
        }
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
        return true;
    }
}
