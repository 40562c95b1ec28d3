/*
 * Static helpers that start bank-card and POS通 transactions through AppHelper.callTrans. Each
 * helper builds a JSON request, logs it, and passes it with an app name and a transaction name. If
 * building the request or making the call throws, an alert dialog is shown instead. Card requests
 * carry APP_ID and, except for re-print, an external order number only when one is given. Amounts
 * go through formatAmount, which turns yuan text into whole fen. isUMS checks whether the
 * AppHelper.UMS_PACKAGE app is installed.
 */
package com.fentalio.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fentalio.utils.CommonUtil;
import com.fentalio.utils.UIUtils;
import com.dorsaza.AppHelper;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理银行卡收款及POS通支付
 */
public class UMSPayUtil {

    public static final String CALL_SUCCESS = "0";
    public static final String TRANS_SUCCESS = "00";
    public static final String APP_ID = "YOUR_APP_ID";
    private static final String TAG = "UMSPayUtil";
    private static final String APP_NAME_BANK = "银行卡收款";
    private static final String APP_NAME_POSTONG = "POS通";


    /**
     * 交易名称
     */
    public static final String TRANS_CHN_NAME_CONSUME = "消费";

    public static final String TRANS_CHN_NAME_REFUND = "退货";
    public static final String TRANS_CHN_NAME_CANCEL = "撤销";

    /**
     * 判断设备上是否安装 com.dorsaza.tss.mastercontrol
     *
     * @param context
     * @return
     */
    public static boolean isUMS(Context context) {

        try {
            // getPackageInfo throws NameNotFoundException for an absent package; that and any
            // other exception count as not installed.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(AppHelper.UMS_PACKAGE, 0);
            if (packageInfo == null)
                return false;


        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * APP_NAME_BANK 1 银行卡的消费
     */
    public static void doConsume(Activity activity, String total, String orderNo) {
        try {
            //1 银行卡的消费
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", APP_ID);//应用标识
            // formatAmount throws NumberFormatException for non-numeric text, or
            // NullPointerException for null. Either reaches the catch, which shows the error
            // dialog instead of calling the payment app.
            jsonObject.put("amt", formatAmount(total)); //交易金额，单位为分

            // The order number is sent only when CommonUtil.isNull returns false for it.
            if (!CommonUtil.isNull(orderNo))
                jsonObject.put("extOrderNo", orderNo);//外部订单号
            Log.d(TAG, "ums 消费 ： " + jsonObject.toString() + "\r\n " + JSON.toJSONString(jsonObject));
            AppHelper.callTrans(activity, APP_NAME_BANK, TRANS_CHN_NAME_CONSUME, jsonObject);
        } catch (Exception e) {
            showMsg(activity, "调用银行卡支付出错");
            e.printStackTrace();
        }
    }


    /**
     * APP_NAME_BANK 2 银行卡的消费 撤销
     */
    public static void doCancel(Activity activity, String lastTraceNo, String orderNo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", APP_ID);//应用标识
            // The original POS trace number identifies the transaction to cancel; no amount is
            // sent.
            jsonObject.put("orgTraceNo", lastTraceNo);
            if (!CommonUtil.isNull(orderNo))
                jsonObject.put("extOrderNo", orderNo);//外部订单号

            Log.d(TAG, "ums 消费撤销 ： " + jsonObject.toString() + "\r\n " + JSON.toJSONString(jsonObject));
            AppHelper.callTrans(activity, APP_NAME_BANK, TRANS_CHN_NAME_CANCEL, jsonObject);
        } catch (Exception e) {
            showMsg(activity, "调用银行卡撤销出错");
            e.printStackTrace();
        }
    }

    /**
     * APP_NAME_BANK 3 银行卡的退货
     */
    public static void doRefund(Activity activity, String total, String refNo, String date, String orderNo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", APP_ID);//应用标识
            jsonObject.put("amt", formatAmount(total)); //交易金额，单位为分
            // Besides the converted amount, refNo and date are passed through exactly as the
            // caller gives them.
            jsonObject.put("refNo", refNo);
            jsonObject.put("date", date);

            if (!CommonUtil.isNull(orderNo))
                jsonObject.put("extOrderNo", orderNo);//外部订单号

            Log.d(TAG, "ums 退货 ： " + jsonObject.toString() + "\r\n " + JSON.toJSONString(jsonObject));
            AppHelper.callTrans(activity, APP_NAME_BANK, TRANS_CHN_NAME_REFUND, jsonObject);
        } catch (Exception e) {
            showMsg(activity, "调用银行卡退货出错");
            e.printStackTrace();
        }
    }

    /**
     * 查询交易明细 重打印
     */
    public static void doRePrint(Activity activity, String lastTraceNo, String orderNo, boolean isPrint) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", APP_ID);//应用标识
            jsonObject.put("traceNo", lastTraceNo);//POS流水号
            // Unlike the other card requests, this is put without the isNull check; org.json drops
            // the key when orderNo is null.
            jsonObject.put("extOrderNo", orderNo);//外部订单号
            jsonObject.put("isNeedPrintReceipt", isPrint); // 是否重新打印交易小票，true:打印，false:不打印


            Log.d(TAG, "ums 交易明细 重打印 ： " + jsonObject.toString() + "\r\n " + JSON.toJSONString(jsonObject));
            // Uses the literal transaction name "交易明细" rather than one of the TRANS_CHN_NAME
            // constants.
            AppHelper.callTrans(activity, APP_NAME_BANK, "交易明细", jsonObject);
        } catch (Exception e) {
            showMsg(activity, "调用银行卡交易明细 重打印 出错");
            e.printStackTrace();
        }
    }

    /**
     * APP_NAME_POSTONG 微信、支付宝支付
     */
    public static void doConsumeAlipayAndWechatPay(Activity activity, String total) {
        try {
            JSONObject jsonObject = new JSONObject();
            // POS通 requests carry only the amount, with no APP_ID or order number.
            jsonObject.put("amt", formatAmount(total));
            Log.d(TAG, "ums pos通 消费 ： " + jsonObject.toString() + "\r\n " + JSON.toJSONString(jsonObject));
            AppHelper.callTrans(activity, APP_NAME_POSTONG, TRANS_CHN_NAME_CONSUME, jsonObject);
        } catch (Exception e) {
            showMsg(activity, "调用pos通支付出错");
            e.printStackTrace();
        }
    }

    /**
     * APP_NAME_POSTONG 扫一扫支付
     */
    public static void doConsumeScan(Activity activity, String total) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("amt", formatAmount(total));

            Log.d(TAG, "ums 扫码 消费 ： " + jsonObject.toString() + "\r\n " + JSON.toJSONString(jsonObject));
            AppHelper.callTrans(activity, APP_NAME_POSTONG, "扫一扫", jsonObject);
        } catch (Exception e) {
            showMsg(activity, "调用pos通扫一扫支付出错");
            e.printStackTrace();
        }
    }


    /**
     * APP_NAME_POSTONG 消费撤销
     */
    public static void doCancelPosTong(Activity activity, String lastTraceNo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orgTraceNo", lastTraceNo);
            Log.d(TAG, "ums 消费撤销 ： " + jsonObject.toString());
            // Uses the transaction name "消费撤销" rather than TRANS_CHN_NAME_CANCEL, and logs only
            // the org.json text.
            AppHelper.callTrans(activity, APP_NAME_POSTONG, "消费撤销", jsonObject);
        } catch (Exception e) {
            showMsg(activity, "调用pos通撤销出错");
            e.printStackTrace();
        }
    }


    //金额格式化以分
    public static String formatAmount(String amountYuan) {
        // Yuan text to fen: "12.34" parses to 12.34, multiplying by 100 gives about 1234.0, and
        // DecimalFormat("0") rounds that to "1234". The pattern uses HALF_EVEN rounding and no
        // grouping separators.
        Double amount = Double.valueOf(amountYuan);
        amount = amount * 100;
        DecimalFormat df = new DecimalFormat("0");
        return df.format(amount);
    }


    public static void showMsg(Activity activity, String msg) {
        // Created and shown on the calling thread, so callers must be on the UI thread.
        Dialog dialog = UIUtils.createAlertDialog(activity, msg);
        dialog.show();
    }
}
