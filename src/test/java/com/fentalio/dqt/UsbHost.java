package com.fentalio.dqt;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's USB side: printers plugged in and out through Robolectric's UsbManager shadow, a user who allows every
 * permission request, and the bytes each device received (Robolectric's UsbDeviceConnection shadow keeps them in a
 * pipe; drained here per device) shown as receipt text. Needs
 * {@code @Config(shadows = {UsbHost.Manager.class, UsbHost.Connection.class})}.
 */
public final class UsbHost {
    private static final Charset GBK = Charset.forName("GBK");
    private static final Map<UsbDeviceConnection, String> OPENED = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<String, ByteArrayOutputStream> RECEIVED = new ConcurrentHashMap<>();
    private static final Map<String, Integer> SHOWN = new ConcurrentHashMap<>();
    private static final Map<String, Integer> SEEN = new ConcurrentHashMap<>();

    private UsbHost() {
    }

    /** gp: a Gprinter (vid 26728 pid 512); hprt: an HPRT printer; nt210: a Sunmi NT210. Each has a printer interface. */
    public static UsbDevice device(String kind) {
        switch (kind) {
            case "gp":
                return device("/dev/bus/usb/001/002", 26728, 512, "Gprinter", "GP-58");
            case "hprt":
                return device("/dev/bus/usb/001/003", 0x20D1, 0x7008, "HPRT", "TP805");
            case "nt210":
                return device("/dev/bus/usb/001/005", 8137, 8214, "SUNMI", "NT210");
            default:
                throw new IllegalArgumentException("unknown USB device " + kind);
        }
    }

    /** A device with one printer-class interface (class 7) with a bulk OUT and a bulk IN endpoint. */
    public static UsbDevice device(String name, int vendorId, int productId, String maker, String product) {
        UsbInterface printer = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printer.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0x80, 50);
        configuration.setInterfaces(new Parcelable[]{printer});
        return new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, maker, product, "1.0",
                new UsbConfiguration[]{configuration}, "SN" + productId, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN" + productId;
                    }
                });
    }

    /** Plugged in (with blank paper): listed by UsbManager, no permission yet, announced by the attach broadcast. */
    public static void attach(UsbDevice device) {
        RECEIVED.remove(device.getDeviceName());
        SHOWN.remove(device.getDeviceName());
        SEEN.remove(device.getDeviceName());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, false);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    public static void detach(UsbDevice device) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    public static byte[] bytes(UsbDevice device) {
        ByteArrayOutputStream sink = RECEIVED.get(device.getDeviceName());
        if (sink == null) {
            return new byte[0];
        }
        synchronized (sink) {
            return sink.toByteArray();
        }
    }

    /** The device's receipt text once it holds {@code last} (or after 10 s), running the main looper meanwhile. */
    public static String await(UsbDevice device, String last) throws InterruptedException {
        for (int i = 0; i < 200 && !text(bytes(device)).contains(last); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return text(bytes(device));
    }

    /** What each device received since it was last shown, as text, once no more came since the previous call (launcher). */
    public static String newText() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ByteArrayOutputStream> e : RECEIVED.entrySet()) {
            byte[] all;
            synchronized (e.getValue()) {
                all = e.getValue().toByteArray();
            }
            int from = SHOWN.getOrDefault(e.getKey(), 0);
            Integer seen = SEEN.put(e.getKey(), all.length);
            if (all.length > from && seen != null && seen == all.length) {
                SHOWN.put(e.getKey(), all.length);
                sb.append("[usb ").append(e.getKey()).append("]\n").append(text(Arrays.copyOfRange(all, from, all.length)));
            }
        }
        return sb.toString();
    }

    /** ESC/POS bytes as the paper shows them: commands dropped, text as GBK, a raster image as [image WxH]. */
    public static String text(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            int c = b[i] & 0xFF;
            int next = i + 1 < b.length ? b[i + 1] : -1;
            if (c == 0x1D && next == 'v' && i + 7 < b.length) {
                int w = (b[i + 4] & 0xFF) | (b[i + 5] & 0xFF) << 8, h = (b[i + 6] & 0xFF) | (b[i + 7] & 0xFF) << 8;
                byte[] mark = ("[image " + w * 8 + "x" + h + "]\n").getBytes(GBK);
                out.write(mark, 0, mark.length);
                i += 7 + w * h;
            } else if (c == 0x1D && next == '(' && i + 4 < b.length) {
                i += 4 + (b[i + 3] & 0xFF) + (b[i + 4] & 0xFF) * 256;
            } else if (c == 0x1B) {
                i += next == '@' ? 1 : next == 'p' ? 4 : 2;
            } else if (c == 0x1D || c == 0x10) {
                i += 2;
            } else {
                out.write(c);
            }
        }
        return new String(out.toByteArray(), GBK);
    }

    /** Robolectric's UsbManager, plus a user who allows: permission granted and answered through the app's PendingIntent. */
    @Implements(UsbManager.class)
    public static class Manager extends ShadowUsbManager {
        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pi) throws PendingIntent.CanceledException {
            grantPermission(device);
            pi.send(RuntimeEnvironment.getApplication(), 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                    .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        }

        @Implementation
        @Override
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            UsbDeviceConnection connection = super.openDevice(device);
            OPENED.put(connection, device.getDeviceName());
            return connection;
        }
    }

    /** Robolectric's UsbDeviceConnection; once the app claims an interface, its OUT pipe is drained into the device's bytes. */
    @Implements(UsbDeviceConnection.class)
    public static class Connection extends ShadowUsbDeviceConnection {
        @RealObject
        private UsbDeviceConnection real;

        @Implementation
        @Override
        protected boolean claimInterface(UsbInterface intf, boolean force) {
            boolean claimed = super.claimInterface(intf, force);
            ByteArrayOutputStream sink = RECEIVED.computeIfAbsent(OPENED.get(real), k -> new ByteArrayOutputStream());
            InputStream in = getOutgoingDataStream();
            Thread drain = new Thread(() -> drain(in, sink), "usb-host");
            drain.setDaemon(true);
            drain.start();
            return claimed;
        }

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return flushed(super.bulkTransfer(endpoint, buffer, length, timeout));
        }

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            return flushed(super.bulkTransfer(endpoint, buffer, offset, length, timeout));
        }

        /** The shadow's pipe wakes its reader only once a second; a flush hands the bytes to the drain at once. */
        private int flushed(int sent) {
            try {
                ((PipedOutputStream) ReflectionHelpers.getField(this, "outgoingDataPipedOutputStream")).flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return sent;
        }
    }

    private static void drain(InputStream in, ByteArrayOutputStream sink) {
        byte[] buffer = new byte[4096];
        while (true) {
            try {
                int n = in.read(buffer);
                if (n < 0) {
                    return;
                }
                synchronized (sink) {
                    sink.write(buffer, 0, n);
                }
            } catch (IOException e) {
                if ("Pipe closed".equals(e.getMessage())) {
                    return; // the app released the interface
                }
                try {
                    Thread.sleep(50); // the writing thread ended: wait for the next one
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }
}
