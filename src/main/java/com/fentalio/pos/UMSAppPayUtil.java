/*
 * Drives a renewal payment through the AppInteractHelper payment app. payForSoftwareRenew converts
 * the bill amounts from yuan to fen, builds the card and QR request JSON, and hands both to doPay,
 * which registers a PayListener that supplies parameters by pay type. When the bill is generated,
 * resolveBillInfo stores its numbers in mBillInfo. When a result returns, onPayResult reports
 * success through handleResult, or, for an undetermined outcome, schedules queryPayResult, which
 * reuses mBillInfo, mGoodsName and mAmount. The singleton holds that state, so a second payment
 * started before the first finishes overwrites it.
 */
package com.fentalio.pos;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fentalio.dqt.activity.MainActivity;
import com.fentalio.pos.bean.Bill;
import com.fentalio.utils.LogUtil;
import com.dorsaza.tms.app.interact.AppInteractHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMSAppPayUtil {
    /**
     * Created lazily by getInstance; the mutable fields below are shared by every payment made
     * through this instance.
     */
    public static  UMSAppPayUtil instance;

    /**
     * 获取单例
     */
    public static UMSAppPayUtil getInstance() {
        if (instance == null) {
            instance = new UMSAppPayUtil();
        }
        return instance;
    }

    private static final String TAG = "UMSAppPayUtil";

    private static final String mAppKey = "YOUR_APP_KEY";
    /**
     * Filled by resolveBillInfo when the bill is generated, and read by queryPayResult to look the
     * same payment up again.
     */
    public BillInfo mBillInfo = new BillInfo();
    private String mGoodsName = "软件续费";
    /**
     * Amount in fen as set by payForSoftwareRenew; the initial "1" is what doPay or queryPayResult
     * send if no renewal has run yet.
     */
    private String mAmount = "1";



    /**
     * Produces the curtime value stamped on each card request in doPay.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * 软件续费二维码支付
     * @param context
     * @param bill
     */
    public  void payForSoftwareRenew( MainActivity context, Bill bill ) {
        JSONObject creditcardParamData = new JSONObject();
        try {
            creditcardParamData.put("dataType", "203");
            // Mutates the caller's Bill in place: totalAmount and the first goods price go from
            // yuan to fen, e.g. "12.5" becomes "1250". Passing the same Bill twice therefore
            // scales it again. An empty goods list makes get(0) throw, which lands in the catch
            // and reports failure without paying.
            bill.setTotalAmount(UMSPayUtil.formatAmount(bill.getTotalAmount()));
            bill.getGoods().get(0).setPrice(UMSPayUtil.formatAmount(bill.getGoods().get(0).getPrice()));
            // Copied into the singleton so that doPay and any later queryPayResult send the same
            // amount and name.
            mAmount = bill.getTotalAmount();
            mGoodsName = bill.getGoods().get(0).getGoodsName();

        } catch (Exception e) {
            handleResult(context, "支付出错 - 1:" + e.getMessage(), false);
            return;
        }
        // dataType "213" marks the QR request. getQrParamData returns null after showing an alert
        // if the bill cannot be turned into JSON.
        JSONObject qrParamData = getQrParamData(context, "213", bill);
        doPay( context, qrParamData, creditcardParamData );
    }




    /**
     * 查询支付结果
     *
     * @param context
     */
    public void queryPayResult( MainActivity context) {
        JSONObject creditcardParamData = new JSONObject();
        try {
            // dataType "200" with the stored bill number and date asks the payment app for the
            // status of the bill reported to onBillGenerated.
            creditcardParamData.put("dataType", "200");
            creditcardParamData.put("packName", context.getPackageName());
            creditcardParamData.put("appKey", mAppKey);
            creditcardParamData.put("payDataType", mBillInfo.getPayDataType());
            creditcardParamData.put("billNo", mBillInfo.getBillNo());
            creditcardParamData.put("billDate", mBillInfo.getBillDate());
            creditcardParamData.put("showView", "01");
            creditcardParamData.put("goodsName", mGoodsName);
            creditcardParamData.put("amount", mAmount);// amount是分
        } catch (Exception e) {
            // The error is reported, but execution continues, so the query is still sent with
            // whichever fields were set before the exception.
            handleResult(context, "支付结果查询出错 - 2，" + e.getMessage(), false);
        }
        AppInteractHelper.queryPayResult(context, creditcardParamData.toString(), new AppInteractHelper.PayResultListener() {
            @Override
            public void onPayResultReturned(String result) {
                Log.i(TAG, "-onPayResultReturned-result:" + result);
                // The answer goes back through onPayResult, so another "02" schedules another
                // query a second later, and this repeats until a different payResult arrives.
                onPayResult(context, result);
            }
        });
    }

    /**
     * 发起支付，根据支付类型返回银行卡或二维码支付参数
     *
     * @param context
     * @param creditcardParamData
     */
    public void doPay(final MainActivity context, final JSONObject qrParamData, JSONObject creditcardParamData ) {
        Date date = new Date(System.currentTimeMillis());
        // Taken once per doPay call, so every parameter request from the listener carries the same
        // timestamp.
        final String curTime = sdf.format(date);
        try {
            creditcardParamData.put("appKey", mAppKey);
            creditcardParamData.put("packName", context.getPackageName());
            creditcardParamData.put("goodsName", mGoodsName);
            creditcardParamData.put("amount", mAmount);// amount是分
            creditcardParamData.put("curtime", curTime);
        } catch (Exception e) {
            context.showAlertDialog("支付出错 - 2，" + e.getMessage());
            return;
        }
        // The helper asks for parameters by pay type and reports the generated bill and the
        // payment outcome through the separate callbacks below.
        AppInteractHelper.callPay(context, new AppInteractHelper.PayListener() {
            @Override
            public String getPayParamData(int payType) {
                // PAY_TYPE_CREDITCARD and PAY_TYPE_QR are resolved from the PayListener type; any
                // other pay type gets null.
                Log.i(TAG, "-getPayParamData-payType:" + payType);
                // 1: 银行卡, 2: 二维码
                if (payType == PAY_TYPE_CREDITCARD)
                    return creditcardParamData.toString();
                else if (payType == PAY_TYPE_QR) {
                    LogUtil.e(TAG,qrParamData.toString());
                    return qrParamData.toString();
                }

                return null;
            }

            @Override
            public String onBillGenerated(int payType, String result) {
                Log.i(TAG, "-onBillGenerated-payType:" + payType + ", result:"
                        + result);
                // Only stores the bill fields locally; no reply string is handed back to the
                // helper.
                resolveBillInfo(context, result);
                return null;
            }

            @Override
            public void onPayReturned(int payType, String result) {
                Log.i(TAG, "-onPayReturned-payType:" + payType + ", result:" + result);
                onPayResult(context, result);

            }
        });
    }

    /**
     * 解析支付接口返回json，获取该笔交易的结果
     *
     * @param context
     * @param result
     */
    public void onPayResult(MainActivity context, String result) {
        // state other than "01" shows state and msg in an alert. With state "01", payResult "01"
        // is success and "02" is undetermined. Any other payResult, including a missing one,
        // produces no reaction. A null or malformed result is caught and shown as a failure alert.
        try {
            JSONObject json = new JSONObject(result);
            String state = getJSONString(json, "state");
            String msg = getJSONString(json, "msg");
            String payResult = getJSONString(json, "payResult");
            if (!"01".equals(state)) {
                context.showAlertDialog(state + "," + msg);
                return;
            }

            if ("01".equals(payResult)) {
                handleResult(context, result, true);
            } else if ("02".equals(payResult)) {
                // 支付状态未明，需要查询该笔交易支付结果
                new Handler(context.getMainLooper())
                        .postDelayed(new Runnable() {  // 延长1秒再查询
                            @Override
                            public void run() {
                                queryPayResult(context);
                            }
                        }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            context.showAlertDialog("支付失败, " + e.getMessage());
        }
    }

    /**
     * 支付结果
     *
     * @param isSuccess true 成功 false 失败
     * @param result    返回结果
     */
    private void handleResult(final MainActivity context, final String result, final boolean isSuccess) {
        // Runs the activity callbacks on the UI thread, whatever thread handleResult was called
        // from.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isSuccess) {
                    context.payForSoftwareRenewSuccess(result);
                } else {
                    // Failure text is wrapped as {"msg": result}, so payForSoftwareRenewFailed
                    // receives JSON, while success passes the payment app's raw result string.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("msg",result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    context.payForSoftwareRenewFailed(json.toString());
                }
            }
        });
    }


    public JSONObject getQrParamData(MainActivity context, String dataType, Bill bill) {
        JSONObject qrParamData = null;
        try {
            //构造请求二维码json
            qrParamData = new JSONObject();
            qrParamData.put("dataType", dataType);
            LogUtil.d(TAG, "billstr = " + JSON.toJSONString(bill));
            // The Bill is serialized with fastjson and reparsed as an org.json object, so it nests
            // under billInfo as an object rather than a string. Its amounts are the fen values
            // already written by payForSoftwareRenew.
            qrParamData.put("billInfo", new JSONObject(JSON.toJSONString(bill)));
        } catch (JSONException e) {
            context.showAlertDialog("支付出错 - getQrParamData:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        return qrParamData;

    }

    /**
     * Builds a bill where only totalAmount and goodsName come from the shared state and every
     * other goods value is fixed. Returns null after an alert if a put throws.
     */
    public JSONObject installBillInfo( MainActivity  context ) {
        JSONObject billInfo = null;
        try {
            billInfo = new JSONObject();
            billInfo.put("totalAmount", mAmount);// 单位:分
            JSONObject prodInfo = new JSONObject();
            prodInfo.put("quantity", "10");
            prodInfo.put("goodsId", "0001");
            prodInfo.put("price", "10");
            prodInfo.put("goodsCategory", "0001");
            prodInfo.put("body", "商品说明");
            prodInfo.put("goodsName", mGoodsName);
            JSONArray prodInfoArray = new JSONArray();
            prodInfoArray.put(prodInfo);
            billInfo.put("goods", prodInfoArray);
            billInfo.put("billDesc", "账单描述:二维码支付测试");// 账单描述

        } catch (Exception e) {
            context.showAlertDialog("支付出错 - installBillInfo:" + e.getMessage());
            return null;
        }
        return billInfo;
    }

    /**
     * Parses the given JSON and adds or overwrites the listed keys with the fixed strings shown.
     * Returns the text, or null if the input does not parse.
     */
    public String installBillQueryInfo(String payDataJsonObj) {
        JSONObject billQueryInfo = null;
        try {
            billQueryInfo = new JSONObject(payDataJsonObj);
            billQueryInfo.put("msgId", "str/null");
            billQueryInfo.put("msgSrc", "str");
            billQueryInfo.put("msgType", "str");
            billQueryInfo.put("requestTimestamp", "str");
            billQueryInfo.put("srcReserve", "str/null");
            billQueryInfo.put("mid", "str");
            billQueryInfo.put("tid", "str");
            billQueryInfo.put("instMid", "str/null");
            billQueryInfo.put("billNo", "str");
            billQueryInfo.put("billDate", "str");
            billQueryInfo.put("sign", "str");
        } catch (Exception e) {
            return null;
        }
        return billQueryInfo.toString();
    }

    public void resolveBillInfo( MainActivity  context, String result) {
        try {
            // A null result leaves mBillInfo unchanged. A key missing from the result sets that
            // field to null through getJSONString.
            if (result != null) {
                JSONObject jsonObj = new JSONObject(result);
                mBillInfo.setPayDataType(getJSONString(jsonObj, "payDataType"));
                mBillInfo.setOrderNo(getJSONString(jsonObj, "orderNo"));
                mBillInfo.setBillNo(getJSONString(jsonObj, "billNo"));
                mBillInfo.setBillDate(getJSONString(jsonObj, "billDate"));
                mBillInfo.setRespon(getJSONString(jsonObj, "respon"));
            }
        } catch (Exception e) {
            Log.e(TAG, "-Exception:" + e.toString());
            context.showAlertDialog("支付出错 - installBillInfo:" + e.getMessage());
            return;
        }
    }

    private static String getJSONString(JSONObject json, String key)
            throws JSONException {
        // Returns null instead of throwing for a null object or an absent key; getString renders a
        // present non-string value such as a number as text.
        return json != null && json.has(key) ? json.getString(key) : null;
    }

    /**
     * A non-static inner class, so each BillInfo belongs to an UMSAppPayUtil instance. Its fields
     * stay null until resolveBillInfo sets them.
     */
    public class BillInfo {
        private String payDataType = null;
        private String orderNo = null;
        private String billNo = null;
        private String billDate = null;
        private String respon = null;


        public String getPayDataType() {
            return payDataType;
        }

        public void setPayDataType(String payDataType) {
            this.payDataType = payDataType;
        }


        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getBillNo() {
            return billNo;
        }

        public void setBillNo(String billNo) {
            this.billNo = billNo;
        }

        public String getBillDate() {
            return billDate;
        }

        public void setBillDate(String billDate) {
            this.billDate = billDate;
        }


        public String getRespon() {
            return respon;
        }

        public void setRespon(String respon) {
            this.respon = respon;
        }
    }

}
