/*
 * Uploads the whole local log file to Qiniu under a key built from company, customer and time. It
 * first fetches an upload token from the shop server through Volley, blocking on a RequestFuture,
 * then does a synchronous put. Only on success are the uploaded bytes removed, so a failed token
 * request or upload leaves the log for the next call.
 */
package com.qihoo.linker.logcollector;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.toolbox.RequestFuture;
import com.fentalio.bean.AppData;
import com.fentalio.dqt.App;
import com.fentalio.net.HttpCallBack;
import com.fentalio.net.NetUtils;
import com.fentalio.net.bean.BaseResponse;
import com.fentalio.utils.Constant;
import com.fentalio.utils.DateUtils;
import com.qihoo.linker.logcollector.capture.LogFileStorage;
import com.qihoo.linker.logcollector.utils.Constants;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

/**
 * 把日志文件上传到七牛；在后台线程调用（MainActivity 的 executor）
 */
public class LogCollector {

    private static final String TAG = "LogCollector";
    /** 七牛上传域名 */
    public static String UPLOAD_HOST = System.getProperty("qiniu.upload.host", "upload.qiniup.com");

    public static void uploadLog() {
        LogFileStorage storage = LogFileStorage.getInstance(App.getContext());
        byte[] data = storage.readLogFile();
        if (data.length == 0) {
            debug("no log to upload");
            return;
        }
        String saveKey = Constant.QINIU_LOG_PATH + AppData.compId + "/" + AppData.custId + "_"
                + DateUtils.getCurrentTime("yyyyMMddHHmmss") + ".txt";
        // Volley 在主线程回调，这里在后台线程等它的结果
        RequestFuture<String> future = RequestFuture.newFuture();
        NetUtils.getQiniuToken(future, future, TAG, NetUtils.DEVICE_ID, NetUtils.PHONE_TAG, saveKey);
        // One-element array so the anonymous callback can hand the token back; it stays null when
        // getResult reports failure.
        final String[] token = new String[1];
        try {
            NetUtils.getResult(TAG, future.get(), new TypeReference<BaseResponse<String>>() {
            }.getType(), new HttpCallBack<String>() {
                @Override
                public void success(String what, String result) {
                    token[0] = result;
                }

                @Override
                public void failed(String what, int code, String msg) {
                    debug("get token failed: " + code + " " + msg);
                }
            });
        } catch (Exception e) {
            debug("get token failed: " + e);
            return;
        }
        // A missing or empty token has already been logged, and nothing is uploaded.
        if (TextUtils.isEmpty(token[0])) {
            return;
        }
        Configuration config = new Configuration.Builder().zone(new FixedZone(new String[]{UPLOAD_HOST})).build();
        ResponseInfo info = new UploadManager(config).syncPut(data, saveKey, token[0], null);
        debug("upload " + saveKey + " : " + info);
        if (info.isOK()) {
            // Only the byte count read before the upload is removed, so lines appended during the
            // upload stay in the file.
            storage.removeUploaded(data.length);
        }
    }

    private static void debug(String msg) {
        if (Constants.DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
