// Stand-in for the Sunmi payment app (another app on a Sunmi device): takes the request that
// PaymentService sent, settles it in its own ledger and broadcasts "sunmi.payment.action.result".
// The launcher and tests hand it the started intent.
package com.sunmi.payment;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PaymentApp {

    public static final String ACTION_RESULT = "sunmi.payment.action.result";
    private static final Map<String, Long> paidOrders = new HashMap<>();
    private static int voucherNo;

    public static boolean accepts(Intent intent) {
        return intent != null && PaymentService.ACTION_PAY.equals(intent.getAction());
    }

    /** Settles the request and sends the result broadcast; returns the result JSON. */
    public static String answer(Context context, Intent request) throws JSONException {
        JSONObject req = new JSONObject(request.getStringExtra(PaymentService.EXTRA_REQUEST));
        String transType = req.optString("transType");
        long amount = req.optLong("amount");
        JSONObject res = new JSONObject();
        res.put("transType", transType);
        res.put("appType", req.optString("appType"));
        if ("09".equals(transType)) {
            String ori = req.optString("oriOrderId");
            Long paid = paidOrders.get(ori);
            if (paid == null || amount > paid) {
                res.put("resultCode", "E25");
                res.put("resultMsg", "原交易不存在或金额超限");
            } else {
                paidOrders.put(ori, paid - amount);
                settled(res, amount);
                res.put("oriOrderId", ori);
            }
        } else if (amount <= 0) {
            res.put("resultCode", "E13");
            res.put("resultMsg", "无效金额");
        } else {
            String orderId = req.optString("orderId");
            paidOrders.put(orderId, amount);
            settled(res, amount);
            res.put("orderId", orderId);
        }
        Intent result = new Intent(ACTION_RESULT);
        result.putExtra("result", res.toString());
        context.sendBroadcast(result);
        return res.toString();
    }

    private static void settled(JSONObject res, long amount) throws JSONException {
        Date now = new Date();
        voucherNo++;
        res.put("resultCode", "T00");
        res.put("resultMsg", "交易成功");
        res.put("amount", amount);
        res.put("voucherNo", String.format(Locale.US, "%06d", voucherNo));
        res.put("transDate", new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
        res.put("transTime", new SimpleDateFormat("HHmmss", Locale.US).format(now));
    }
}
