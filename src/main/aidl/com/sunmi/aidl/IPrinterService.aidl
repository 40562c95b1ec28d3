package com.sunmi.aidl;

interface IPrinterService {
    void sendRawData(in byte[] data);
    int getPrinterStatus();
}
