/*
 * Reports the outcome of a printer connection: success or failure.
 */
package com.sunmi.externalprinterlibrary.api;

public interface ConnectCallback {
    void onSuccess();

    void onFailed();
}
