package com.dorsaza;

import android.app.Activity;
import android.content.Intent;

import com.garvanex.update.MyLog;

import org.json.JSONObject;

/**
 * Starts a transaction in the UMS bank app (package com.dorsaza.tss.mastercontrol); its answer
 * comes back to the activity's onActivityResult with request code 1000 and a "result" extra.
 */
public class AppHelper {

    public static final int TRANS_REQUEST_CODE = 1000;
    public static final String UMS_PACKAGE = "com.dorsaza.tss.mastercontrol";
    public static final String ACTION_CALL_TRANS = "com.dorsaza.tss.mastercontrol.action.CALL_TRANS";
    public static final String APP_NAME = "appName";
    public static final String TRANS_NAME = "transName";
    public static final String TRANS_DATA = "transData";
    public static final String RESULT = "result";

    public static void callTrans(Activity activity, String appName, String transName, JSONObject transData) {
        Intent intent = new Intent(ACTION_CALL_TRANS);
        intent.setPackage(UMS_PACKAGE);
        intent.putExtra(APP_NAME, appName);
        intent.putExtra(TRANS_NAME, transName);
        intent.putExtra(TRANS_DATA, transData.toString());
        MyLog.i("callTrans " + appName + " - " + transName + " : " + transData);
        activity.startActivityForResult(intent, TRANS_REQUEST_CODE);
    }
}
