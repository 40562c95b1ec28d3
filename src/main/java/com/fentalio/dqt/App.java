/*
 * Stores the application context for static access, marks a SUNMI device by its ro.product.brand
 * value, then sets up toast, HTTP and network-header helpers and, only on SUNMI, the payment
 * service. getContext() returns null until onCreate has run.
 */
package com.fentalio.dqt;

import android.app.Application;
import android.content.Context;

import com.fentalio.net.HttpUtils;
import com.fentalio.net.NetUtils;
import com.fentalio.utils.SystemPropertiesUtils;
import com.hjq.toast.ToastUtils;
import com.sunmi.payment.PaymentService;

public class App extends Application {
    private static Context context;
    public static boolean isSunmiPay;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // 商米设备才有商米收银台
        isSunmiPay = "SUNMI".equals(SystemPropertiesUtils.getProperty("ro.product.brand", ""));
        ToastUtils.init(this);
        HttpUtils.getInstance().init(this);
        NetUtils.initNetHeader();
        if (isSunmiPay) {
            PaymentService.getInstance().init(this);
        }
    }
}
