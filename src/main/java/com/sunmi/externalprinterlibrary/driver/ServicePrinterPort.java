/*
 * Reaches the printer through a bound Android service, not a direct device link. connect binds to
 * the external printer service by package and action, and the ServiceConnection fills the service
 * field and reports success once binding completes. write and read forward to that remote
 * interface and turn RemoteException into PrinterException. isConnected and both I/O methods
 * depend on the service field, which is null until binding completes and again after the service
 * disconnects.
 */
package com.sunmi.externalprinterlibrary.driver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.sunmi.aidl.IPrinterService;
import com.sunmi.externalprinterlibrary.api.ConnectCallback;
import com.sunmi.externalprinterlibrary.api.PrinterException;

public class ServicePrinterPort extends PrinterPort {
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Arrives asynchronously after bindService returns true, so success is reported here
            // and not inside connect.
            ServicePrinterPort.this.service = IPrinterService.Stub.asInterface(service);
            if(ServicePrinterPort.this.callback != null) {
                ServicePrinterPort.this.callback.onSuccess();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only clears the binder, with no callback, so callers see the loss through
            // isConnected or a PrinterException on the next write or read.
            ServicePrinterPort.this.service = null;
        }
    };
    private IPrinterService service;

    public ServicePrinterPort() {
    }

    @Override
    public boolean isConnected() {
        return this.service != null;
    }

    @Override
    public void connect(Context context, @NonNull ConnectCallback callback) {
        // Stored before binding because onServiceConnected reads it from the field.
        this.callback = callback;
        Intent intent = new Intent();
        intent.setPackage("com.sunmi.extprinterservice");
        intent.setAction("com.sunmi.extprinterservice.PrinterService");
        // A false return means the service could not be found or bound, so failure is reported
        // right away; on true the outcome comes later.
        if(!context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE)) {
            callback.onFailed();
        }

    }

    @Override
    public void disconnect(Context context) {
        // Clearing the callback first keeps a late onServiceConnected from reporting success after
        // the caller has disconnected.
        this.callback = null;
        context.unbindService(this.connection);
    }

    @Override
    public int write(byte[] data) throws PrinterException {
        if(this.service == null) {
            throw new PrinterException("port has disconnected!");
        } else {
            try {
                this.service.sendRawData(data);
                // The remote call reports no byte count, so a call that returns without
                // RemoteException is taken to have sent the whole buffer.
                return data.length;
            } catch (RemoteException e) {
                throw new PrinterException(e.getMessage());
            }
        }
    }

    @Override
    public int read(byte[] data) throws PrinterException {
        if(this.service == null) {
            throw new PrinterException("port has disconnected!");
        } else {
            try {
                // Returns the status value the service reports instead of a byte count, and leaves
                // the data buffer untouched.
                return this.service.getPrinterStatus();
            } catch (RemoteException e) {
                throw new PrinterException(e.getMessage());
            }
        }
    }
}
