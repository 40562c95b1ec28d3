// Stand-in for the UMS bank app (package com.dorsaza.tss.mastercontrol, another app on the POS):
// takes the transaction AppHelper.callTrans started, settles it in its own ledger and gives the
// result intent ("result": {resultCode, resultMsg, transData}) the launcher or a test hands back
// to the activity.
package com.dorsaza.tss.mastercontrol;

import android.content.Intent;

import com.dorsaza.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BankApp {

    private static final Map<String, JSONObject> byTrace = new HashMap<>();
    private static final Map<String, JSONObject> byRef = new HashMap<>();
    private static int traceNo;

    public static boolean accepts(Intent intent) {
        return intent != null && AppHelper.ACTION_CALL_TRANS.equals(intent.getAction());
    }

    public static Intent answer(Intent request) throws JSONException {
        String transName = request.getStringExtra(AppHelper.TRANS_NAME);
        JSONObject req = new JSONObject(request.getStringExtra(AppHelper.TRANS_DATA));
        JSONObject trans = new JSONObject();
        trans.put("transChnName", transName);
        trans.put("extOrderNo", req.optString("extOrderNo"));
        String amt = req.optString("amt");
        JSONObject ori = null;
        if ("撤销".equals(transName)) {
            ori = byTrace.get(req.optString("orgTraceNo"));
            amt = ori == null ? "" : ori.getString("amt");
        } else if ("退货".equals(transName)) {
            ori = byRef.get(req.optString("refNo"));
            if (ori != null && !ori.getString("date").equals(req.optString("date")))
                ori = null;
        }
        long fen = amt.matches("\\d+") ? Long.parseLong(amt) : 0;
        JSONObject result = new JSONObject();
        if (!"消费".equals(transName) && !"撤销".equals(transName) && !"退货".equals(transName)) {
            result.put("resultCode", "-1");
            result.put("resultMsg", "不支持的交易:" + transName);
        } else {
            result.put("resultCode", "0");
            result.put("resultMsg", "调用成功");
            if (!"消费".equals(transName) && ori == null) {
                trans.put("resCode", "25");
                trans.put("resDesc", "原交易不存在");
            } else if (fen <= 0 || (ori != null && fen > ori.getLong("amt"))) {
                trans.put("resCode", "13");
                trans.put("resDesc", "无效金额");
            } else {
                Date now = new Date();
                traceNo++;
                trans.put("resCode", "00");
                trans.put("resDesc", "交易成功");
                trans.put("amt", String.valueOf(fen));
                trans.put("traceNo", String.format(Locale.US, "%06d", traceNo));
                trans.put("refNo", new SimpleDateFormat("HHmmss", Locale.US).format(now) + String.format(Locale.US, "%06d", traceNo));
                trans.put("date", new SimpleDateFormat("MMdd", Locale.US).format(now));
                trans.put("time", new SimpleDateFormat("HHmmss", Locale.US).format(now));
                if ("消费".equals(transName)) {
                    byTrace.put(trans.getString("traceNo"), trans);
                    byRef.put(trans.getString("refNo"), trans);
                } else {
                    ori.put("amt", String.valueOf(ori.getLong("amt") - fen));
                }
            }
            result.put("transData", trans);
        }
        Intent data = new Intent();
        data.putExtra(AppHelper.RESULT, result.toString());
        return data;
    }
}
