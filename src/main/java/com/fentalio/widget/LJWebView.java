/*
 * Wraps a com.tencent.smtt WebView in a RelativeLayout, configures its settings once at
 * construction, and forwards most public calls straight to that inner view. Page events flow from
 * the installed WebViewClient and WebChromeClient into the optional PageListener, and file-chooser
 * requests go to the OpenFileChooserCallBack; both are read when each callback fires, so they only
 * need to be set before the events they serve. A progress indicator is inflated on the first
 * progress report below 100 and hidden at 100, using the style and bar height current at that
 * moment. Downloads go either to PageListener.onImageSave for PNG data URLs or to an external
 * ACTION_VIEW intent. Replacing the clients through setWebChromeClient or setWebViewClient drops
 * this progress, listener and chooser wiring.
 */
package com.fentalio.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fentalio.dqt.R;
import com.fentalio.dqt.activity.MainActivity;
import com.fentalio.utils.LogUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

/**
 * Layout whose first child is the inner WebView; any progress indicator is added later on top of
 * it.
 */
public class LJWebView extends RelativeLayout implements DownloadListener {
    private static final String TAG = "LJWebView";
    /**
     * Compared for exact equality with the WebResourceError description; only this text reaches
     * PageListener.onReceivedError.
     */
    private static final String DISCONNECT_ERROR_MSG = "net::ERR_INTERNET_DISCONNECTED";// 断网失败消息
    private Context context;
    /**
     * Created in init by every constructor, so the delegating methods below can use it without a
     * null check.
     */
    private CustomWebView mWebView = null;//重写的WebView
    private OpenFileChooserCallBack mOpenFileChooserCallBack;
    private PageListener pageListener;

    private ProgressBar progressBar = null;//水平进度条
    /**
     * Container inflated from progress_circle and added at full size, so it covers the whole
     * WebView while visible.
     */
    private RelativeLayout progressBar_circle = null;//小圆圈进度条
    /**
     * Read when the indicator is first inflated and on each later progress report; any value other
     * than Horizontal is handled as Circle.
     */
    private int progressStyle = Horizontal;//进度条样式
    //自定义进度样式：
    public static int Circle = 1;//小圆圈
    public static int Horizontal = 2;//水平进度条

    /**
     * Used only when the horizontal bar is inflated, so a later change does not resize a bar that
     * was already added.
     */
    private int barHeight = 8;      //水平进度条高度 单位：px

    /**
     * Set once the indicator has been inflated and never reset, so at most one indicator view is
     * ever added.
     */
    private boolean isAdd = false;//控件是否已经添加
    /**
     * Read on each progress report below 100; while false, any inflated indicator is hidden
     * instead of shown.
     */
    private boolean showProgress = false;

    //自定义WebChromeClient接口
    public interface OpenFileChooserCallBack {
        /**
         * Single-file path; acceptType is an empty string when the one-argument overload is used.
         */
        void openFileChooserCallBack(ValueCallback<Uri> uploadFile, String acceptType);

        /**
         * The wrapper ignores this return value and reports true to the WebView itself; the
         * implementer must deliver a result through filePathCallback.
         */
        boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * All three constructors keep the context, which is later used for inflation and
     * startActivity, and then call init.
     */
    public LJWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public LJWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Builds, configures and attaches the inner WebView and installs its clients; it runs exactly
     * once, from a constructor.
     */
    private void init() {
        // Anonymous subclass whose loadUrl and postUrl overrides only call super.
        mWebView = new CustomWebView(context) {
            @Override
            public void loadUrl(String url) {
                super.loadUrl(url);
            }

            @Override
            public void postUrl(String url, byte[] postData) {
                super.postUrl(url, postData);
            }
        };
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added before any progress view, so indicators added later are drawn over the page.
        addView(mWebView, layoutParams);

        WebSettings webSetting = mWebView.getSettings();
        // JavaScript and window.open are enabled by default; the setters below can change them
        // after construction.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Wide viewport together with overview mode lays the page out to the view width.
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        // Zoom is disabled by default; setSupportZoom and setBuiltInZoomControls can enable it
        // again.
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setPluginState(WebSettings.PluginState.ON);

        // Routes every download to onDownloadStart in this class.
        mWebView.setDownloadListener(this);
        //页面加载监听
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the requested URL in this same view, so links stay inside the widget
                // instead of opening another app.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
                // Fires for each finished page, independent of the progress reaching 100.
                if (pageListener != null)
                    pageListener.onPageFinished();
            }


            @Override
            public void onLoadResource(com.tencent.smtt.sdk.WebView webView, String url) {
            }

            /**
             * 加载失败之后监听onReceivedError()
             * @param webView
             * @param webResourceRequest
             * @param webResourceError
             */
            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Errors with any other description only reach super; the listener hears of a
                // failure only when the network is disconnected.
                if (DISCONNECT_ERROR_MSG.equals(webResourceError.getDescription())) {// 判断是否因为断网
                    if (pageListener != null)
                        pageListener.onReceivedError();
                }
            }

        });

        //设置初始比例缩小
        mWebView.setInitialScale(1);
        // Scrollbars overlay the content outside its padding and stay visible instead of fading.
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);

        // Starts with no history or form data; clearCache(false) clears the in-memory cache but
        // keeps cached files on disk.
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearCache(false);

        //WebView加速
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //加载进度与文件选择
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                try {
                    if (newProgress == 100) {
                        // Guards against a page that reaches 100 before any lower report, when no
                        // indicator exists yet.
                        if (isAdd) {
                            if (progressStyle == Horizontal)
                                progressBar.setVisibility(GONE);
                            else
                                progressBar_circle.setVisibility(GONE);

                        }
                        // Called on every report of 100 that reaches this callback, with or
                        // without an indicator.
                        if (pageListener != null)
                            pageListener.onPageLoadSuccess();
                    } else {
                        // The first report below 100 inflates one indicator of the current style;
                        // for example, Horizontal with barHeight 8 adds a full-width bar 8 px high
                        // at the top-left of the layout.
                        if (!isAdd) {
                            if (progressStyle == Horizontal) {
                                progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.progress_horizontal, null);
                                // With a maximum of 100, newProgress maps straight onto the bar,
                                // so 45 fills 45 percent.
                                progressBar.setMax(100);
                                progressBar.setProgress(0);
                                addView(progressBar, LayoutParams.MATCH_PARENT, barHeight);
                            } else {
                                progressBar_circle = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.progress_circle, null);
                                addView(progressBar_circle, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            }
                            isAdd = true;
                        }

                        if (showProgress) {
                            if (progressStyle == Horizontal) {
                                progressBar.setVisibility(VISIBLE);
                                progressBar.setProgress(newProgress);
                            } else
                                progressBar_circle.setVisibility(VISIBLE);
                        } else {
                            // Only one of the two views was inflated, so each is null-checked
                            // before hiding.
                            if (progressBar != null)
                                progressBar.setVisibility(GONE);
                            if (progressBar_circle != null)
                                progressBar_circle.setVisibility(GONE);
                        }

                    }
                } catch (Exception e) {
                    // Any exception in indicator handling is printed and swallowed, so a progress
                    // update never throws back into the WebView.
                    e.printStackTrace();
                }

            }

            // Single-argument variant; it passes an empty accept type.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                openFileChooser(valueCallback, "");
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                if (mOpenFileChooserCallBack != null) {
                    mOpenFileChooserCallBack.openFileChooserCallBack(valueCallback, acceptType);
                }
            }

            // The capture argument is dropped; only the callback and accept type are forwarded.
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback, acceptType);
            }

            @Override
            public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The result of super is discarded; this method returns true whether or not a
                // chooser callback is set.
                super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                if (mOpenFileChooserCallBack != null) {
                    mOpenFileChooserCallBack.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
                return true;
            }


        });
    }

    public void setOpenFileChooserCallBack(OpenFileChooserCallBack mOpenFileChooserCallBack) {
        this.mOpenFileChooserCallBack = mOpenFileChooserCallBack;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * onPageFinished comes from the WebViewClient, onPageLoadSuccess at progress 100,
     * onReceivedError only on disconnection, and onImageSave from PNG data-URL downloads.
     */
    public interface PageListener {
        void onPageFinished();

        void onPageLoadSuccess();


        void onReceivedError();

        void onImageSave(String dataUrl);// 下载base64图片时回调
    }

    /**
     * 设置水平进度条高度
     */
    public void setBarHeight(int barHeight) {
        // Takes effect only if called before the first progress report inflates the bar.
        this.barHeight = barHeight;
    }

    /**
     * 设置进度条样式
     *
     * @param progressStyle 进度条样式
     */
    public void setProgressStyle(int progressStyle) {
        // Should be one of Circle or Horizontal and set before loading, since the indicator type
        // is fixed once inflated.
        this.progressStyle = progressStyle;
    }

    /**
     * 保存状态:当webview重新创建恢复状态
     *
     * @param outState
     */
    public void saveState(Bundle outState) {
        // Exceptions from the inner view are printed and not rethrown, as in restoreState.
        try {
            mWebView.saveState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复状态
     *
     * @param savedState 保存状态
     */
    public void restoreState(Bundle savedState) {
        try {
            mWebView.restoreState(savedState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置是否可能点击
     *
     * @param clickable
     */
    @Override
    public void setClickable(boolean clickable) {
        // Forwards only to the inner WebView; the clickable flag of this layout is not changed
        // because super is not called.
        mWebView.setClickable(clickable);
    }

    public void setUseWideViewPort(boolean flag) {
        mWebView.getSettings().setUseWideViewPort(flag);
    }

    public void setBlockNetworkImage(boolean flag) {
        mWebView.getSettings().setBlockNetworkImage(flag);
    }

    /**
     * 设置支持变焦
     *
     * @param flag
     */
    public void setSupportZoom(boolean flag) {
        mWebView.getSettings().setSupportZoom(flag);
    }

    /**
     * 设置内置的缩放控件.
     * 若为false，则该WebView不可缩放
     *
     * @param flag
     */
    public void setBuiltInZoomControls(boolean flag) {
        mWebView.getSettings().setBuiltInZoomControls(flag);
    }

    /**
     * 设置是否支持JavaScript
     *
     * @param flag
     */
    public void setJavaScriptEnabled(boolean flag) {
        mWebView.getSettings().setJavaScriptEnabled(flag);
    }

    /**
     * 设置是否允许脚本支持window.open
     *
     * @param flag
     */
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    /**
     * 设置WebView是否以概览模式加载页面
     *
     * @param flag
     */
    public void setLoadWithOverviewMode(boolean flag) {
        mWebView.getSettings().setLoadWithOverviewMode(flag);
    }

    /**
     * 设置WebView是否支持多窗口
     *
     * @param flag
     */
    public void setSupportMultipleWindows(boolean flag) {
        mWebView.getSettings().setSupportMultipleWindows(flag);
    }

    /**
     * 设置WebView是否自动加载图片
     *
     * @param flag
     */
    public void setLoadsImagesAutomatically(boolean flag) {
        mWebView.getSettings().setLoadsImagesAutomatically(flag);
    }

    /**
     * 设置是否使用Local Storage.
     *
     * @param flag
     */
    public void setDomStorageEnabled(boolean flag) {
        mWebView.getSettings().setDomStorageEnabled(flag);
    }

    /**
     * 设置WebChromeClient
     *
     * @param client
     */
    public void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    /**
     * 设置WebViewClient
     *
     * @param client
     */
    public void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    /**
     * 让多媒体需要用户操作才能播放
     *
     * @param flag
     */
    public void setMediaPlaybackRequiresUserGesture(boolean flag) {
        // setMediaPlaybackRequiresUserGesture is applied only from API 17 upward; on older devices
        // the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(flag);
        }
    }

    /**
     * 应用程序内使用JS,并将java对象映射到JS中
     *
     * @param object
     * @param name
     */
    public void addJavascriptInterface(MainActivity.JsObject object, String name) {
        // Exposes the object to page scripts under the given name; the two overloads accept only
        // these two MainActivity types.
        mWebView.addJavascriptInterface(object, name);
    }

    /**
     * 应用程序内使用JS,并将java对象映射到JS中
     *
     * @param object
     * @param name
     */
    public void addJavascriptInterface(MainActivity.JsInterface object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    /**
     * 设置是否启用轻触模式
     *
     * @param flag
     */
    public void setLightTouchEnabled(boolean flag) {
        mWebView.getSettings().setLightTouchEnabled(flag);
    }

    /**
     * 注入JS
     *
     * @param script
     * @param valueCallback
     */
    public void evaluateJavascript(String script, ValueCallback<String> valueCallback) {
        mWebView.evaluateJavascript(script, valueCallback);
    }

    /**
     * 设置数据存储
     *
     * @param flag
     * @param app_cache_path 保存数据路径
     */
    public void setDomStorageEnabled(boolean flag, String app_cache_path) {
        // One flag drives DOM storage, file access and the app cache, while the cache path is set
        // whatever the flag.
        mWebView.getSettings().setDomStorageEnabled(flag);
        mWebView.getSettings().setAppCachePath(app_cache_path);
        mWebView.getSettings().setAllowFileAccess(flag);
        mWebView.getSettings().setAppCacheEnabled(flag);
    }

    /**
     * 设置缓存模式
     *
     * @param flag
     */
    public void setCacheMode(int flag) {
        mWebView.getSettings().setCacheMode(flag);
    }

    /**
     * 设置WebViewClient（同setWebViewClient）
     *
     * @param webviewClient
     */
    public void setWebViewClientEx(WebViewClient webviewClient) {
        // Same effect as setWebViewClient, replacing the client installed in init.
        mWebView.setWebViewClient(webviewClient);
    }

    /**
     * 用来判读这个WebView是否支持返回上一步
     *
     * @return
     */
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    /**
     * 跳到WebView的上一步
     */
    public void goBack() {
        mWebView.goBack();
    }

    /**
     * 需要请求控件获取焦点
     *
     * @return
     */
    public boolean requestFocusForWebView() {
        return mWebView.requestFocus();
    }

    /**
     * 重新加载
     */
    public void reload() {
        mWebView.reload();
    }

    /**
     * 加载网页
     *
     * @param url
     */
    public void loadUrl(String url,
                        Map<String, String> additionalHttpHeaders) {
        mWebView.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * 加载网页
     *
     * @param url
     */
    public void loadUrl(String url) {
        // Passes through the anonymous subclass, whose override only calls super.
        mWebView.loadUrl(url);
    }

    /**
     * 采用POST方式提交
     *
     * @param url
     * @param postData
     */
    public void postUrl(String url, byte[] postData) {
        mWebView.postUrl(url, postData);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Logs the URL, user agent, disposition and MIME type at error level; contentLength is not
        // logged.
        Log.e(TAG, "开始下载:" + url);
        Log.e(TAG, "开始下载:" + userAgent);
        Log.e(TAG, "开始下载:" + contentDisposition);
        Log.e(TAG, "开始下载:" + mimetype);
        try {
            // Exact prefix match, so only PNG data URLs go to the listener; a URL such as
            // data:image/jpeg;base64,... takes the intent path.
            if (url.startsWith("data:image/png;base64")) {
                pageListener.onImageSave(url);
                return;
            }

            // Any other URL is handed to an external app via ACTION_VIEW; failures such as no app
            // handling the URI are logged through LogUtil.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "下载失败：" + e.getMessage());
        }
    }

    /**
     * 自定义WebView,优化键盘弹出方式
     */
    private static class CustomWebView extends WebView {

        public CustomWebView(Context context) {
            super(context);
        }

        /**
         * Forces the keyboard action key to Next for every input field in the page.
         */
        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            // Super runs first so that outAttrs holds the action it chose before that action is
            // overwritten.
            InputConnection connection = super.onCreateInputConnection(outAttrs);
            if (outAttrs != null) {
                // Clearing these action values clears the low three bits of imeOptions; for
                // example GO (2) becomes 0 and then NEXT (5) is set, while flag bits above the
                // action mask are kept.
                outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_GO;
                outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_SEARCH;
                outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_SEND;
                outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_DONE;
                outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_NONE;
                outAttrs.imeOptions |= EditorInfo.IME_ACTION_NEXT; // 键盘右下角设为“下一步”
            }
            return connection;
        }

    }
}
