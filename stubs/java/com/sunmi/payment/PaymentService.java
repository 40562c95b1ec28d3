// Stand-in for the Sunmi payment SDK's PaymentService: sends the request payload to the Sunmi
// payment app by intent; the app answers with the "sunmi.payment.action.result" broadcast.
package com.sunmi.payment;

import android.content.Context;
import android.content.Intent;

public class PaymentService {

    public static final String ACTION_PAY = "com.sunmi.payment.action.CALL_PAYMENT";
    public static final String EXTRA_REQUEST = "request";

    private static PaymentService instance;
    private Context context;

    public static synchronized PaymentService getInstance() {
        if (instance == null) {
            instance = new PaymentService();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void callPayment(String payload, PaymentCallback callback) {
        Intent intent = new Intent(ACTION_PAY);
        intent.putExtra(EXTRA_REQUEST, payload);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context == null || context.getPackageManager().resolveActivity(intent, 0) == null) {
            callback.callFail();
            return;
        }
        context.startActivity(intent);
        callback.callSuccess();
    }

    public interface PaymentCallback {
        void callSuccess();

        void callFail();
    }
}
