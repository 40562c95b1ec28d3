// Stand-in for the TMS app's AIDL service (package com.dorsaza.tms, action
// com.dorsaza.intent.action.TmsAidlService): hands out the app-interact service, which asks the
// caller for its pay data, generates a bill, reports it and then the pay result; answers result
// queries and data requests.
package com.dorsaza.tms;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorsaza.tms.aidl.IAppInteractCallback;
import com.dorsaza.tms.aidl.IAppInteractService;
import com.dorsaza.tms.aidl.ITmsAidl;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TmsService extends Service {

    public static final String ACTION = "com.dorsaza.intent.action.TmsAidlService";
    public static final String PACKAGE = "com.dorsaza.tms";
    private static final int PAY_TYPE_QR = 2;

    /** When set, a payment is first reported as unknown ("02") and settles when queried. */
    public static boolean slowPay;
    private static final Map<String, JSONObject> bills = new HashMap<>();
    private static int billSeq;

    private final IAppInteractService.Stub appInteract = new IAppInteractService.Stub() {
        @Override
        public String requestData(String packageName, String paramData) {
            try {
                JSONObject req = new JSONObject(paramData);
                JSONObject res = new JSONObject();
                res.put("state", "01");
                res.put("msg", "成功");
                res.put("dataType", req.optString("dataType"));
                res.put("pkgName", packageName);
                res.put("sn", Build.SERIAL);
                res.put("model", Build.MODEL);
                return res.toString();
            } catch (JSONException e) {
                return "{\"state\":\"00\",\"msg\":\"参数格式错误\"}";
            }
        }

        @Override
        public void callPay(String packageName, IAppInteractCallback callback) throws RemoteException {
            try {
                JSONObject param = new JSONObject(callback.getPayParamData(PAY_TYPE_QR));
                JSONObject billInfo = param.getJSONObject("billInfo");
                Date now = new Date();
                JSONObject bill = new JSONObject();
                bill.put("payDataType", "qr");
                bill.put("billNo", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now) + (++billSeq));
                bill.put("billDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
                bill.put("orderNo", packageName + "-" + billSeq);
                bill.put("totalAmount", billInfo.optString("totalAmount"));
                bill.put("respon", "00");
                bills.put(bill.getString("billNo"), bill);
                callback.onBillGenerated(PAY_TYPE_QR, bill.toString());
                callback.onPayReturned(PAY_TYPE_QR, payResult(bill, slowPay ? "02" : "01").toString());
            } catch (JSONException e) {
                callback.onPayReturned(PAY_TYPE_QR, "{\"state\":\"00\",\"msg\":\"支付参数错误\"}");
            }
        }

        @Override
        public void queryPayResult(String packageName, String orderNo, IAppInteractCallback callback) throws RemoteException {
            try {
                JSONObject bill = bills.get(new JSONObject(orderNo).optString("billNo"));
                callback.onPayReturned(0, bill == null ? "{\"state\":\"00\",\"msg\":\"账单不存在\"}" : payResult(bill, "01").toString());
            } catch (JSONException e) {
                callback.onPayReturned(0, "{\"state\":\"00\",\"msg\":\"查询参数错误\"}");
            }
        }
    };

    private static JSONObject payResult(JSONObject bill, String payResult) throws JSONException {
        JSONObject res = new JSONObject(bill.toString());
        res.put("state", "01");
        res.put("msg", "01".equals(payResult) ? "支付成功" : "支付状态未明");
        res.put("payResult", payResult);
        return res;
    }

    private final ITmsAidl.Stub tms = new ITmsAidl.Stub() {
        @Override
        public IBinder getAppInteractService() {
            return appInteract;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return tms;
    }
}
