/*
 * Builds the shared request-header map, asks for an upload token through HttpUtils.httpGet, and
 * unwraps JSON responses into a typed result. initNetHeader must run before getQiniuToken;
 * otherwise header is null and httpGet falls back to Volley's default headers. getResult parses a
 * response into a BaseResponse through the given Type. It routes code 200 to the callback's
 * success and other codes or parse errors to failed.
 */
package com.fentalio.net;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.Response;
import com.fentalio.dqt.App;
import com.fentalio.net.bean.BaseResponse;
import com.fentalio.utils.DeviceUtils;
import com.fentalio.utils.LogUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求工具类
 */
public class NetUtils {

    public static final String DEVICE_ID = "dqt";
    public static final String PHONE_TAG = "android";
    /**
     * Static and shared by every call. It is null until initNetHeader runs.
     */
    private static Map<String, String> header;

    /**
     * Read once when the class loads. It can be overridden with the qiniu.token.url system
     * property, and because the field is not final it can also be reassigned at runtime.
     */
    public static String GET_QINIU_TOKEN_URL = System.getProperty("qiniu.token.url", "https://api.service.example/message/image/uploadtoken");

    /**
     * 初始化网络请求头
     */
    public static void initNetHeader() {
        // Capacity 11 matches the 11 entries. Most values are sent under both a snake_case and a
        // camelCase key.
        header = new HashMap<String, String>(11);
        header.put("access_token", DEVICE_ID);
        header.put("accessToken", DEVICE_ID);
        header.put("device_id", DEVICE_ID);
        header.put("deviceId", DEVICE_ID);
        header.put("phone_type", PHONE_TAG);
        header.put("phoneType", PHONE_TAG);
        header.put("product", DEVICE_ID);
        header.put("app_version", DeviceUtils.getVersionName(App.getContext()));
        header.put("appVersion", DeviceUtils.getVersionName(App.getContext()));
        header.put("phone_version", Build.MODEL);
        header.put("phoneVersion", Build.MODEL);
        LogUtil.i("initNetHeader : " + header.toString());
    }

    /**
     * 通过全局接口获取七牛的token
     */
    public static void getQiniuToken(Response.Listener<String> listener,
                                     Response.ErrorListener errorListener, String tagName,
                                     String product, String source, String saveKey) {
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("product", product);
        params.put("source", source);
        params.put("saveKey", saveKey);
        // Uses tagId 1001, so HttpUtils.cancel(1001) cancels this request. httpGet does not track
        // it in httpRequestQueue.
        HttpUtils.httpGet(GET_QINIU_TOKEN_URL, listener, errorListener, header, params, tagName, 1001, false);
    }


    /**
     * 从返回的Json数据中提取result内的数据
     */
    public static <T> T getResult(String what, String response,
                                  Type refClass, HttpCallBack<T> back) {
        // Returns null on a JSON parse error or any other exception, and reports code 0 to the
        // callback.
        BaseResponse baseResponse = null;
        try {
            Long jsonStartTime = System.currentTimeMillis();
            // refClass is a Type, so a parameterized type can be passed to fill in the generic
            // result.
            baseResponse = JSON.parseObject(response, refClass);
            LogUtil.d(what + " (JSON解析时间) getResult time = " + (System.currentTimeMillis() - jsonStartTime));
            LogUtil.d(what, response);
        } catch (JSONException e) {
            LogUtil.d("在请求[" + what + "]接口时发生了json转换的错误!错误详情是\n" + e.getMessage());
            e.printStackTrace();
            if (back != null){
                back.failed(what, 0 , "数据格式不匹配");
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            if (back != null){
                back.failed(what, 0 , "数据格式不匹配");
            }
            return null;
        }
        // When back is null the method returns null even for a valid response. A parsed result is
        // returned only when a callback is given.
        if ((back != null) && (baseResponse != null)) {
            // Any code other than 200 is reported through failed, with a fixed fallback message
            // when msg is empty.
            if (baseResponse.getCode() != 200) {
                if (TextUtils.isEmpty(baseResponse.getMsg())) {
                    back.failed(what, baseResponse.getCode(), "服务器发生了未知错误!");
                } else {
                    back.failed(what, baseResponse.getCode(), baseResponse.getMsg());
                }
            } else {
                back.success(what, (T) baseResponse.getResult());
            }
            // Returned for both success and failure codes, so callers get the result even after
            // failed was called.
            return (T) baseResponse.getResult();
        } else {
            LogUtil.d("结果为空");
            return null;
        }
    }
}
