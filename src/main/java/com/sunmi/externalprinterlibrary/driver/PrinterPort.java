/*
 * Defines the contract each printer transport implements: connect reports its outcome through a
 * ConnectCallback, and write and read move raw bytes or throw PrinterException.
 */
package com.sunmi.externalprinterlibrary.driver;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sunmi.externalprinterlibrary.api.ConnectCallback;
import com.sunmi.externalprinterlibrary.api.PrinterException;

public abstract class PrinterPort {
    /**
     * Package-private so subclasses can signal connect results from asynchronous events; it is
     * cleared on disconnect.
     */
    ConnectCallback callback;

    public abstract boolean isConnected();

    public abstract void connect(Context context, @NonNull ConnectCallback callback);

    public abstract void disconnect(Context context);

    public abstract int write(byte[] data) throws PrinterException;

    public abstract int read(byte[] data) throws PrinterException;
}
