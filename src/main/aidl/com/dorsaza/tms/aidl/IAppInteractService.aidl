package com.dorsaza.tms.aidl;

import com.dorsaza.tms.aidl.IAppInteractCallback;

interface IAppInteractService {
    String requestData(String packageName, String paramData);
    void callPay(String packageName, IAppInteractCallback callback);
    void queryPayResult(String packageName, String orderNo, IAppInteractCallback callback);
}
