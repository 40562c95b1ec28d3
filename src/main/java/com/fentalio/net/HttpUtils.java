/*
 * Holds one Volley RequestQueue in a lazily created singleton and builds GET, POST, PUT, DELETE
 * string requests and image requests on it. getInstance() and then init(Context) must run before
 * any static request, cancel or clean method, because those read httpUtilsInstance.mQueue and
 * httpRequestQueue directly. Every string request gets a 30-second timeout with no retries and a
 * one-entry tag map of tagName to tagId. postBodyData, putBodyData, httpDelete and the
 * ImageRequest loadImage also keep the request in httpRequestQueue when needCancle is true.
 * Cancellation either goes through Volley's cancelAll by tag or filter, or walks that tracked list
 * and cancels matching requests directly.
 */
package com.fentalio.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fentalio.utils.CommonUtil;
import com.fentalio.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 网络请求基类
 */
public class HttpUtils {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile HttpUtils httpUtilsInstance;
    // 内容体的类型
    public static final String APPLICATION_JSON = "application/json";
    //编码规则
    public final static String PARAM_CHARSET = "UTF-8";
    // 30秒请求超时
    public static final int NET_TIME_OUT = 30 * 1000;
    //禁止重试
    public static final int REQUEST_AGAIN = 0;
    /**
     * 请求队列
     */
    private volatile RequestQueue mQueue;
    /**
     * Requests kept for later cancellation by tagName. It stays null until init runs, and clean()
     * empties it.
     */
    private volatile List<Request> httpRequestQueue;


    /**
     * Creates the instance without a queue, so init must still be called before any request is
     * sent.
     */
    public static synchronized HttpUtils getInstance() {
        if (httpUtilsInstance == null) {
            synchronized (HttpUtils.class) {
                if (httpUtilsInstance == null) {
                    httpUtilsInstance = new HttpUtils();
                }
            }
        }
        return httpUtilsInstance;
    }

    /**
     * Each call replaces both the queue and the tracked list, so requests tracked before a second
     * init are dropped from the list.
     */
    public void init(Context context) {
        mQueue = Volley.newRequestQueue(context);
        httpRequestQueue = new ArrayList<>();
        LogUtil.d("HttpUtil init finish!");
    }

    /**
     * Query parameters go into the URL through getUrlWithParams. A null header leaves Volley's
     * default headers in place. The request is not added to httpRequestQueue, whatever needCancle
     * is.
     */
    public static void httpGet(String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener, final Map<String, String> header,
                               Map<String, String> params, final String tagName, int tagId, boolean needCancle) {
        LogUtil.d("请求tag，" + "String TAG:-->" + tagName + ", int tag:-->" + tagId);
        LogUtil.d("请求参数:-->" + JSON.toJSONString(params));
        LogUtil.d("请求方式是 Get,header:" + JSON.toJSONString(header));
        LogUtil.d("请求方式是Get,地址:" + getUrlWithParams(url, params));
        // The URL is built a second time here. With the same params it equals the logged one.
        StringRequest request = new StringRequest(Request.Method.GET,
                getUrlWithParams(url, params), listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header == null ? super.getHeaders() : header;
            }
        };
        // The tag is a one-entry map of tagName to tagId: cancel(int) finds it by tagId, and a map
        // equal in content matches it through the filter-based cancel below.
        Map m = new HashMap();
        m.put(tagName, tagId);
        request.setTag(m);
        // Timeout 30000 ms, 0 retries, backoff multiplier 1. With no retries the multiplier is
        // never applied.
        request.setRetryPolicy(new DefaultRetryPolicy(NET_TIME_OUT, REQUEST_AGAIN, 1));
        // Reads the static instance, so this throws NullPointerException if getInstance and init
        // have not run.
        httpUtilsInstance.mQueue.add(request);
    }

    /**
     * Sends params as a form-encoded body through Volley's getParams. The getBody override only
     * delegates to the superclass.
     */
    public static void httpPost(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                                final Map<String, String> params, final Map<String, String> header,
                                String tagName, int tagId, boolean needCancle) {
        StringRequest request = new StringRequest(Request.Method.POST,
                url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header == null ? super.getHeaders() : header;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params == null ? super.getParams() : params;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return super.getBody();
            }
        };
        Map m = new HashMap();
        m.put(tagName, tagId);
        request.setTag(m);
        request.setRetryPolicy(new DefaultRetryPolicy(NET_TIME_OUT, REQUEST_AGAIN, 1));
        httpUtilsInstance.mQueue.add(request);
    }


    /**
     * Sends bodyData as the raw request body, with the content type given by bodyContentType.
     * Volley's default content type is used when CommonUtil.isNull reports it empty.
     */
    public static void postBodyData(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                                    final String bodyData, final Map<String, String> header, final String bodyContentType,
                                    final String tagName, int tagId, boolean needCancle) {
        LogUtil.d("调取的接口地址是:" + url + "，" + "String TAG:-->" + tagName + ", int tag:-->" + tagId);
        LogUtil.d("请求方式是 Post,请求header:" + JSON.toJSONString(header));
        LogUtil.d("请求方式是 Post,请求Body:" + bodyData);
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public String getBodyContentType() {
                return CommonUtil.isNull(bodyContentType) ? super.getBodyContentType() : bodyContentType;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A null header gets three defaults, including a JSON Content-Type. Otherwise the
                // caller's map is returned unchanged and no defaults are added.
                Map<String, String> headers = new LinkedHashMap<String, String>();
                if (null == header) {
                    headers.put("Charset", PARAM_CHARSET);
                    headers.put("Accept-Encoding", "gzip,deflate");
                    headers.put("Content-Type", APPLICATION_JSON);
                } else {
                    headers = header;
                }
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBytes() with no argument encodes using the platform default charset, not
                // PARAM_CHARSET.
                return CommonUtil.isNull(bodyData) ? super.getBody() : bodyData.getBytes();
            }
        };
        Map m = new HashMap();
        m.put(tagName, tagId);
        request.setTag(m);
        request.setRetryPolicy(new DefaultRetryPolicy(NET_TIME_OUT, REQUEST_AGAIN, 1));
        httpUtilsInstance.mQueue.add(request);
        // Only requests tracked here can later be found by the tagName-based cancel methods.
        if (needCancle) {
            httpUtilsInstance.httpRequestQueue.add(request);
        }
    }


    /**
     * Same body, header and content-type handling as postBodyData, sent with the PUT method.
     */
    public static void putBodyData(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                                   final String bodyData, final Map<String, String> header, final String bodyContentType,
                                   final String tagName, int tagId, boolean needCancle) {
        LogUtil.d("调取的接口地址是:" + url + "，" + "String TAG:-->" + tagName + ", int tag:-->" + tagId);
        LogUtil.d("请求方式是 Put,请求Body:" + bodyData);
        StringRequest request = new StringRequest(Request.Method.PUT, url, listener, errorListener) {
            @Override
            public String getBodyContentType() {
                return CommonUtil.isNull(bodyContentType) ? super.getBodyContentType() : bodyContentType;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new LinkedHashMap<String, String>();
                if (null == header) {
                    headers.put("Charset", PARAM_CHARSET);
                    headers.put("Accept-Encoding", "gzip,deflate");
                    headers.put("Content-Type", APPLICATION_JSON);
                } else {
                    headers = header;
                }
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return CommonUtil.isNull(bodyData) ? super.getBody() : bodyData.getBytes();
            }
        };
        Map m = new HashMap();
        m.put(tagName, tagId);
        request.setTag(m);
        request.setRetryPolicy(new DefaultRetryPolicy(NET_TIME_OUT, REQUEST_AGAIN, 1));
        httpUtilsInstance.mQueue.add(request);
        if (needCancle) {
            httpUtilsInstance.httpRequestQueue.add(request);
        }
    }

    /**
     * As in httpGet, params are appended to the URL rather than sent in a body.
     */
    public static void httpDelete(String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener, Map<String, String> params,
                                  final Map<String, String> headers, String tagName, int tagId, boolean needCancle) {
        StringRequest request = new StringRequest(Request.Method.DELETE, getUrlWithParams(url, params), listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers == null ? super.getHeaders() : headers;
            }
        };
        Map m = new HashMap();
        m.put(tagName, tagId);
        request.setTag(m);
        request.setRetryPolicy(new DefaultRetryPolicy(NET_TIME_OUT, REQUEST_AGAIN, 1));
        httpUtilsInstance.mQueue.add(request);
        if (needCancle) {
            httpUtilsInstance.httpRequestQueue.add(request);
        }
    }


    /**
     * 拼接get参数，编码失败时返回原地址
     */
    public static String getUrlWithParams(String url, Map<String, String> params) {
        // Null or empty params return url unchanged, with no "?" added.
        if (params == null || params.size() == 0) {
            return url;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Keys are appended unencoded; only values are URL-encoded. A null value is sent empty.
        for (String key : params.keySet()) {
            try {
                stringBuilder.append("&");
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(URLEncoder.encode(params.get(key) == null ? "" : params.get(key), PARAM_CHARSET));
            } catch (UnsupportedEncodingException e) {
                LogUtil.e("getUrlWithParams", e.getMessage());
                // Any failure drops all parameters, not just the failing one, and returns the bare
                // url.
                return url;
            } catch (Exception e) {
                LogUtil.e("getUrlWithParams", e.getMessage());
                return url;
            }
        }
        if (url.contains("?")) {
            return url + stringBuilder.toString();
        } else {
            return url + stringBuilder.replace(0, 1, "?").toString();
        }
    }

    public static void cancel(final int tag) {
        // Every tag set here is a one-entry map of tagName to tagId, so the id is looked up among
        // the map's values.
        httpUtilsInstance.mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // tag is boxed to Integer, so it matches the Integer stored by m.put(tagName,
                // tagId). Requests whose tag is not a Map are skipped.
                return request.getTag() instanceof Map && ((Map) request.getTag()).containsValue(tag);
            }
        });
    }

    /**
     * Passes the tag straight to Volley's cancelAll(Object). Requests built here carry map tags,
     * so the argument must correspond to one of those maps to cancel them.
     */
    public static void cancel(Object tag) {
        httpUtilsInstance.mQueue.cancelAll(tag);
    }

    /**
     * Delegates the same way as cancel(Object). The Activity or Fragment cancels only requests
     * whose tag Volley matches to it.
     */
    public static void cancelAll(Activity tag) {
        httpUtilsInstance.mQueue.cancelAll(tag);
    }
    public static void cancelAll(Fragment tag) {
        httpUtilsInstance.mQueue.cancelAll(tag);
    }

    /**
     * True cancels by tag on the queue. False cancels every tracked request regardless of tag, but
     * leaves them in httpRequestQueue until clean() runs.
     */
    public static void cancelAll(boolean needCancle, Object tag) {
        if (needCancle) {
            httpUtilsInstance.mQueue.cancelAll(tag);
        } else {
            if (null != httpUtilsInstance && httpUtilsInstance.httpRequestQueue.size() > 0) {
                for (Request trackedRequest : httpUtilsInstance.httpRequestQueue) {
                    trackedRequest.cancel();
                }
            }
        }
    }


    /**
     * Works on the queue and list passed in, not the singleton's. For each tracked request whose
     * tag map has the key tagName, it cancels by that map as a tag, by an equal-tag filter, and
     * the request itself. needCancle true instead cancels only by tag.
     */
    public static void cancel(RequestQueue queue, List<Request> httpRequestQueue, String tagName, boolean needCancle, Object tag) {
        if (needCancle) {
            queue.cancelAll(tag);
        } else {
            if (null != httpUtilsInstance && httpRequestQueue.size() > 0) {
                for (Request trackedRequest : httpRequestQueue) {
                    if (null != trackedRequest) {
                        // Tags set by this class are HashMaps keyed by tagName, so the cast holds
                        // for requests tracked here. Their values are Integer ids, but only the
                        // keys are read.
                        final HashMap<String, String> tagMap = (HashMap<String, String>) trackedRequest.getTag();

                        Set<String> set = tagMap.keySet();
                        for (String key : set) {
                            if (key.equals(tagName)) {
                                queue.cancelAll(tagMap);
                                // The filter uses equals, so other queued requests whose own tag
                                // map holds the same tagName and tagId are also cancelled.
                                queue.cancelAll(new RequestQueue.RequestFilter() {

                                    @Override
                                    public boolean apply(Request<?> request) {
                                        return !request.isCanceled() && request.getTag().equals(tagMap);
                                    }
                                });
                                if (null != trackedRequest && !trackedRequest.isCanceled()) {
                                    trackedRequest.cancel();
                                }
                                // Only the loop variable is cleared. The entry stays in the list
                                // until clean() runs.
                                trackedRequest = null;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Same matching as cancel(RequestQueue, List, ...), but against the singleton's queue and
     * tracked list.
     */
    public static void cancelAll(String tagName, boolean needCancle, Object tag) {
        if (needCancle) {
            httpUtilsInstance.mQueue.cancelAll(tag);
        } else {
            if (null != httpUtilsInstance && httpUtilsInstance.httpRequestQueue.size() > 0) {
                for (Request trackedRequest : httpUtilsInstance.httpRequestQueue) {
                    if (null != trackedRequest) {
                        final HashMap<String, String> tagMap = (HashMap<String, String>) trackedRequest.getTag();

                        Set<String> set = tagMap.keySet();
                        for (String key : set) {
                            if (key.equals(tagName)) {
                                httpUtilsInstance.mQueue.cancelAll(tagMap);
                                httpUtilsInstance.mQueue.cancelAll(new RequestQueue.RequestFilter() {

                                    @Override
                                    public boolean apply(Request<?> request) {
                                        return !request.isCanceled() && request.getTag().equals(tagMap);
                                    }
                                });
                                if (!trackedRequest.isCanceled()) {
                                    trackedRequest.cancel();
                                }
                                // Clears only the loop variable. httpRequestQueue still holds the
                                // entry afterwards.
                                trackedRequest = null;
                            }
                        }
                    }
                }
            }
        }
    }


    public static HttpUtils getHttpUtilsInstance() {
        return httpUtilsInstance;
    }

    public RequestQueue getmQueue() {
        return mQueue;
    }

    /**
     * Every static request and cancel method uses this queue, so replacing it redirects all later
     * calls.
     */
    public void setmQueue(RequestQueue mQueue) {
        this.mQueue = mQueue;
    }

    /**
     * Builds a new ImageLoader and a new BitmapCache on each call, so cached bitmaps are not
     * shared between calls. When both maxWidth and maxHeight are 0, the overload without size
     * limits is used.
     */
    public static void loadImage(String url, final ImageLoader.ImageListener listener, int maxWidth, int maxHeight) {
        ImageLoader imageLoader = new ImageLoader(httpUtilsInstance.mQueue, new BitmapCache());
        if (maxWidth == 0 && maxHeight == 0) {
            imageLoader.get(url, listener);
        } else {
            imageLoader.get(url, listener, maxWidth, maxHeight);
        }
    }

    /**
     * Unlike the string requests, no retry policy is set here, so the ImageRequest keeps its
     * default. It is tracked when needCancle is true and can be cancelled by tagId through
     * cancel(int).
     */
    public static void loadImage(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType,
                                 Bitmap.Config decodeConfig, Response.ErrorListener errorListener, String tagName, int tagId, boolean needCancle) {
        ImageRequest imageRequest = new ImageRequest(url, listener, maxWidth, maxHeight, scaleType, decodeConfig, errorListener);
        Map m = new HashMap();
        m.put(tagName, tagId);
        imageRequest.setTag(m);
        httpUtilsInstance.mQueue.add(imageRequest);
        if (needCancle) {
            httpUtilsInstance.httpRequestQueue.add(imageRequest);
        }
    }


    /**
     * An in-memory ImageLoader cache, keyed by the url string Volley passes in, with entries sized
     * in bytes.
     */
    private static class BitmapCache implements ImageLoader.ImageCache {
        private LruCache<String, Bitmap> cache;

        public BitmapCache() {
            // The limit is 8 * 1024 * 1024 = 8,388,608 bytes. A 100x100 ARGB_8888 bitmap has 400
            // row bytes, so sizeOf gives 400 * 100 = 40,000 bytes, and about 209 such bitmaps fit
            // before the least recently used ones are evicted.
            int maxSize = 8 * 1024 * 1024;
            cache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
        }


        @Override
        public Bitmap getBitmap(String url) {
            return cache.get(url);
        }


        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            cache.put(url, bitmap);
        }
    }

    /**
     * Empties the tracked list without cancelling anything. After this, the tagName-based cancel
     * methods find no requests.
     */
    public static void clean() {
        httpUtilsInstance.httpRequestQueue.clear();
    }


    public List<Request> getHttpRequestQueue() {
        return httpRequestQueue;
    }

    /**
     * Replaces the list that the request methods append to and the cancel methods walk.
     */
    public void setHttpRequestQueue(List<Request> httpRequestQueue) {
        this.httpRequestQueue = httpRequestQueue;
    }

}
