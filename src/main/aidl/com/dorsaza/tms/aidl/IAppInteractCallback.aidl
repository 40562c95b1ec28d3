package com.dorsaza.tms.aidl;

interface IAppInteractCallback {
    void onPayReturned(int code, String additionalData);
    String onBillGenerated(int payType, String billData);
    String getPayParamData(int payType);
}
