/*
 * Drives a USB printer found by product name through the Android USB host API. connect registers a
 * receiver, finds the first attached device with that name, and either opens it at once or
 * requests permission. The permission broadcast then opens it through openDevice. openDevice
 * chooses endpoints on interface 0, opens and claims the device, then reports success or failure.
 * write and read are bulk transfers that need usbConnection and the matching endpoint. The same
 * receiver also closes the connection when a device with that name is detached, and disconnect
 * unregisters it.
 */
package com.sunmi.externalprinterlibrary.driver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.support.annotation.NonNull;

import com.sunmi.externalprinterlibrary.api.ConnectCallback;
import com.sunmi.externalprinterlibrary.api.PrinterException;

import java.util.Iterator;
import java.util.Map.Entry;

public class UsbPrinterPort extends PrinterPort {
    /**
     * Compared with UsbDevice.getProductName using case-sensitive equals, so a null name makes
     * connect throw NullPointerException while scanning devices.
     */
    private String productName;
    /**
     * Non-null means open and claimed; isConnected, write and read all depend on it.
     */
    private UsbDeviceConnection usbConnection;
    /**
     * Filled in openDevice; if several endpoints share a direction, the last one in the list wins.
     */
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    /**
     * Guards disconnect, since unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered;
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.android.example.USB_PERMISSION".equals(action)) {
                // On a grant, openDevice reports the outcome itself, so the method returns. A
                // denial, or a NullPointerException from missing extras, falls through to
                // onFailed.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    try {
                        UsbDevice device = (UsbDevice)intent.getExtras().get(UsbManager.EXTRA_DEVICE);
                        UsbPrinterPort.this.openDevice(context, device);
                        return;
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }

                if(UsbPrinterPort.this.callback != null) {
                    UsbPrinterPort.this.callback.onFailed();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                try {
                    UsbDevice device = (UsbDevice)intent.getExtras().get(UsbManager.EXTRA_DEVICE);
                    // Matches by product name, not by device identity, so detaching any device
                    // with the same name closes the connection. Endpoints stay set, but write and
                    // read then fail on the null connection.
                    if(UsbPrinterPort.this.productName.equals(device.getProductName()) && UsbPrinterPort.this.usbConnection != null) {
                        UsbPrinterPort.this.usbConnection.close();
                        UsbPrinterPort.this.usbConnection = null;
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }

        }
    };

    public UsbPrinterPort(String productName) {
        this.productName = productName;
    }

    @Override
    public boolean isConnected() {
        return this.usbConnection != null;
    }

    @Override
    public void connect(Context context, @NonNull ConnectCallback callback) {
        this.callback = callback;
        // An open connection is reused with immediate success, and no receiver is registered
        // again.
        if(this.usbConnection != null) {
            callback.onSuccess();
        } else {
            IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            // Registered before any permission request so the asynchronous result broadcast
            // reaches usbReceiver.
            context.registerReceiver(this.usbReceiver, filter);
            this.receiverRegistered = true;
            UsbManager usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
            if(usbManager != null) {
                Iterator<Entry<String, UsbDevice>> deviceIterator = usbManager.getDeviceList().entrySet().iterator();

                // Use the first attached device whose product name matches
                while(deviceIterator.hasNext()) {
                    Entry<String, UsbDevice> deviceEntry = deviceIterator.next();
                    if(this.productName.equals(deviceEntry.getValue().getProductName())) {
                        UsbDevice device = deviceEntry.getValue();
                        // With permission already held, the device opens synchronously; otherwise
                        // the result comes later through usbReceiver.
                        if(usbManager.hasPermission(device)) {
                            this.openDevice(context, device);
                        } else {
                            this.requestPermission(context, device);
                        }
                        return;
                    }
                }
                // No attached device matches
                callback.onFailed();
            } else {
                callback.onFailed();
            }
        }

    }

    @Override
    public void disconnect(Context context) {
        if(this.receiverRegistered) {
            context.unregisterReceiver(this.usbReceiver);
            this.receiverRegistered = false;
        }

        if(this.usbConnection != null) {
            this.usbConnection.close();
            this.usbConnection = null;
        }

        this.callback = null;
    }

    @Override
    public int write(byte[] data) throws PrinterException {
        if(this.usbConnection != null && this.outEndpoint != null) {
            // Sends at most data.length bytes with a 2000 ms timeout and returns the count
            // actually sent, which may be less. Any negative result is reported as a timeout.
            int result = this.usbConnection.bulkTransfer(this.outEndpoint, data, data.length, 2000);
            if(result < 0) {
                throw new PrinterException("operation time out!");
            } else {
                return result;
            }
        } else {
            throw new PrinterException("port has disconnected!");
        }
    }

    @Override
    public int read(byte[] data) throws PrinterException {
        if(this.usbConnection != null && this.inEndpoint != null) {
            // Fills data from the start and returns how many bytes arrived, so a 64-byte buffer
            // that receives 4 bytes returns 4.
            int result = this.usbConnection.bulkTransfer(this.inEndpoint, data, data.length, 2000);
            if(result < 0) {
                throw new PrinterException("operation time out!");
            } else {
                return result;
            }
        } else {
            throw new PrinterException("port has disconnected!");
        }
    }

    private void requestPermission(Context context, UsbDevice device) {
        // The broadcast action matches the filter registered in connect, which lets usbReceiver
        // handle the user's answer.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
        UsbManager usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
        if(usbManager != null) {
            usbManager.requestPermission(device, permissionIntent);
        } else if(this.callback != null) {
            this.callback.onFailed();
        }

    }

    private void openDevice(Context context, UsbDevice device) {
        // A null callback means disconnect already ran, so a late permission grant opens nothing.
        if(this.callback != null) {
            // Only the first interface is used; endpoints are chosen from it and it is the one
            // claimed.
            UsbInterface usbInterface = device.getInterface(0);

            // 128 is the device-to-host (in) direction, 0 the host-to-device (out) direction
            for(int i = 0; i < usbInterface.getEndpointCount(); ++i) {
                if(usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
                    this.inEndpoint = usbInterface.getEndpoint(i);
                }

                if(usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_OUT) {
                    this.outEndpoint = usbInterface.getEndpoint(i);
                }
            }

            UsbManager usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
            if(usbManager != null) {
                // openDevice returns null when the device cannot be opened (busy or detached).
                this.usbConnection = usbManager.openDevice(device);
                if(this.usbConnection == null) {
                    this.callback.onFailed();
                    return;
                }
                // Passing true forces the claim, detaching a kernel driver bound to the interface
                // if one is present.
                this.usbConnection.claimInterface(usbInterface, true);
                this.callback.onSuccess();
            } else {
                this.callback.onFailed();
            }
        }

    }
}
