package com.fentalio.dqt.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentalio.bean.Account;
import com.fentalio.bean.AccountEx;
import com.fentalio.bean.AppData;
import com.fentalio.bean.BillPrint;
import com.fentalio.bean.BillingPayWay;
import com.fentalio.bean.ComboNos;
import com.fentalio.bean.Course;
import com.fentalio.bean.PayWay;
import com.fentalio.bean.ProductInfo;
import com.fentalio.bean.SaleEmp;
import com.fentalio.bean.ServiceInfo;
import com.fentalio.bean.StandardPrint;
import com.fentalio.club.ClubPrintUtil;
import com.fentalio.dialog.DialogSignature;
import com.fentalio.dqt.App;
import com.fentalio.dqt.BuildConfig;
import com.fentalio.dqt.R;
import com.fentalio.dqt.adapter.CommandAdapter;
import com.fentalio.dqt.callback.IClick;
import com.fentalio.dqt.update.DialogUpdate2;
import com.fentalio.gprinter.DeviceConnFactoryManager;
import com.fentalio.gprinter.GpPrinterUtil;
import com.fentalio.gprinter.PrinterCommand;
import com.fentalio.gprinter.ThreadPool;
import com.fentalio.gprinter.Utils;
import com.fentalio.hprtprinter.HprtPrinterUtil;
import com.fentalio.mr.MrPrintUtil;
import com.fentalio.pos.UMSAppPayUtil;
import com.fentalio.pos.UMSData;
import com.fentalio.pos.UMSPayInterface;
import com.fentalio.pos.UMSPayUtil;
import com.fentalio.pos.UMSPrintUtils;
import com.fentalio.pos.UMSTransData;
import com.fentalio.pos.bean.Bill;
import com.fentalio.qt8.BillPrint8;
import com.fentalio.qt8.Qt8PrintUtil;
import com.fentalio.sunmi.Config;
import com.fentalio.sunmi.Request;
import com.fentalio.sunmi.ResultReceiver;
import com.fentalio.sunmi.SunMiPrinterUtil;
import com.fentalio.sunmi.T2PrinterUtil;
import com.fentalio.utils.CommonUtil;
import com.fentalio.utils.Constant;
import com.fentalio.utils.DateUtils;
import com.fentalio.utils.DeviceUtils;
import com.fentalio.utils.ImageUtils;
import com.fentalio.utils.LogUtil;
import com.fentalio.utils.NumberUtils;
import com.fentalio.utils.PreferencesUtils;
import com.fentalio.utils.SystemPropertiesUtils;
import com.fentalio.utils.UIUtils;
import com.fentalio.utils.ZiCoxPrinter;
import com.fentalio.widget.FullScreenLinearLayout;
import com.fentalio.widget.LJWebView;
import com.fentalio.zxing.CaptureActivity;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.dorsaza.AppHelper;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import com.hjq.toast.ToastUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.qihoo.linker.logcollector.LogCollector;
import com.sunmi.externalprinterlibrary.api.ConnectCallback;
import com.sunmi.externalprinterlibrary.api.PrinterException;
import com.sunmi.externalprinterlibrary.api.SunmiPrinter;
import com.sunmi.externalprinterlibrary.api.SunmiPrinterApi;
import com.sunmi.payment.PaymentService;
import com.tencent.smtt.sdk.ValueCallback;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import print.Print;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * The one activity is the page host, the file-chooser target for both web engines, the
 * signature-dialog listener, the UMS payment result sink and the MediaPlayer listener. Every one
 * of these callbacks reads and writes the same instance fields declared throughout the class.
 */
public class MainActivity extends AppCompatActivity implements LJWebView.OpenFileChooserCallBack, LJWebView.PageListener, DialogSignature.DialogSignatureInterface, UMSPayInterface, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    /**
     * Default web view; initLJWebView configures it when the AGENT_WEB_VIEW kernel is not
     * selected, and it is hidden (GONE) when AgentWeb is used instead.
     */
    LJWebView showWV;
    RelativeLayout rlWelcome;
    TextView tvVersion;
    /**
     * Overlay shown for load errors; a click on it reloads whichever web view is active, and
     * onPageLoadSuccess hides it again.
     */
    RelativeLayout rlNetError;
    ImageView ivBokaLogo;
    TextView tvUrl;

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Preference key whose saved value decides the USB routine at startup and on every USB
     * broadcast: "hprt" uses the HPRT routines, "sunmi_nt210" the NT210 routines, and any other
     * value (including unset) the GP routines.
     */
    private static final String DEFAULT_PRINT = "DefaultPrint";
    /**
     * Preference key for the web engine: only the exact value of AGENT_WEB_VIEW switches onCreate
     * to AgentWeb, and any other value, or none, keeps LJWebView.
     */
    private static final String DEFAULT_WEB_VIEW = "DefaultWebView";
    /**
     * Page-supplied version written by JsInterface.setWebVersion; when present, getUrl uses it as
     * the v query value ahead of the date kept under VERSION_KEY.
     */
    private static final String WEB_VERSION = "web_version";
    private static final String VERSION_KEY = "version_key";
    private static final String X5_WEB_VIEW = "x5";
    private static final String AGENT_WEB_VIEW = "agentWeb";

    /**
     * Name of the JSON field printBillDqt reads to pick a receipt layout; when the field is absent
     * the bill is printed as a plain cash receipt.
     */
    public static final String PRINT_TYPE = "printType";
    /**
     * printBillDqt dispatches only cardSell, cardTopup, cashPayCode and standard; any other
     * printType value just shows an unsupported-category message. PRINT_TYPE_CASH and
     * PRINT_TYPE_MR_STANDARD are only passed to the Bluetooth listing.
     */
    public static final String PRINT_TYPE_CARD_SELL = "cardSell";
    public static final String PRINT_TYPE_CARD_STANDARD = "standard";
    public static final String PRINT_TYPE_CARD_TOPUP = "cardTopup";
    public static final String PRINT_TYPE_CASH = "cash";
    public static final String PRINT_TYPE_CASH_PAY_CODE = "cashPayCode";
    public static final String PRINT_TYPE_DAILY = "daily";
    public static final String PRINT_TYPE_MR_STANDARD = "wisdomBeautyStandard";
    public static final String PRINT_TYPE_STOCK = "stock";
    public static final String PRINT_TYPE_STOCK_REVIEW = "stockReview";

    private Context context;
    /**
     * Bill for the "mr" product. JsObject.printBill sets it before starting the two returnBitMap
     * threads, those threads fill in its logo and sign bitmaps, and the cyclicBarrier action
     * prints it once both have arrived.
     */
    private BillPrint billPrint;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: stored login ids are restored, then the handler is created before
        // anything posts to it, and the layout is inflated before any findViewById; web view setup
        // also needs model, which is read just before it.
        super.onCreate(savedInstanceState);
        context = this;
        // Restores the ids saved by JsInterface.setLoginInfo, so AppData holds them before the
        // page loads.
        initData();
        // The lock is only created here; onResume acquires it and onPause releases it, so the
        // screen is held on only while the activity is in the foreground.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // The two literals never match, so the lock is created whenever PowerManager is
            // available.
            if (!"ymyw".equals("dqt")) {
                mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "bokaweb:WakeLock");
            }
        }
        // Created on the main thread; showMsg, the JS bridges, the delayed printer connect and the
        // location timeout all post through it to reach the UI thread.
        handler = new Handler();
        checkPermission();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_h5);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Ping latency label that startPing shows, showPingMsRealTime colours, and stopPing hides.
        tvPingMs = (TextView) findViewById(R.id.tvPingMs);
        showWV = (LJWebView) findViewById(R.id.showWV);
        ivBokaLogo = (ImageView) findViewById(R.id.iv_boka_logo);
        if (BuildConfig.SHOW_BOKA_LOGO) {
            ivBokaLogo.setVisibility(View.VISIBLE);
        } else {
            ivBokaLogo.setVisibility(View.INVISIBLE);
        }
        rlWelcome = (RelativeLayout) findViewById(R.id.rl_welcome);
        rlNetError = (RelativeLayout) findViewById(R.id.rl_net_error);
        // Clearing isWebViewloadError first lets onPageLoadSuccess hide this overlay once the
        // reload succeeds.
        rlNetError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isWebViewloadError = false;
                if (mAgentWeb != null) {
                    mAgentWeb.getWebCreator().getWebView().reload();
                } else {
                    showWV.reload();
                }
            }
        });
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        model = CommonUtil.getModel();

        // These system properties are only logged; nothing below branches on them.
        String versionCode = SystemPropertiesUtils.getProperty("ro.version.sunmi_versioncode", "");
        String versionName = SystemPropertiesUtils.getProperty("ro.version.sunmi_versionname", "");
        String productname = SystemPropertiesUtils.getProperty("ro.sunmi.productname", "");
        LogUtils.e("versioncode = " + versionCode);
        LogUtils.e("versionname = " + versionName);
        LogUtils.e("productname = " + productname);

        // Anything other than the AgentWeb value, including an unset key, falls through to
        // LJWebView; a change made through setBrowserKernel only takes effect on the next
        // onCreate.
        String defaultWebKernel = PreferencesUtils.getInstance().getString(DEFAULT_WEB_VIEW);
        LogUtils.e("defaultWebKernel = " + defaultWebKernel);
        if (!AGENT_WEB_VIEW.equals(defaultWebKernel)) {
            initLJWebView(savedInstanceState);
        } else {
            showWV.setVisibility(View.GONE);
            initAgentWebView(savedInstanceState);
        }
        tvUrl = (TextView) findViewById(R.id.tvUrl);
        // The base address is shown on screen only when it contains one of the markers "test",
        // "pre" or "192".
        if ("https://dqt.example".contains("test") || "https://dqt.example".contains("pre") || "https://dqt.example".contains("192")) {
            tvUrl.setText("https://dqt.example");
        }
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        if (tvVersion != null) {
            tvVersion.setText("版本号:" + DeviceUtils.getVersionName(this) + "  " + CommonUtil.getSystemInfo());
        }
        btnRefresh = (Button) findViewById(R.id.btn_refresh);
        // Reloads the address held in url, which getUrl stored while the active web view was being
        // set up.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAgentWeb != null) {
                    mAgentWeb.getWebCreator().getWebView().loadUrl(url);
                } else if (showWV != null) {
                    showWV.loadUrl(url);
                }
            }
        });
        // Only on these models: isT2 is set and the print service is started and bound.
        // woyouService stays null until connService.onServiceConnected runs, and onDestroy unbinds
        // on the same model test.
        if (model.contains(MODEL_SUNMI_T2) || model.contains("D2s_PLUS")) {
            isT2 = true;
            //服务intent
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            startService(intent);
            bindService(intent, connService, Context.BIND_AUTO_CREATE);
        }
        // The payment result receiver is registered only when App.isSunmiPay is true; onDestroy
        // unregisters it only if it was created.
        if (App.isSunmiPay) {
            try {
                registerResultReceiver();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must run before isCurrentDeviceConnected, which matches attached USB devices against
        // this map.
        initCameraMap();
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);//获取USB服务

        // Starts the executor with the one-off log upload and the periodic memory report; onStop
        // shuts it down and onStart rebuilds it.
        startUploadService();
        //注册打印广播
        if (!isT2) {
            registerGpPrinterReceiver();
        }
        initCommandView();
    }


    /**
     * Reads the values JsInterface.setLoginInfo persisted on an earlier run, so AppData is filled
     * before the page asks for them.
     */
    private void initData() {
        AppData.custId = preferencesUtils.getString("custId");
        AppData.compId = preferencesUtils.getString("compId");
    }

    /**
     * Wires the diagnostic button and the result list. ping3 runs on its own thread because exec
     * and waitFor block, and each output line is added to commandResultList on the UI thread.
     */
    private void initCommandView() {
        btnTestBokaApi = (Button) findViewById(R.id.btnTestBokaApi);
        btnTestBokaApi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ping3("api-pad.example", 10, 30);
                    }
                }).start();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        commandResultList = new ArrayList<>();
        commandAdapter = new CommandAdapter(this, commandResultList);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(commandAdapter);

    }

    /**
     * 判断T2机型是否为旧版本系统
     *
     * @param versionName
     * @return
     */
    private boolean isOldVersionOfT2(String versionName) {
        return versionName.contains("3.7") || "3.6.21".equals(versionName);
    }

    /**
     * Both bridges are registered before loadUrl so the page can call sunmiPrint and
     * androidInterface from its first scripts. Those names are what the page uses, and
     * initAgentWebView registers the same two.
     */
    private void initLJWebView(Bundle savedInstanceState) {
        showWV.setJavaScriptEnabled(true);
        showWV.setBuiltInZoomControls(false);
        showWV.setSupportZoom(true);
        showWV.setJavaScriptCanOpenWindowsAutomatically(true);
        showWV.setLoadWithOverviewMode(true);
        showWV.setUseWideViewPort(true);
        showWV.setSupportMultipleWindows(true);
        showWV.setLoadsImagesAutomatically(true);
        showWV.setLightTouchEnabled(true);
        showWV.setDomStorageEnabled(true);
        showWV.setScrollbarFadingEnabled(false); // 滚动条一直显示
        showWV.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        showWV.setMediaPlaybackRequiresUserGesture(false);//设置视频自动播放
        showWV.setOpenFileChooserCallBack(this);
        showWV.setPageListener(this);
        showWV.addJavascriptInterface(new JsObject(), "sunmiPrint");
        showWV.addJavascriptInterface(new JsInterface(), "androidInterface");
        // getUrl also stores the address in the url field, which the refresh button reuses.
        String url = getUrl();
        // Loads only on a fresh start; after recreation, onRestoreInstanceState restores the
        // WebView state saved by onSaveInstanceState instead.
        if (savedInstanceState == null) {
            LogUtil.d(TAG, "加载页面。。。");
            showWV.loadUrl(url);

        } else {
            LogUtil.d("没有加载网页************************");
        }
    }


    /**
     * Builds AgentWeb inside the container with its own chrome and page clients. Both clients
     * forward to this activity, file choosing to the webkit-typed chooser methods and page finish
     * to onPageFinished, and the same two bridge objects as LJWebView are added afterwards.
     */
    private void initAgentWebView(Bundle savedInstanceState) {
        mAgentWebContainer = (FullScreenLinearLayout) findViewById(R.id.container);
        long start = System.currentTimeMillis();

        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mAgentWebContainer, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onShowFileChooser(WebView webView, android.webkit.ValueCallback<Uri[]> filePathCallback, android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
                        LogUtil.e("onShowFileChooser 1 = ", webView.getOriginalUrl());
                        MainActivity.this.onShowFileChooser(filePathCallback);
                        return true;
                    }

                    @Override
                    public void openFileChooser(android.webkit.ValueCallback uploadMsg, String acceptType) {
                        MainActivity.this.openFileChooserCallBack(uploadMsg, acceptType);
                    }

                    @Override
                    public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg) {
                        openFileChooser(uploadMsg, "");
                    }

                    @Override
                    public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                        openFileChooser(uploadMsg, acceptType);
                    }
                })
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        MainActivity.this.onPageFinished();
                        super.onPageFinished(view, url);
                    }
                })
                .setPermissionInterceptor(mPermissionInterceptor)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()
                .ready()
                .go(getUrl());
        AgentWebConfig.debug();
        mAgentWeb.getJsInterfaceHolder().addJavaObject("sunmiPrint", new JsObject());
        mAgentWeb.getJsInterfaceHolder().addJavaObject("androidInterface", new JsInterface());
        long end = System.currentTimeMillis();
        LogUtil.d(TAG, "init agentWeb used time:" + (end - start));
    }

    /**
     * Last address built by getUrl, including its query string; the refresh button reloads exactly
     * this value.
     */
    private String url;
    private String model;

    /**
     * Builds the page address from a version, a device id and a device type. A model containing
     * "T2" reports devType "sunmi", and any other model string is sent as is. The device id comes
     * from getSNForSunmi when the brand property is "SUNMI", otherwise from getSerialNumber.
     */
    private String getUrl() {
        String devType = CommonUtil.isNotNull(model) && model.contains(MODEL_SUNMI_T2) ? "sunmi" : model;
        String version = PreferencesUtils.getInstance().getString(WEB_VERSION);
        // Without a page-set version, the date kept under VERSION_KEY is used. It is replaced with
        // the current date when unset, or when the negated DateUtils.daysOfTwo result for it
        // reaches 7, and the new date is saved for later launches.
        if (CommonUtil.isNull(version)) {
            version = PreferencesUtils.getInstance().getString(VERSION_KEY);
            // The literals never match, so the timestamp branch is never taken.
            if ("0".equals("1")) {
                version = String.valueOf(System.currentTimeMillis());
            } else if (CommonUtil.isNull(version) || (0 - DateUtils.daysOfTwo(version, "yyyy-MM-dd")) >= 7) {
                version = DateUtils.currentDate();
                PreferencesUtils.getInstance().commitString(VERSION_KEY, version);
            }
        }
        String param = "?v=" + version + "&deviceId=" + ("SUNMI".equals(SystemPropertiesUtils.getProperty("ro.product.brand", "")) ? CommonUtil.getSNForSunmi() : CommonUtil.getSerialNumber()) + "&devType=" + devType;
        if (CommonUtil.isNotNull("")) {
            param = param + "&defCustId=";
        }
        if (CommonUtil.isNotNull("2.2.8")) {
            param = param + "&anVersionName=2.2.8";
        }
        LogUtil.e("param", param);
        url = "https://dqt.example" + param;
        LogUtil.e("param url", url);
        return url;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().getWebView().saveState(outState);
        } else if (showWV != null) {
            showWV.saveState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().getWebView().restoreState(savedInstanceState);
        } else if (showWV != null) {
            showWV.restoreState(savedInstanceState);
        }
    }

    /**
     * A new receiver is created and registered for USB permission, attach, detach and
     * printer-state actions; the saved DefaultPrint then decides which connect routine runs one
     * second later on the main thread. closePrinter undoes this, and setDefaultPrint calls it
     * again after a printer change.
     */
    private void registerGpPrinterReceiver() {
        LogUtil.i("注册打印广播");
        createPrintBroadcastReceiver();
        IntentFilter intentFilter = null;
        // The permission action in the filter must equal the action in the PendingIntent used by
        // connectHprtUsbPrinter or connectUsbPrinter, or the grant broadcast would never reach the
        // receiver.
        if ("hprt".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))) {
            intentFilter = new IntentFilter(ACTION_USB_PERMISSION_HPRT);//给Intent添加Action
        } else {
            intentFilter = new IntentFilter("com.android.example.USB_PERMISSION");//给Intent添加Action
        }

        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction(DeviceConnFactoryManager.ACTION_QUERY_PRINTER_STATE);
        intentFilter.addAction(DeviceConnFactoryManager.ACTION_CONN_STATE);
        //U口连接之后监听
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(mGpBroadcastReceiver, intentFilter);//注册广播
        handler.postDelayed(() -> {
            if ("hprt".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))) {
                connectHprtUsbPrinter();
            } else if ("sunmi_nt210".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))) {
                connectSunmiUsbPrinter();
            } else {
                connectGpUsbPrinter();
            }
        }, 1000L);
    }


    /**
     * Key is a product id and value a vendor id, both in hex; isCurrentDeviceConnected parses each
     * with radix 16, so key "0404" becomes 1028 and is compared with UsbDevice.getProductId(). The
     * map holds 16 entries.
     */
    private void initCameraMap() {
        cameraMap.put("0501", "2BC5");
        cameraMap.put("0403", "2BC5");
        cameraMap.put("0505", "2BC5");
        cameraMap.put("060D", "2BC5");
        cameraMap.put("050D", "2BC5");
        cameraMap.put("0605", "2BC5");
        cameraMap.put("0606", "2BC5");
        cameraMap.put("0509", "2BC5");
        cameraMap.put("0609", "2BC5");
        cameraMap.put("0404", "2BC5");
        cameraMap.put("0203", "2DBB");
        cameraMap.put("0300", "2DBB");
        cameraMap.put("0202", "2DBB");
        cameraMap.put("0004", "2DBB");
        cameraMap.put("C022", "C168");
        cameraMap.put("D022", "D168");
    }

    /**
     * Payment results arrive as broadcasts and are passed unchanged to the page's sunmiPayResult
     * function; onDestroy unregisters the receiver.
     */
    private void registerResultReceiver() {
        sunmiPayReceiver = new ResultReceiver(new ResultReceiver.ResultCallback() {
            @Override
            public void callback(String result) {
                LogUtil.i("商米pay", result);
                sunmiPayResult(result);
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sunmi.payment.action.result");
        registerReceiver(sunmiPayReceiver, intentFilter);
    }

    protected AgentWeb mAgentWeb;
    Button btnRefresh;

    protected FullScreenLinearLayout mAgentWebContainer;

    //断网广播接收器
    public static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            Log.i(TAG, "mUrl:" + url + "  permission:" + JSON.toJSONString(permissions) + " action:" + action);
            return false;//true表示拦截 false表示不拦截
        }
    };

    /**
     * Time of the previous back press; clickBackExit compares the next press against it.
     */
    public long currentTime;

    /**
     * A second press within 2000 ms finishes the activity. For example, a press 1500 ms after the
     * previous one exits, while one 2500 ms later only shows the hint again and restarts the
     * window.
     */
    public void clickBackExit() {
        long secondClickTime = System.currentTimeMillis();
        if (secondClickTime - currentTime <= 2000) {
            finish();
        }
        ToastUtils.show("再按一次退出" + getString(R.string.app_name));
        currentTime = System.currentTimeMillis();
    }

    /**
     * Posting through handler lets worker threads (print, ping, download and bridge threads) call
     * this; the toast appears on the main thread after a 200 ms delay.
     */
    public void showMsg(final String s) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(s);
            }
        }, 200);

    }

    public void showAlertDialog(String msg) {
        UMSPayUtil.showMsg(MainActivity.this, msg);
    }

    /**
     * Back never steps through web history here; it always goes to the double-press exit check.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBackExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (baseExecService != null && baseExecService.isShutdown()) {
            startUploadService();
        }
    }


    /**
     * If any one of the eight permissions is missing, all eight are requested together with
     * request code 1.
     */
    private void checkPermission() {
        if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) || !hasPermission(Manifest.permission.CAMERA)
                || !hasPermission(Manifest.permission.READ_PHONE_STATE) || !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                || !hasPermission(Manifest.permission.WRITE_SETTINGS) || !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                || !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !hasPermission(Manifest.permission.BLUETOOTH)) {
            requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_SETTINGS,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH);
        }
    }

    public boolean hasPermission(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }


    public void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    /**
     * Pending chooser callbacks in LJWebView's ValueCallback type: the 4 variant takes one Uri and
     * the 5 variant an array. The two webkit fields further down do the same for AgentWeb, and
     * onActivityResult answers every non-null one and then clears all four.
     */
    private ValueCallback<Uri> mUploadMsg4;
    private ValueCallback<Uri[]> mUploadMsg5;

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        mUploadMsg4 = uploadMsg;
        showImageSelector();
    }

    @Override
    public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView
            , ValueCallback<Uri[]> filePathCallback
            , com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {

        mUploadMsg5 = filePathCallback;
        showImageSelector();
        return true;
    }


    ////////////////////// AgentWeb 适配 start ///////////////////////
    private android.webkit.ValueCallback<Uri> mUploadMsgWebkit4;
    private android.webkit.ValueCallback<Uri[]> mUploadMsgWebkit5;

    public void openFileChooserCallBack(android.webkit.ValueCallback<Uri> uploadMsg, String acceptType) {
        LogUtils.e("openFileChooserCallBack uploadMsg " + uploadMsg);
        mUploadMsgWebkit4 = uploadMsg;
        showImageSelector();
    }

    /**
     * AgentWeb's array chooser; it returns true so WebView waits for the value delivered in
     * onActivityResult or the null sent by onResume.
     */
    public boolean onShowFileChooser(android.webkit.ValueCallback<Uri[]> filePathCallback) {
        LogUtils.e("onShowFileChooser filePathCallback " + filePathCallback);
        mUploadMsgWebkit5 = filePathCallback;
        showImageSelector();
        return true;
    }
    ////////////////////// AgentWeb 适配 end ///////////////////////

    private void showImageSelector() {
        LogUtil.e("showImageSelector--------------");
        ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setSingle(false)  //设置是否单选
                .setMaxSelectCount(9) // 图片的最大选择数量
                .canPreview(true) //是否可以预览图片
                .start(this, REQUEST_LIST_CODE); // 打开相册
    }

    private void toImgSel() {
        ISNav.getInstance().toCameraActivity(this, cameraConfig, REQUEST_CAMERA_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
                case REQUEST_LIST_CODE:
                    ArrayList<String> images = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    LogUtil.i("相册返回的照片：" + JSON.toJSONString(images));
                    // With no pending chooser there is nowhere to deliver the images, so the
                    // selection is dropped with a message.
                    if (mUploadMsg4 == null && mUploadMsg5 == null && mUploadMsgWebkit4 == null && mUploadMsgWebkit5 == null) {
                        Toast.makeText(MainActivity.this, "您手机的安卓版本不支持图片上传", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (CommonUtil.isEmpty(images)) {
                        ToastUtils.show("请选择照片");
                        return;
                    }
                    try {
                        List<Uri> uriList = new ArrayList<>();
                        for (String picPath : images) {
                            Uri uri = Uri.fromFile(new File(picPath));
                            Uri uri2 = Uri.parse(Uri.decode(uri.toString()));
                            uriList.add(uri2);
                        }
                        LogUtil.i("选择图片的地址uriList==" + JSON.toJSONString(uriList));

                        // Single-Uri callbacks get only the first of the chosen images; the array
                        // callbacks below get every image in selection order.
                        if (mUploadMsg4 != null) {
                            mUploadMsg4.onReceiveValue(uriList.get(0));
                        }
                        if (mUploadMsgWebkit4 != null) {
                            mUploadMsgWebkit4.onReceiveValue(uriList.get(0));
                        }
                        if (mUploadMsg5 != null) {
                            Uri[] uris = uriList.toArray(new Uri[uriList.size()]);
                            mUploadMsg5.onReceiveValue(uris);
                        }
                        if (mUploadMsgWebkit5 != null) {
                            Uri[] uris = uriList.toArray(new Uri[uriList.size()]);
                            mUploadMsgWebkit5.onReceiveValue(uris);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clearing all four, even after an exception, means onResume finds nothing
                    // left to cancel for this request.
                    mUploadMsg4 = null;
                    mUploadMsgWebkit4 = null;
                    mUploadMsg5 = null;
                    mUploadMsgWebkit5 = null;
                    break;
                case REQUEST_CAMERA_CODE:
                    // Camera result: one file path in the "result" extra, delivered to whichever
                    // of the four callbacks is pending, wrapped in a one-element array for the
                    // array types.
                    String result = data.getStringExtra("result");
                    LogUtil.i("拍照返回的照片：" + JSON.toJSONString(result));
                    if (mUploadMsg4 == null && mUploadMsg5 == null && mUploadMsgWebkit4 == null && mUploadMsgWebkit5 == null) {
                        Toast.makeText(MainActivity.this, "您手机的安卓版本不支持图片上传", Toast.LENGTH_LONG).show();
                        return;
                    }

                    try {
                        Uri uri = Uri.fromFile(new File(result));
                        LogUtil.i("选择图片的地址uri==" + uri.toString());
                        Uri uri2 = Uri.parse(Uri.decode(uri.toString()));
                        LogUtil.i("选择图片的地址uri==" + uri2.toString());
                        if (mUploadMsg4 != null) {
                            mUploadMsg4.onReceiveValue(uri2);
                        }
                        if (mUploadMsgWebkit4 != null) {
                            mUploadMsgWebkit4.onReceiveValue(uri2);
                        }
                        if (mUploadMsg5 != null) {
                            Uri[] uris = {uri2};
                            mUploadMsg5.onReceiveValue(uris);
                        }
                        if (mUploadMsgWebkit5 != null) {
                            Uri[] uris = {uri2};
                            mUploadMsgWebkit5.onReceiveValue(uris);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mUploadMsg4 = null;
                    mUploadMsgWebkit4 = null;
                    mUploadMsg5 = null;
                    mUploadMsgWebkit5 = null;
                    break;

                // Bank transaction result parsed into UMSData. Only resultCode "0" carries
                // transData. Inside it, resCode "00" together with the Chinese name for consume,
                // cancel or refund reports success. The cancel and refund checks without "00" come
                // next and report failure, so a cancel with resCode "05" reaches bankCancelFailed.
                // Every other outcome reaches bankConsumeFailed.
                case AppHelper.TRANS_REQUEST_CODE:
                    //获取银联商务交易结果
                    String resultStr = data.getStringExtra("result");
                    LogUtil.e(MainActivity.TAG, resultStr);
                    UMSData umsData = JSON.parseObject(resultStr, UMSData.class);
                    if ("0".equals(umsData.getResultCode())) {
                        UMSTransData transData = umsData.getTransData();
                        if (transData != null) {
                            LogUtil.i(MainActivity.TAG, "消费结果:" + transData.getResCode() + " - " + JSON.toJSONString(transData));
                            if ("00".equals(transData.getResCode()) && "消费".equals(transData.getTransChnName())) {
                                //支付成功
                                bankConsumeSuccess(JSON.toJSONString(transData));
                            } else if ("00".equals(transData.getResCode()) && "撤销".equals(transData.getTransChnName())) {
                                bankCancelSuccess(JSON.toJSONString(transData));
                            } else if ("00".equals(transData.getResCode()) && "退货".equals(transData.getTransChnName())) {
                                bankRefundSuccess(JSON.toJSONString(transData));
                            } else if ("撤销".equals(transData.getTransChnName())) {
                                bankCancelFailed(JSON.toJSONString(transData));
                            } else if ("退货".equals(transData.getTransChnName())) {
                                bankRefundFailed(JSON.toJSONString(transData));
                            } else if (!CommonUtil.isNull(transData.getResCode()) && !CommonUtil.isNull(transData.getResDesc())) {
                                //支付失败
                                bankConsumeFailed(JSON.toJSONString(transData));
                            } else {
                                bankConsumeFailed(JSON.toJSONString(transData));
                            }
                        } else {
                            bankConsumeFailed("银联商务返回数据为空");
                        }
                    } else {
                        bankConsumeFailed(JSON.toJSONString(umsData));
                    }
                    break;
                // Handles a picker that returns "select_result"; only the LJWebView callbacks are
                // answered, and only the first path is used.
                case 2:
                    List<String> photoList = data.getStringArrayListExtra("select_result");
                    if(photoList == null || photoList.size() == 0){
                        Toast.makeText(MainActivity.this,"所选照片无效，请重新选择",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (mUploadMsg4 == null && mUploadMsg5 == null) {
                        Toast.makeText(MainActivity.this,"您手机的安卓版本不支持图片上传",Toast.LENGTH_LONG).show();
                        return;
                    }
                    String picPath = photoList.get(0);
                    LogUtil.i("AndyOn","选择图片的地址picPath==" + picPath);
                    try {
                        Uri uri = Uri.fromFile(new File(picPath));
                        LogUtil.i("AndyOn","选择图片的地址uri==" + uri.toString());
                        Uri uri2 = Uri.parse(Uri.decode(uri.toString()));
                        LogUtil.i("AndyOn","选择图片的地址uri==" + uri2.toString());
                        if (mUploadMsg4 != null) {
                            mUploadMsg4.onReceiveValue(uri2);
                        }
                        if (mUploadMsg5 != null) {
                            Uri[] uris = {uri2};
                            mUploadMsg5.onReceiveValue(uris);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mUploadMsg4 = null;
                    mUploadMsg5 = null;
                    break;
                // The scanner's "result" extra is handed to onScanResult, which passes it to the
                // page's scanQRCodeSuccess.
                case Constant.REQUEST_CODE_SCAN:
                    Bundle scanInfo = data.getExtras();
                    String scanResult = scanInfo.getString("result");
                    onScanResult(scanResult);
                    break;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUploadMsg4 != null) {
            mUploadMsg4.onReceiveValue(null);
            mUploadMsg4 = null;
        }
        if (mUploadMsg5 != null) {
            mUploadMsg5.onReceiveValue(null);
            mUploadMsg5 = null;
        }
        if (mUploadMsgWebkit4 != null) {
            mUploadMsgWebkit4.onReceiveValue(null);
            mUploadMsgWebkit4 = null;
        }
        if (mUploadMsgWebkit5 != null) {
            mUploadMsgWebkit5.onReceiveValue(null);
            mUploadMsgWebkit5 = null;
        }
        // Each acquire here is matched by the release in onPause, so the lock is held only while
        // the activity is resumed.
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        shutdownBaseService();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    private PowerManager.WakeLock mWakeLock;

    /**
     * Clears the GP and HPRT flags, unregisters the USB receiver and nulls it so a later
     * registerGpPrinterReceiver starts fresh, then disconnects the NT210. Any exception, such as
     * unregistering a receiver that was never registered, is swallowed.
     */
    private void closePrinter() {
        try {
            isGpPrinterConnected = false;
            isHprtConnected = false;
            if (mGpBroadcastReceiver != null) {
                unregisterReceiver(mGpBroadcastReceiver);//注销广播
                mGpBroadcastReceiver = null;
            }
            disconnectSunmiPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        if (sunmiPayReceiver != null) {
            unregisterReceiver(sunmiPayReceiver);
        }
        DeviceConnFactoryManager.closeAllPort();//断开所有端口
        if (threadPool != null) {
            threadPool.stopThreadPool();
            threadPool = null;
        }
        if (connService != null && (model.contains(MODEL_SUNMI_T2) || model.contains("D2s_PLUS"))) {
            unbindService(connService);
        }
        closePrinter();
        unregisterNetworkChangeReceiver();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
    }

    /**
     * Request codes that showImageSelector and toImgSel start their activities with, matched in
     * onActivityResult.
     */
    public final int REQUEST_LIST_CODE = 1009;
    public final int REQUEST_CAMERA_CODE = 1010;
    ISCameraConfig cameraConfig = new ISCameraConfig.Builder()
            .build();
    ISListConfig config = new ISListConfig.Builder()
            // 是否多选
            .multiSelect(false)
            // 是否记住上次选中记录
            .rememberSelected(false)
            // “确定”按钮背景色
            .btnBgColor(Color.GRAY)
            // “确定”按钮文字颜色
            .btnTextColor(Color.BLUE)
            // 使用沉浸式状态栏
            .statusBarColor(Color.parseColor("#3F51B5"))
            // 标题
            .title("图片")
            // 标题文字颜色
            .titleColor(Color.WHITE)
            // TitleBar背景色
            .titleBgColor(Color.parseColor("#3F51B5"))
            // 裁剪大小。needCrop为true的时候配置
            .cropSize(1, 1, 200, 200)
            .needCrop(true)
            // 第一个是否显示相机
            .needCamera(false)
            // 最大选择图片数量
            .maxNum(9)
            .build();

    @Override
    public void onPageFinished() {
        LogUtil.i("onPageFinish");
        if (rlWelcome != null) {
            rlWelcome.setVisibility(View.GONE);
            tvVersion.setVisibility(View.GONE);
        }
    }

    private boolean isWebViewloadError = false;

    @Override
    public void onPageLoadSuccess() {
        LogUtil.i("onPageLoadSuccess", isWebViewloadError ? "页面加载错误" : "页面加载正常");
        if (rlNetError != null && !isWebViewloadError) {
            rlNetError.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedError() {
        LogUtil.i("onReceivedError", "dqt");
    }


    @Override
    public void onImageSave(String imgBase64) {
        LogUtil.e("onImageSave", imgBase64);
        String fileName = DateUtils.getCurrentTime("yyyyMMddHHmmss") + ".jpg";
        saveImageToAlbum(fileName, imgBase64);
    }

    @Override
    public void onSignSuccess(String imgBase64) {
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("customerSignature", "android", imgBase64);
        } else {
            String script = "customerSignature(\"android\", \"" + imgBase64 + "\")";
            LogUtil.e(TAG, script);
            showWV.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    LogUtil.e(TAG, s);
                }
            });
        }
    }

    @Override
    public void onSignFailed(String msg) {
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("customerSignature", "android", "", msg);
        } else {
            String script = "customerSignature(\"android\",\"\" ,\"" + msg + "\")";
            LogUtil.e(TAG, script);
            showWV.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    LogUtil.e(TAG, s);
                }
            });
        }
    }

    /**
     * 扫描支付授权码
     *
     * @param auth_code
     */
    public void onScanResult(String auth_code) {
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("scanQRCodeSuccess", "android", auth_code);
        } else {
            String script = "scanQRCodeSuccess(\"android\", " + JSON.toJSONString(auth_code) + ")";
            LogUtil.e(TAG, script);
            showWV.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    LogUtil.e(TAG, s);
                }
            });
        }
    }


    /**
     * Used by the payment callbacks on the LJWebView path; the value returned from the page is
     * only logged.
     */
    private void evaluateJavascript(String script) {
        showWV.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtil.e(TAG, "java 调用 js 接口返回数据 ： " + value);
            }
        });
    }

    @Override
    public void payForSoftwareRenewSuccess(String json) {
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("payForSoftwareRenewSuccess", "android", json);
        } else {
            String script = "payForSoftwareRenewSuccess(\"android\", " + json + ")";
            LogUtil.e(TAG, script);
            evaluateJavascript(script);
        }
    }

    @Override
    public void payForSoftwareRenewFailed(String json) {
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("payForSoftwareRenewFailed", "android", json);
        } else {
            String script = "payForSoftwareRenewFailed(\"android\", " + json + ")";
            LogUtil.e(TAG, script);
            evaluateJavascript(script);
        }
    }

    @Override
    public void bankConsumeSuccess(String json) {
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("bankConsumeSuccess", "android", json);
        } else {
            String script = "bankConsumeSuccess(\"android\", " + json + ")";
            LogUtil.e(TAG, script);
            evaluateJavascript(script);
        }
    }

    @Override
    public void bankConsumeFailed(String json) {
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("bankConsumeFailed", "android", json);
        } else {
            String script = "bankConsumeFailed(\"android\", " + json + ")";
            LogUtil.e(TAG, script);
            evaluateJavascript(script);
        }
    }

    @Override
    public void bankCancelSuccess(String json) {
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("bankCancelSuccess", "android", json);
        } else {
            String script = "bankCancelSuccess(\"android\", " + json + ")";
            LogUtil.e(TAG, script);
            evaluateJavascript(script);
        }
    }

    @Override
    public void bankCancelFailed(String json) {
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("bankCancelFailed", "android", json);
        } else {
            String script = "bankCancelFailed(\"android\", " + json + ")";
            LogUtil.e(TAG, script);
            evaluateJavascript(script);
        }
    }

    @Override
    public void bankRefundSuccess(String json) {
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("bankRefundSuccess", "android", json);
        } else {
            String script = "bankRefundSuccess(\"android\", " + json + ")";
            LogUtil.e(TAG, script);
            evaluateJavascript(script);
        }
    }

    @Override
    public void bankRefundFailed(String json) {
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("bankRefundFailed", "android", json);
        } else {
            String script = "bankRefundFailed(\"android\", " + json + ")";
            LogUtil.e(TAG, script);
            evaluateJavascript(script);
        }
    }

    /**
     * Relays a payment broadcast or the face-support probe result to the page, spliced unquoted in
     * the same way as the bank callbacks.
     */
    private void sunmiPayResult(String json) {
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("sunmiPayResult", "android", json);
        } else {
            String script = "sunmiPayResult(\"android\", " + json + ")";
            LogUtil.e(TAG, script);
            evaluateJavascript(script);
        }
    }

    /**
     * Returns null after showing a toast when the text is not a JSON object; the bank and payment
     * bridge methods return early on null.
     */
    private JSONObject getJSONObject(String json) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            showMsg("数据转换异常！" + json);
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Spaces and colons are removed from the name, so "a b:c.jpg" becomes "abc.jpg". A string that
     * does not decode to a bitmap reports a conversion failure, and any exception while saving
     * reports that saving failed.
     */
    private void saveImageToAlbum(String imgName, String imgData) {
        if (CommonUtil.isNull(imgData)) {
            showMsg("参数为空，保存图片失败");
            return;
        }
        try {
            Bitmap bitmap = ImageUtils.stringToBitmap(imgData);
            if (bitmap == null) {
                showMsg("图片转换失败");
            } else {
                imgName = imgName.replace(" ", "").replace(":", "");
                LogUtil.i("fileName = " + imgName);
                saveBitmap(bitmap, imgName);
            }
        } catch (Exception e) {
            showMsg("保存图片失败");
            e.printStackTrace();
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Writes a quality-100 JPEG to external storage under DCIM, going into DCIM/Camera for one
     * BRAND value. It closes the stream in finally, then broadcasts a media scan so the gallery
     * lists the file. Exceptions go to the caller.
     */
    public void saveBitmap(Bitmap bitmap, String fileName) throws Exception {
        String path;
        if (android.os.Build.BRAND.equals("Xiaomi")) { // 小米手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }

        File file = new File(path);
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                fileOutputStream.flush();
            }
        } finally {
            fileOutputStream.close();
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path))); //通知系统相册刷新！
        showMsg("保存成功");
    }

    /**
     * Runs on a new thread because the logo is fetched over HTTP. The logo is scaled to width 160
     * and stored on the bill. Only the GP and T2 paths actually print this layout, and the other
     * connected paths show a not-yet-available message.
     */
    private void printBillQt8(BillPrint8 printBill) {
        //启动一个线程,下载logo图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = printBill.getShopLogo();
                    if (CommonUtil.isNotNull(url)) {
                        // A logo that cannot be fetched is left out; the receipt still prints.
                        try {
                            LogUtil.e("url==", url);
                            URL imageUrl = new URL(url);
                            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                            conn.setDoInput(true);
                            conn.connect();
                            InputStream is = conn.getInputStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            is.close();
                            bitmap = scaleImage(bitmap);
                            printBill.setLogoBitmap(bitmap);
                        } catch (Exception e) {
                            LogUtil.e("logo 下载失败:" + e.getMessage());
                        }
                    }
                    // The UMS check comes first, so a UMS terminal never reaches the GP path even
                    // when a GP printer is connected.
                    if (UMSPayUtil.isUMS(context)) {
                        showMsg("打印功能开发中");
                    } else if (isGpPrinterConnected) {
                        GpPrinterUtil.printBillQt8(printBill, printerId);
                    } else if (isHprtConnected) {
                        showMsg("打印功能开发中");
                    } else if (isSunMiNt210) {
                        showMsg("打印功能开发中");
                    } else if (isT2) {
                        Qt8PrintUtil.printBill(printBill, woyouService, callback);
                    } else {
                        showMsg("打印功能开发中");
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    LogUtil.e("异步打印失败e:" + e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.e("异步打印失败e1:" + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("异步打印失败e2:" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Same logo download as the qt8 path, but the layout is then chosen from printType in the
     * original JSON; when that field is missing, a cash receipt is printed with a null type.
     */
    private void printBillDqt(BillPrint printBill, JSONObject jsonObject) {
        //启动一个线程,下载logo图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = printBill.getPrintLogo();
                    if (CommonUtil.isNotNull(url)) {
                        // A logo that cannot be fetched is left out; the receipt still prints.
                        try {
                            LogUtil.e("url==", url);
                            URL imageUrl = new URL(url);
                            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                            conn.setDoInput(true);
                            conn.connect();
                            InputStream is = conn.getInputStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            is.close();
                            bitmap = scaleImage(bitmap);
                            printBill.setLogoBitmap(bitmap);
                        } catch (Exception e) {
                            LogUtil.e("logo 下载失败:" + e.getMessage());
                        }
                    }
                    if (jsonObject.has(PRINT_TYPE)) {
                        String printType = jsonObject.getString(PRINT_TYPE);
                        LogUtil.i("printType", printType);
                        if (PRINT_TYPE_CARD_SELL.equals(printType)) {
                            printCardSell(printBill, PRINT_TYPE_CARD_SELL);
                        } else if (PRINT_TYPE_CARD_TOPUP.equals(printType)) {
                            printCardSell(printBill, PRINT_TYPE_CARD_TOPUP);
                        } else if (PRINT_TYPE_CASH_PAY_CODE.equals(printType)) {
                            printCash(printBill, PRINT_TYPE_CASH_PAY_CODE);
                        } else if (PRINT_TYPE_CARD_STANDARD.equals(printType)) {
                            printStandard(printBill);
                        } else {
                            showMsg("不支持的打印类别 ： " + printType);
                        }
                    } else {
                        printCash(printBill, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("异步打印失败e2:" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Trips when both returnBitMap threads call await. The action runs on the last thread to
     * arrive and then prints billPrint through the T2 service or the Bluetooth list. The barrier
     * resets after each trip, so the next "mr" request can reuse it.
     */
    CyclicBarrier cyclicBarrier = new CyclicBarrier(2, new Runnable() {
        @Override
        public void run() {
            //logo 和小票图片两个下载线程都执行完毕后再打印
            try {
                if (isT2) {
                    MrPrintUtil.printMrT2(billPrint, woyouService);
                } else {
                    ZiCoxPrinter.listBluetoothDevice(MainActivity.this, billPrint, PRINT_TYPE_MR_STANDARD);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });

    /**
     * Each call starts one thread. Type 1 stores a logo and type 2 a sign image. On T2 the image
     * is scaled to width 160 (the logo is also cut round); elsewhere compressPic fits it into
     * width 140 on white.
     */
    private void returnBitMap(final String url, final int type) {
        //启动一个线程,下载图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty url skips the download but still reaches await below;
                // JsObject.printBill relies on this by always starting both threads.
                if (CommonUtil.isNotNull(url)) {
                    LogUtil.e("url==", url);
                    URL imageUrl = null;
                    try {
                        // A malformed url leaves imageUrl null, so openConnection throws in the
                        // next block; that is caught, and the thread still reaches the barrier.
                        imageUrl = new URL(url);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    try {
                        HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        switch (type) {
                            case 1: //logo
                                if (isT2) {
                                    bitmap = scaleImage(bitmap);
                                    bitmap = makeRoundCorner(bitmap);
                                    billPrint.setLogoBitmap(bitmap);
                                } else {
                                    bitmap = compressPic(bitmap);
                                    billPrint.setLogoBitmap(bitmap);
                                }
                                break;
                            case 2: //小票图片
                                if (isT2) {
                                    bitmap = scaleImage(bitmap);
                                    billPrint.setSignBitmap(bitmap);
                                } else {
                                    bitmap = compressPic(bitmap);
                                    billPrint.setSignBitmap(bitmap);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    cyclicBarrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Uniform scale to 160 px wide: a 320×200 bitmap gets factor 0.5 and comes out 160×100, and an
     * 80 px wide one is enlarged by 2.
     */
    private Bitmap scaleImage(Bitmap org) {
        float width = org.getWidth();
        float height = org.getHeight();
        float newWidth = 160f;
        float scale = newWidth / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(org, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * 根据指定的宽度 进行等比压缩
     *
     * @param bitmap 需要压缩的图片
     * @return 压缩后的图片
     */
    public static Bitmap compressPic(Bitmap bitmap) {
        // 获取这个图片的宽和高
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // 指定的缩放宽度
        int newWidth = 140;
        Double scale = new BigDecimal(Double.toString(newWidth)).divide(new BigDecimal(Double.toString(width)), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        Double newHeight = new Double(scale * height);
        // 创建一个bitmap
        Bitmap bit = Bitmap.createBitmap(newWidth, newHeight.intValue(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bit);
        mCanvas.drawColor(Color.WHITE);
        mCanvas.drawBitmap(bitmap, new Rect(0, 0, (int) width, (int) height), new Rect(0, 0, newWidth, newHeight.intValue()), null);
        return bit;
    }

    /**
     * Draws a filled round rect over the centred square of side min(width, height) with radius
     * half that side, which makes a circle, then keeps the source only inside it through SRC_IN.
     * For 200×100 the square is (50,0)-(150,100) with radius 50. The output keeps the full size
     * with transparent corners.
     */
    private Bitmap makeRoundCorner(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = 0, top = 0, right = width, bottom = height;
        // Integer division happens before the float conversion, so an odd height of 101 gives
        // radius 50.
        float roundPx = height / 2;
        if (width > height) {
            left = (width - height) / 2;
            top = 0;
            right = left + height;
            bottom = height;
        } else if (height > width) {
            left = 0;
            top = (height - width) / 2;
            right = width;
            bottom = top + width;
            roundPx = width / 2;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(left, top, right, bottom);
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Same priority as printCardSell and printCash: UMS terminal, GP, HPRT, NT210, T2 service,
     * then the Bluetooth device list for anything not connected.
     */
    private void printStandard(BillPrint printBill) {
        if (UMSPayUtil.isUMS(this)) {
            UMSPrintUtils.deviceServiceLogin(this, UMSPrintUtils.buildStandardText(printBill));
        } else if (isGpPrinterConnected) {
            GpPrinterUtil.printStandard(printBill, printerId);
        } else if (isHprtConnected) {
            HprtPrinterUtil.printStandard(printBill);
        } else if (isSunMiNt210) {
            SunMiPrinterUtil.printStandard(printBill);
        } else if (isT2) {
            printStandardT2(printBill);
        } else {
            ZiCoxPrinter.listBluetoothDevice(MainActivity.this, printBill, PRINT_TYPE_CARD_STANDARD);
        }
    }

    private void printCardSell(BillPrint printBill, String printType) {
        if (UMSPayUtil.isUMS(this)) {
            UMSPrintUtils.deviceServiceLogin(this, UMSPrintUtils.buildCardSellText(printBill, printType));
        } else if (isGpPrinterConnected) {
            GpPrinterUtil.printCardSell(printBill, printType, printerId);
        } else if (isHprtConnected) {
            HprtPrinterUtil.printCardSell(printBill, printType);
        } else if (isSunMiNt210) {
            SunMiPrinterUtil.printCardSell(printBill, printType);
        } else if (isT2) {
            printCardSellT2(printBill, printType);
        } else {
            ZiCoxPrinter.listBluetoothDevice(MainActivity.this, printBill, printType);
        }
    }

    /**
     * Card sale or top-up receipt on the T2 service. The title block is bold, alignment 1 and line
     * height 34. Body rows use alignment 0 and fontSizeNormal, and each table's column widths add
     * up to 36. The first row of a table uses line height 32 and later rows 30.
     */
    private void printCardSellT2(BillPrint printBill, String printType) {
        try {
            woyouService.setAlignment(1, null);
            woyouService.setFontSize(fontSizeTitle, null);
            String cashDesc;
            String busDate;
            // Sale receipts take their date from createTime formatted as yyyy-MM-dd HH:mm; top-ups
            // use the bill's prepared date text.
            if (PRINT_TYPE_CARD_SELL.equals(printType)) {
                cashDesc = "办卡";
                busDate = DateUtils.formatDate(printBill.getCreateTime(), "yyyy-MM-dd HH:mm");
            } else {
                cashDesc = "充值";
                busDate = printBill.getDateText();
            }
            setBoldOn(true);
            setLineHeight(34);
            printText(printBill.getCurShop().getName());
            if (printBill.getLogoBitmap() != null) {
                woyouService.printBitmapCustom(printBill.getLogoBitmap(), 2, callback);
                woyouService.lineWrap(1, callback);
            }
            String cashTitle = cashDesc + "小单";
            // A reprint count is added to the title, so a print index of 2 prints the title with
            // "(第2次打印)" after it.
            if (CommonUtil.isNotNull(printBill.getPrintIndex())) {
                cashTitle = cashTitle + "(第" + printBill.getPrintIndex() + "次打印)";
            }
            printText(cashTitle);
            setBoldOn(false);
            setLineHeight(0);
            woyouService.lineWrap(1, null);
            printSplit();
            woyouService.setFontSize(fontSizeNormal, null);
            woyouService.setAlignment(0, null);
            printText(cashDesc + "单号：" + printBill.getBillId());
            printText(cashDesc + "日期：" + busDate);
            printText("会员姓名：" + CommonUtil.formatSunMiPrintString(printBill.getUserName()));
            printText("会员卡号：" + CommonUtil.formatSunMiPrintString(printBill.getCardNo()));
            printText("会员类型：" + CommonUtil.formatSunMiPrintString(printBill.getCardTypeName()));
            if (PRINT_TYPE_CARD_TOPUP.equals(printType)) {
                String storeType;
                // The change method defaults to the deposit label when the bill has no store type
                // text.
                if (CommonUtil.isNull(printBill.getStoreTypeText())) {
                    storeType = "存款";
                } else {
                    storeType = CommonUtil.formatSunMiPrintString(printBill.getStoreTypeText());
                }
                printText("异动方式：" + storeType);
            }
            printSplit();
            setBoldOn(true);
            printText("账户明细");
            setBoldOn(false);
            woyouService.printerInit(null);
            if (!CommonUtil.isEmpty(printBill.getAccList())) {
                printSplit();
                setLineHeight(0);
                int[] indexCountWidth;
                int[] indexCountWeight;
                String[] indexCountText;
                // Sale tables show name and balance at widths 26+10; top-up tables add the changed
                // amount at 16+10+10.
                if (PRINT_TYPE_CARD_SELL.equals(printType)) {
                    indexCountText = new String[]{"账户名称", "余额"};
                    indexCountWidth = new int[]{26, 10};
                    indexCountWeight = new int[]{0, 2};
                } else {
                    indexCountText = new String[]{"账户名称", "异动", "余额"};
                    indexCountWidth = new int[]{16, 10, 10};
                    indexCountWeight = new int[]{0, 2, 2};
                }
                printColumnsString(indexCountText, indexCountWidth, indexCountWeight);
                int indexCount = 0;
                for (AccountEx account : printBill.getAccList()) {
                    if (indexCount == 0) {
                        setLineHeight(32);
                    } else {
                        setLineHeight(30);
                    }
                    indexCount++;
                    String[] countDetailText;
                    if (PRINT_TYPE_CARD_SELL.equals(printType)) {
                        countDetailText = new String[]{CommonUtil.formatSunMiPrintString(account.getName()), account.getBalance()};
                    } else {
                        countDetailText = new String[]{CommonUtil.formatSunMiPrintString(account.getName()), account.getAddAmt(), account.getBalance()};
                    }
                    printColumnsString(countDetailText, indexCountWidth, indexCountWeight);
                }
            }
            if (!CommonUtil.isEmpty(printBill.getPayDetails())) {
                printSplit();
                setLineHeight(0);
                String[] indexCountText = {"支付明细", "金额"};
                int[] indexCountWidth = {26, 10};
                int[] indexCountWeight = {0, 2};
                printColumnsString(indexCountText, indexCountWidth, indexCountWeight);
                int indexCount = 0;
                for (PayWay billingPayWay : printBill.getPayDetails()) {
                    if (indexCount == 0) {
                        setLineHeight(32);
                    } else {
                        setLineHeight(30);
                    }
                    indexCount++;
                    String[] countDetailText = {CommonUtil.formatSunMiPrintString(billingPayWay.getPayWay()), NumberUtils.formatNumber(billingPayWay.getPayAmt(), 1)};
                    printColumnsString(countDetailText, indexCountWidth, indexCountWeight);
                }
            }

            if (!CommonUtil.isEmpty(printBill.getSaleEmpList())) {
                printSplit();
                setLineHeight(0);
                String[] indexCountText = {"销售人员", "业绩比例"};
                int[] indexCountWidth = {26, 10};
                int[] indexCountWeight = {0, 2};
                printColumnsString(indexCountText, indexCountWidth, indexCountWeight);
                int indexCount = 0;
                for (SaleEmp billingSaleEmp : printBill.getSaleEmpList()) {
                    if (indexCount == 0) {
                        setLineHeight(32);
                    } else {
                        setLineHeight(30);
                    }
                    indexCount++;
                    String[] countDetailText = {CommonUtil.formatSunMiPrintString(billingSaleEmp.getSellerName()), CommonUtil.formatSunMiPrintString(billingSaleEmp.getScale()) + "%"};
                    printColumnsString(countDetailText, indexCountWidth, indexCountWeight);
                }
            }
            printSplit();
            setLineHeight(31);
            printText("备注：" + CommonUtil.formatSunMiPrintString(printBill.getRemark()));
            printText("门店电话：" + CommonUtil.formatSunMiPrintString(printBill.getCurShop().getPhone()));
            printText("门店地址：" + CommonUtil.formatSunMiPrintString(printBill.getCurShop().getAddress()));
            if (CommonUtil.isNotNull(printBill.getPrintThanking())) {
                printText(printBill.getPrintThanking());
            } else {
                printText("感谢您的光临！");
            }
            printText("收银员：" + printBill.getUserId());
            printText("签字：");
            printText("\n");
            // Callback results (errors, returned strings) come back through the shared ICallback
            // field below.
            woyouService.cutPaper(callback);
        } catch (RemoteException e) {
            showMsg("打印服务异常");
            e.printStackTrace();
        }
    }

    /**
     * Generic receipt built from three name/value lists. Each non-empty list is preceded by a
     * separator line, and the receipt ends with four line feeds before the cut.
     */
    private void printStandardT2(BillPrint printBill) {
        try {
            woyouService.setAlignment(1, null);
            woyouService.setFontSize(fontSizeTitle, null);
            setBoldOn(true);
            setLineHeight(34);
            printText(printBill.getCurShop().getName());
            if (printBill.getLogoBitmap() != null) {
                woyouService.printBitmapCustom(printBill.getLogoBitmap(), 2, callback);
                woyouService.lineWrap(1, callback);
            }
            printText(printBill.getTitle());
            setBoldOn(false);
            setLineHeight(0);
            woyouService.lineWrap(1, null);

            woyouService.setFontSize(fontSizeNormal, null);
            setLineHeight(26);
            woyouService.setAlignment(0, null);
            printStandardList(printBill.getTopList());
            printStandardList(printBill.getContentList());
            printStandardList(printBill.getOtherList());
            woyouService.lineWrap(4, null);
            woyouService.cutPaper(callback);
        } catch (RemoteException e) {
            showMsg("打印服务异常");
            e.printStackTrace();
        }
    }

    /**
     * An empty or null list prints nothing, not even a separator. A "subTitle" entry gets a blank
     * line before it unless it is the first entry of the list.
     */
    private void printStandardList(List<StandardPrint> topList) {
        try {
            if (!CommonUtil.isEmpty(topList)) {
                printSplit();
                int indexCount = 0;
                for (StandardPrint topBillPrint : topList) {
                    if (indexCount++ != 0) {
                        if ("subTitle".equals(topBillPrint.getType())) {
                            woyouService.lineWrap(1, null);
                        }
                    }
                    printText(topBillPrint.getName() + " " + CommonUtil.formatString(topBillPrint.getValue()));
                }
            }
        } catch (RemoteException e) {
            showMsg("打印服务异常");
            e.printStackTrace();
        }
    }

    /**
     * The cash type passed in only matters on the T2 path, where cashPayCode switches the title to
     * the pre-settlement label.
     */
    private void printCash(BillPrint printBill, String printType) {
        if (UMSPayUtil.isUMS(this)) {
            printCashUMS(printBill);
        } else if (isGpPrinterConnected) {
            GpPrinterUtil.printCash(printBill, printerId);
        } else if (isHprtConnected) {
            HprtPrinterUtil.printCash(printBill);
        } else if (isSunMiNt210) {
            SunMiPrinterUtil.printCash(printBill);
        } else if (isT2) {
            printCashT2(printBill, printType);
        } else {
            ZiCoxPrinter.listBluetoothDevice(MainActivity.this, printBill, PRINT_TYPE_CASH);
        }
    }

    private void printCashUMS(BillPrint printBill) {
        UMSPrintUtils.deviceServiceLogin(this, UMSPrintUtils.buildCashText(printBill));
    }

    /**
     * Cash receipt on the T2 service. Each service or product prints its name on one line at
     * height 32, then an indented price/quantity/discount/amount row at widths 14+6+6+10. Course
     * and payment tables use 18+9+9, and balance tables 26+10.
     */
    private void printCashT2(BillPrint printBill, String printType) {
        try {
            woyouService.setAlignment(1, null);
            woyouService.setFontSize(fontSizeTitle, null);
            setBoldOn(true);
            setLineHeight(34);
            printText(printBill.getCurShop().getName());
            if (printBill.getLogoBitmap() != null) {
                woyouService.printBitmapCustom(printBill.getLogoBitmap(), 2, callback);
                woyouService.lineWrap(1, callback);
            }
            if (PRINT_TYPE_CASH_PAY_CODE.equals(printType)) {
                printText("预结单");
            } else {
                String cashDesc = "收银小单";
                if (CommonUtil.isNotNull(printBill.getPrintIndex())) {
                    cashDesc = cashDesc + "(第" + printBill.getPrintIndex() + "次打印)";
                }
                printText(cashDesc);
            }
            setBoldOn(false);
            setLineHeight(0);
            printSplit();
            woyouService.setFontSize(fontSizeNormal, null);
            woyouService.setAlignment(0, null);
            String busBillId = printBill.getLinkBillingId();
            String busDate;
            // Prefers the prepared creation date text, and falls back to updateDate formatted as
            // yyyy-MM-dd HH:mm.
            if (CommonUtil.isNotNull(printBill.getCreatDateText())) {
                busDate = printBill.getCreatDateText();
            } else {
                busDate = DateUtils.formatDate(printBill.getUpdateDate(), "yyyy-MM-dd HH:mm");
            }
            printText("消费单号：" + busBillId);
            printText("消费日期：" + busDate);
            if (CommonUtil.isNotNull(printBill.getUserTypeText())) {
                printText("客户类型：" + printBill.getUserTypeText());
            }
            // The member block prints only when a card with a card number is present, and each
            // optional card line only when its text is set.
            if (printBill.getCard() != null && CommonUtil.isNotNull(printBill.getCard().getCardNo())) {
                printText("会员名称：" + printBill.getCard().getUserName());
                printText("消费卡号：" + printBill.getCard().getCardNo());
                if (CommonUtil.isNotNull(printBill.getCard().getPrintCardType())) {
                    printText("会员卡类别：" + printBill.getCard().getPrintCardType());
                }
                if (CommonUtil.isNotNull(printBill.getCard().getPrintMobile())) {
                    printText("会员手机：" + printBill.getCard().getPrintMobile());
                }
                if (CommonUtil.isNotNull(printBill.getCard().getPrintEffDate())) {
                    printText("卡有效期：" + printBill.getCard().getPrintEffDate());
                }
                if (CommonUtil.isNotNull(printBill.getCard().getPrintRemark())) {
                    printText("会员备注：" + printBill.getCard().getPrintRemark());
                }
            }
            printSplit();
            setBoldOn(true);
            printText("消费明细");
            String[] indexCountText = {"    标准价", "数量", "折扣", "金额"};
            int[] indexCountWidth = {14, 6, 6, 10};
            int[] indexCountWeight = {0, 2, 2, 2};
            printColumnsString(indexCountText, indexCountWidth, indexCountWeight);
            setBoldOn(false);
            woyouService.printerInit(null);
            printSplit();
            if (!CommonUtil.isEmpty(printBill.getServiceInfos())) {
                indexCountWidth = new int[]{14, 6, 6, 10};
                indexCountWeight = new int[]{0, 2, 2, 2};
                for (ServiceInfo serviceInfo : printBill.getServiceInfos()) {
                    setLineHeight(32);
                    printText(serviceInfo.getProjectName());
                    setLineHeight(30);
                    String[] countDetailText = {"    " + CommonUtil.formatSunMiPrintString(serviceInfo.getPrice())
                            , CommonUtil.formatSunMiPrintString(serviceInfo.getQuantity())
                            , CommonUtil.formatSunMiPrintString(serviceInfo.getDisText())
                            , CommonUtil.formatSunMiPrintString(serviceInfo.getPriceText())};
                    printColumnsString(countDetailText, indexCountWidth, indexCountWeight);
                }
            }
            if (!CommonUtil.isEmpty(printBill.getProductInfos())) {
                indexCountWidth = new int[]{14, 6, 6, 10};
                indexCountWeight = new int[]{0, 2, 2, 2};
                for (ProductInfo productInfo : printBill.getProductInfos()) {
                    setLineHeight(32);
                    printText(productInfo.getProductName());
                    setLineHeight(30);
                    String[] countDetailText = {"    " + CommonUtil.formatSunMiPrintString(productInfo.getPrice())
                            , CommonUtil.formatSunMiPrintString(productInfo.getQuantity())
                            , CommonUtil.formatSunMiPrintString(productInfo.getDisText())
                            , CommonUtil.formatSunMiPrintString(productInfo.getPriceText())};
                    printColumnsString(countDetailText, indexCountWidth, indexCountWeight);
                }
            }
            if (!CommonUtil.isEmpty(printBill.getCourseList())) {
                printSplit();
                setLineHeight(0);
                indexCountText = new String[]{"抵扣", "使用", "剩余"};
                indexCountWidth = new int[]{18, 9, 9};
                indexCountWeight = new int[]{0, 2, 2};
                printColumnsString(indexCountText, indexCountWidth, indexCountWeight);
                int indexCount = 0;
                for (Course course : printBill.getCourseList()) {
                    if (indexCount == 0) {
                        setLineHeight(32);
                    } else {
                        setLineHeight(30);
                    }
                    indexCount++;
                    String[] countDetailText = {CommonUtil.formatSunMiPrintString(course.getProjectName()), CommonUtil.formatSunMiPrintString(course.getQuantity()), CommonUtil.formatSunMiPrintString(course.getRemainCnt())};
                    printColumnsString(countDetailText, indexCountWidth, indexCountWeight);
                }
            }
            if (!CommonUtil.isEmpty(printBill.getPayList())) {
                printSplit();
                setLineHeight(0);
                indexCountText = new String[]{"支付明细", "消费", "剩余"};
                indexCountWidth = new int[]{18, 9, 9};
                indexCountWeight = new int[]{0, 2, 2};
                printColumnsString(indexCountText, indexCountWidth, indexCountWeight);
                int indexCount = 0;
                for (BillingPayWay billingPayWay : printBill.getPayList()) {
                    if (indexCount == 0) {
                        setLineHeight(32);
                    } else {
                        setLineHeight(30);
                    }
                    indexCount++;
                    String[] countDetailText = {CommonUtil.formatSunMiPrintString(billingPayWay.getPayCodeName()), CommonUtil.formatSunMiPrintString(billingPayWay.getPayAmt()), CommonUtil.formatSunMiPrintString(billingPayWay.getRemainAmt())};
                    printColumnsString(countDetailText, indexCountWidth, indexCountWeight);
                }
            }
            if (!CommonUtil.isEmpty(printBill.getCardAccList())) {
                printSplit();
                setLineHeight(0);
                indexCountText = new String[]{"账户余额", "剩余"};
                indexCountWidth = new int[]{26, 10};
                indexCountWeight = new int[]{0, 2};
                printColumnsString(indexCountText, indexCountWidth, indexCountWeight);
                int indexCount = 0;
                for (Account account : printBill.getCardAccList()) {
                    if (indexCount == 0) {
                        setLineHeight(32);
                    } else {
                        setLineHeight(30);
                    }
                    indexCount++;
                    String[] countDetailText = {CommonUtil.formatSunMiPrintString(account.getName()), NumberUtils.formatNumber(account.getBalance(), 1)};
                    printColumnsString(countDetailText, indexCountWidth, indexCountWeight);
                }
            }
            if (!CommonUtil.isEmpty(printBill.getCardCourseList())) {
                printSplit();
                setLineHeight(0);
                indexCountText = new String[]{"品项余额", "剩余"};
                indexCountWidth = new int[]{26, 10};
                indexCountWeight = new int[]{0, 2};
                printColumnsString(indexCountText, indexCountWidth, indexCountWeight);
                int[] remainAmtWidth = new int[]{36};
                int[] remainAmtWeight = new int[]{2};
                // Each course prints its remaining count with the "次" suffix; a remaining amount
                // adds a second, single full-width (36) row prefixed with ￥.
                for (Course course : printBill.getCardCourseList()) {
                    setLineHeight(32);
                    String[] countDetailText = {CommonUtil.formatSunMiPrintString(course.getProjectName()), course.getRemainCnt() + "次"};
                    printColumnsString(countDetailText, indexCountWidth, indexCountWeight);
                    if (CommonUtil.isNotNull(course.getRemainAmt())) {
                        setLineHeight(30);
                        countDetailText = new String[]{"￥" + course.getRemainAmt()};
                        printColumnsString(countDetailText, remainAmtWidth, remainAmtWeight);
                    }
                }
            }
            if (!CommonUtil.isEmpty(printBill.getCardPackageList())) {
                printSplit();
                setLineHeight(0);
                indexCountText = new String[]{"套餐余额", "剩余"};
                indexCountWidth = new int[]{26, 10};
                indexCountWeight = new int[]{0, 2};
                printColumnsString(indexCountText, indexCountWidth, indexCountWeight);
                for (ComboNos comboNos : printBill.getCardPackageList()) {
                    setLineHeight(32);
                    String[] countDetailText = {CommonUtil.formatSunMiPrintString(comboNos.getGda03c()), comboNos.getGte06f() + "次"};
                    printColumnsString(countDetailText, indexCountWidth, indexCountWeight);
                }
            }
            // A pay-code URL adds a centred QR code of size qrCodeSize at error level qrErrorLevel
            // between separators, then alignment goes back to 0.
            if (CommonUtil.isNotNull(printBill.getPayCodeUrl())) {
                woyouService.setAlignment(1, null);
                printSplit();
                woyouService.printQRCode(printBill.getPayCodeUrl(), qrCodeSize, qrErrorLevel, null);
                woyouService.setAlignment(0, null);
            }
            printSplit();
            setLineHeight(31);
            printText("备注：" + CommonUtil.formatSunMiPrintString(printBill.getSettleRemark()));
            printText("门店电话：" + CommonUtil.formatSunMiPrintString(printBill.getCurShop().getPhone()));
            printText("门店地址：" + CommonUtil.formatSunMiPrintString(printBill.getCurShop().getAddress()));
            if (CommonUtil.isNotNull(printBill.getPrintThanking())) {
                printText(printBill.getPrintThanking());
            } else {
                printText("感谢您的光临！");
            }
            printText("收银员：" + printBill.getUserId());
            printText("签字：");
            woyouService.lineWrap(1, null);
            woyouService.cutPaper(callback);
        } catch (RemoteException e) {
            showMsg("打印服务异常");
            e.printStackTrace();
        }
    }

    //T2机型打印的结果回调
    ICallback callback = new ICallback.Stub() {
        @Override
        public void onRunResult(final boolean isSuccess) {
            LogUtil.i(TAG, "执行结果： " + isSuccess);
        }

        @Override
        public void onReturnString(final String value) {
            MainActivity.this.showMsg("返回结果： " + value);
        }

        @Override
        public void onRaiseException(int code, final String msg) {
            LogUtil.e("打印异常:code=" + code + ", msg=" + msg);
            MainActivity.this.showMsg("异常： " + msg);
        }

        @Override
        public void onPrintResult(int code, String msg) {
            LogUtil.i(TAG, "打印结果： code= " + code + ", msg" + msg);
        }
    };

    /**
     * These wrappers all use the current woyouService and let RemoteException reach the T2 layout
     * methods, which catch it and show the print-service error.
     */
    private void printText(String text) throws RemoteException {
        T2PrinterUtil.printText(text, woyouService);
    }

    private void printColumnsString(String[] text, int[] width, int[] weight) throws RemoteException {
        T2PrinterUtil.printColumnsString(text, width, weight, woyouService);
    }

    private void setLineHeight(int px) throws RemoteException {
        T2PrinterUtil.setLineHeight(px, woyouService);
    }

    private void setBoldOn(boolean on) throws RemoteException {
        T2PrinterUtil.setBoldOn(on, woyouService);
    }

    private void printSplit() throws RemoteException {
        T2PrinterUtil.printSplit(woyouService);
    }

    /**
     * Values passed to the T2 service by the layouts: titles at font size 30, body at 26, and QR
     * codes at size 6 with error level 3.
     */
    private int qrCodeSize = 6, qrErrorLevel = 3, fontSizeTitle = 30, fontSizeNormal = 26, fontSizeNormal2 = 24;

    /**
     * Failure re-initialises PaymentService and asks the user to retry. Success does nothing here,
     * because the transaction result arrives later as a broadcast handled by sunmiPayReceiver.
     */
    public void callPayment(String payload) {
        PaymentService.getInstance().callPayment(payload, new PaymentService.PaymentCallback() {
            @Override
            public void callSuccess() {
            }

            @Override
            public void callFail() {
                PaymentService.getInstance().init(getApplication());
                showMsg("调用收银台失败，请重试");
            }
        });
    }

    /**
     * Returns true on the first attached USB device whose product and vendor ids equal a cameraMap
     * pair parsed from hex; with no such device, or an empty list, it returns false.
     */
    private boolean isCurrentDeviceConnected() {
        UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);//获取USB服务
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        LogUtil.i(TAG, "isCurrentDeviceConnected, size = " + (deviceList == null ? 0 : deviceList.size()));
        for (String key : deviceList.keySet()) {
            UsbDevice usbDevice = deviceList.get(key);
            if (usbDevice == null) {
                continue;
            }
            LogUtil.i(TAG, Integer.toHexString(usbDevice.getProductId()) + " - " + Integer.toHexString(usbDevice.getVendorId()) + ", 0404 = " + Integer.valueOf("0404", 16));
            for (String pid : cameraMap.keySet()) {
                if ((Integer.valueOf(pid, 16) == usbDevice.getProductId()) && (Integer.valueOf(cameraMap.get(pid), 16) == usbDevice.getVendorId())) {
                    LogUtil.i(TAG, "匹配成功 = " + pid + ", " + cameraMap.get(pid));
                    return true;
                }
            }
        }
        return false;
    }

    HashMap<String, String> cameraMap = new HashMap<>(16);

    RecyclerView recyclerView;
    Button btnTestBokaApi;
    CommandAdapter commandAdapter;
    List<String> commandResultList;
    /**
     * Set by the location and Wi-Fi bridge methods. jsCallName is the page function that
     * jsCallBack, jsWifiCallBack, jsNoWifi and NetworkChangeReceiver invoke, so the latest bridge
     * call decides where later network events go.
     */
    public String jsParam, jsCallName;


    /**
     * Set only by ACTION_CONN_STATE broadcasts and cleared by disconnects; the print routers pick
     * the GP path while it is true.
     */
    private boolean isGpPrinterConnected = false;
    /**
     * Message codes handled by mHandler.
     */
    private static final int CONN_PRINTER = 0x12;
    private static final int CONN_STATE_DISCONN = 0x7;
    private static final int PRINTER_COMMAND_ERROR = 0x08;
    private UsbManager usbManager;
    /**
     * Slot index into DeviceConnFactoryManager's manager array; it is never reassigned here, so
     * every GP call uses slot 0.
     */
    private int printerId = 0;
    private PendingIntent mPermissionIntent;
    private BroadcastReceiver mGpBroadcastReceiver;
    //打印次数
    private int printcount = 0;
    //是否连续打印
    private boolean continuityprint = false;
    //ESC查询打印机实时状态指令
    private byte[] esc = new byte[]{0x10, 0x04, 0x02};
    //CPCL查询打印机实时状态指令
    private byte[] cpcl = new byte[]{0x1b, 0x68};
    //TSC查询打印机实时状态指令
    private byte[] tsc = new byte[]{0x1b, '!', '?'};

    private boolean isHprtConnected = false;
    /**
     * Shared by the PendingIntent in connectHprtUsbPrinter, the receiver's filter and its switch;
     * all three must hold the same string.
     */
    private final String ACTION_USB_PERMISSION_HPRT = "com.PRINTSDKSample";

    volatile PreferencesUtils preferencesUtils = PreferencesUtils.getInstance();

    private ThreadPool threadPool;

    public static final String WIFI_SSID_NONE = "<unknown ssid>";

    /**
     * Concurrent queue because playMusic adds from the bridge thread while playMedia polls on the
     * main thread; it is created on the first playMusic call.
     */
    private volatile Queue<String> mediaQueue;


    /**
     * Only logs up to five geocoded addresses for each fix; nothing from it reaches the page.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            LogUtil.e(TAG, "onLocationChanged ************************");
            List<Address> addresses = new ArrayList<>();
            Geocoder geocoder = new Geocoder(context);
            try {
                addresses = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 5);
            } catch (IOException e) {
                e.printStackTrace();
            }
            for (Address address : addresses) {
                LogUtil.e(TAG, "onLocationChanged：" + JSON.toJSONString(address));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtil.e(TAG, "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.e(TAG, "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.e(TAG, "onProviderDisabled");
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONN_STATE_DISCONN:
                    // The flag is cleared even when the slot is empty or already disconnected.
                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId] != null &&
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].getConnState()) {
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].closePort(printerId);
                        Utils.toast(MainActivity.this, getString(R.string.str_disconnect_success));
                    }
                    isGpPrinterConnected = false;
                    break;
                case PRINTER_COMMAND_ERROR:
                    Utils.toast(MainActivity.this, getString(R.string.str_choice_printer_command));
                    break;
                case CONN_PRINTER:
                    Utils.toast(MainActivity.this, getString(R.string.str_cann_printer));
                    break;
                case 9:
                    //网口连接
                    Bundle bundle = msg.getData();
                    String ip = bundle.getString("Ip");
                    String port = bundle.getString("Port");
                    new DeviceConnFactoryManager.Build()
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                            .setIp(ip)
                            .setId(printerId)
                            .setPort(Integer.parseInt(port))
                            .build();
                    threadPool = ThreadPool.getInstantiation();
                    threadPool.addTask(new Runnable() {
                        @Override
                        public void run() {
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].openPort();
                        }
                    });
                    break;
                // Any other code builds a network connection to a fixed address and port and opens
                // it through the existing threadPool.
                default:
                    new DeviceConnFactoryManager.Build()
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                            .setIp("192.168.2.227")
                            .setId(printerId)
                            .setPort(9100)
                            .build();
                    threadPool.addTask(new Runnable() {
                        @Override
                        public void run() {
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].openPort();
                        }
                    });
                    break;
            }
        }
    };
    /**
     * Null until the T2 service binds and again after it disconnects; the T2 layouts, the club
     * printer and the barrier action all use this field.
     */
    private IWoyouService woyouService;
    private boolean isT2 = false;
    private final String MODEL_SUNMI_T2 = "T2";
    ActivityManager activityManager;
    ActivityManager.MemoryInfo info;
    /**
     * Recreated by initBaseService; onStop shuts it down and onStart rebuilds it.
     */
    public ScheduledExecutorService baseExecService;
    private ServiceConnection connService = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
        }
    };
    private ResultReceiver sunmiPayReceiver;
    private Handler handler;


    private Runnable memoryTask = new Runnable() {
        @Override
        public void run() {
            showMemoryInfo();
        }
    };

    public void startUploadService() {
        initBaseService();
    }

    /**
     * The previous executor is shut down first, so only one runs at a time. Logs are uploaded once
     * right away, and the memory report runs 3 s later and then every 60 s; shutdown cancels that
     * periodic task under the executor's default policy.
     */
    public void initBaseService() {
        shutdownBaseService();
        baseExecService = new ScheduledThreadPoolExecutor(5);
        baseExecService.execute(uploadTask);
        baseExecService.scheduleAtFixedRate(memoryTask, 3, 60, TimeUnit.SECONDS);
    }

    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            LogCollector.uploadLog();
        }
    };

    private void shutdownBaseService() {
        LogUtil.i("shutdownBaseService ================= ");
        if (baseExecService != null) {
            baseExecService.shutdown();
        }
    }

    /**
     * True while the update dialog is open; either dialog button sets it back to false.
     */
    private boolean bDownloading = false;

    /**
     * 更新弹窗
     */
    private void showUpDialog(String versionName, String versionDesc) {
        bDownloading = true;
        DialogUpdate2 updateDialog = new DialogUpdate2(MainActivity.this, versionName, versionDesc, new IClick() {
            @Override
            public void onCancel() {
                bDownloading = false;
            }

            @Override
            public void onUpdate() {
                bDownloading = false;
            }
        });
        updateDialog.show();
    }

    StringBuilder logBuilder;

    // 1M=2的20次方=1024x1024B=1048576B
    private void showMemoryInfo() {
        if (activityManager == null) {
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        }

        int memoryClass = activityManager.getMemoryClass();

        if (info == null) {
            info = new ActivityManager.MemoryInfo();
        }
        activityManager.getMemoryInfo(info);

        if (logBuilder == null) {
            logBuilder = new StringBuilder();
        } else {
            logBuilder.setLength(0);
        }
        logBuilder.append("\n    系统剩余内存: ").append(info.availMem).append(" / ").append(info.availMem / 1048576L).append("M;")
                .append("\n    系统是否处于低内存运行: ").append(info.lowMemory)
                .append("\n    当系统剩余内存低于: ").append(info.threshold).append(" / ").append(info.threshold / 1048576L).append("M时就看成低内存运行").append(";");

        float maxMemory = (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024));
        float totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024));
        float freeMemory = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));
        logBuilder.append("\n    memory:").append(memoryClass).append("M");
        logBuilder.append("\n    maxMemory:").append(maxMemory).append("M");
        logBuilder.append("\n    totalMemory:").append(totalMemory).append("M");
        logBuilder.append("\n    freeMemory:").append(freeMemory).append("M");
        LogUtil.e(TAG, logBuilder.toString());
    }


    /**
     * @param ipAddress 测试的地址
     * @param pingTimes ping次数
     * @param timeOut   超时时间 单位:秒
     */
    public boolean ping3(String ipAddress, int pingTimes, int timeOut) {
        try {
            String ping = "ping -c " + pingTimes + " -w " + timeOut + " " + ipAddress;
            LogUtil.e("exec cmd: " + ping);
            //-c控制次数，-w控制时间
            Process process = Runtime.getRuntime().exec(ping);
            int exitValue = process.waitFor();
            LogUtil.e("exec status : " + exitValue);
            InputStreamReader input = new InputStreamReader(process.getInputStream());
            LineNumberReader buffer = new LineNumberReader(input);
            String line = "";
            String contentLine = "";
            while ((line = buffer.readLine()) != null) {
                LogUtil.e("*******" + line);
                final String resultLine = line;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        commandResultList.add(resultLine);
                        commandAdapter.notifyDataSetChanged();
                    }
                });
                contentLine += line;
            }

            LogUtil.e(contentLine);
            if (contentLine.indexOf("100% packet loss") != -1) {
                LogUtil.e("与 " + ipAddress + " 连接不畅通.");
            } else {
                LogUtil.e("与 " + ipAddress + " 连接畅通.");
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * An address starting with "-" is rejected, so it never reaches ping as an option. Only one
     * ping thread runs at a time, and an empty address falls back to the default host.
     */
    public void startPing(String address) {
        LogUtil.e("startPing address : " + address);
        if (CommonUtil.isNotNull(address) && address.startsWith("-")) {
            LogUtil.e("startPing invalid address : " + address);
            return;
        }
        setTvPingMsShow(true);
        if (pingThread != null) {
            LogUtil.e("pingThread is alive : " + pingThread.isAlive());
            return;
        }
        if (pingThread == null) {
            if (CommonUtil.isNull(address)) {
                address = "api-pad.example";
            }
            ping(address);
        }
    }

    /**
     * pingThread is nulled before the interrupt so startPing can start a new one. Destroying the
     * process closes its output, which ends the blocking readLine loop that an interrupt alone
     * would not end.
     */
    public void stopPing() {
        LogUtil.e("stopPing ############");
        if (pingThread != null) {
            Thread temp = pingThread;
            pingThread = null;
            temp.interrupt();
        }
        if (process != null) {
            process.destroy();
            process = null;
        }
        setTvPingMsShow(false);
    }

    TextView tvPingMs;

    public void setTvPingMsShow(boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("tvPingMs &&&&&&&&&&&" + tvPingMs);
                if (tvPingMs != null) {
                    if (show) {
                        tvPingMs.setVisibility(View.VISIBLE);
                    } else {
                        tvPingMs.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Runs ping without a count, so it keeps going until stopPing destroys the process. Each
     * output line goes to showPingMsRealTime, and the thread ends when the output stream closes.
     */
    public void ping(String address) {
        if (pingThread == null) {
            pingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    process = null;
                    try {
                        String[] ping = new String[]{"ping", address};
                        LogUtil.e("exec cmd: ping " + address);
                        process = Runtime.getRuntime().exec(ping);
                        InputStreamReader input = new InputStreamReader(process.getInputStream());
                        LineNumberReader buffer = new LineNumberReader(input);
                        String line;
                        while ((line = buffer.readLine()) != null) {
                            LogUtil.d("Ping result: " + line);
                            showPingMsRealTime(line);
                        }

                        String contentLine = "";
                        LogUtil.e(contentLine);
                        if (contentLine.indexOf("100% packet loss") != -1) {
                            System.out.println("与 " + address + " 连接不畅通.");
                        } else {
                            System.out.println("与 " + address + " 连接畅通.");
                        }
                    } catch (Exception e) {
                        LogUtil.e("ping error : " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }
        pingThread.start();
    }

    /**
     * For a line ending "icmp_seq=1 ttl=55 time=23.4 ms", the text after "time=" is "23.4 ms",
     * which parses to 23.4 and is shown green. Values above 100 are shown yellow and above 500
     * red. Lines without "time=" are skipped.
     */
    private void showPingMsRealTime(String line) {
        LogUtil.d("showPingMsRealTime: " + line);
        // 从 ping 的输出行中截取 time= 之后的耗时
        int start = line.indexOf("time=");
        if (start <= 0) {
            return;
        }

        String ms = line.substring(start).replace("time=", "");
        LogUtil.d("ping 返回值：" + ms);
        if (CommonUtil.isNotNull(ms)) {
            float time = Float.valueOf(ms.replace("ms", "").trim());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null process means stopPing ran while this update was queued, so the label
                    // is hidden instead of updated.
                    if (process == null) {
                        tvPingMs.setVisibility(View.GONE);
                        return;
                    }
                    if (time > 500) {
                        tvPingMs.setTextColor(colorRed);
                    } else if (time > 100) {
                        tvPingMs.setTextColor(colorYellow);
                    } else {
                        tvPingMs.setTextColor(colorGreen);
                    }
                    tvPingMs.setText(ms);
                }
            });
        }
    }

    private Thread pingThread;
    /**
     * Volatile because the ping thread writes it while the UI thread and stopPing read it.
     */
    private volatile Process process;

    private int colorRed = Color.parseColor("#ff0000");
    private int colorYellow = Color.parseColor("#f7f231");
    private int colorGreen = Color.parseColor("#47e816");

    /**
     * Returns JSON with wifiName, SSID (the same value) and BSSID. It returns "{}" when fine
     * location is missing on Android O and later, or when WifiManager is unavailable, and an empty
     * object when there is no connection info.
     */
    public String getSystemWifiInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                LogUtil.e("ACCESS_FINE_LOCATION 定位权限未开启");
                showMsg("定位未开启，开启定位后重试");
                return "{}";
            }
        }
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null == wifiMgr) {
            showMsg("WiFiManager为空");
            LogUtil.e("wifiMgr is null");
            return "{}";
        }
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        Map<String, String> infoMap = new HashMap<>(3);
        if (null != wifiInfo) {
            String ssid = wifiInfo.getSSID().replace("\"", "");
            String bssid = wifiInfo.getBSSID();
            // When the system hides the SSID, it is looked up among the configured networks by the
            // current network id.
            if (WIFI_SSID_NONE.equals(ssid)) {
                int netId = wifiInfo.getNetworkId();
                List<WifiConfiguration> wiFiList = wifiMgr.getConfiguredNetworks();
                for (WifiConfiguration wifiConfiguration : wiFiList) {
                    LogUtil.i("wifiConfiguration: " + wifiConfiguration.toString());
                    if (wifiConfiguration.networkId == netId) {
                        ssid = wifiConfiguration.SSID;
                        break;
                    }
                }
            }
            infoMap.put("wifiName", ssid);
            infoMap.put("SSID", ssid);
            infoMap.put("BSSID", bssid);
        }
        LogUtil.i(TAG, "wifi info = " + JSON.toJSONString(infoMap));
        return JSON.toJSONString(infoMap);
    }

    private LocationManager locationManager;
    private String bestProvider;
    private MyLocationListener myLocationListener;

    /**
     * When GPS is off, the location settings screen opens and provider setup continues anyway;
     * only a failure to open that screen stops setup.
     */
    private void initLocationManager() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            try {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                LogUtil.e(TAG, "启动gps设置错误：" + ex.getMessage());
                return;
            }
        }
        getProviders();
    }


    /**
     * Enabled providers are only logged. The criteria ask for fine accuracy with altitude and low
     * power, and getBestProvider with enabledOnly false may return a provider that is switched
     * off.
     */
    private void getProviders() {
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            LogUtil.e(TAG, provider);
        }

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//高精度
        criteria.setAltitudeRequired(true);//要求海拔
        criteria.setBearingRequired(false);//不要求方位
        criteria.setSpeedRequired(false);//不要求速度
        criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗

        //Criteria设置好之后，传递给getBestProvider来获取最合适的定位
        bestProvider = locationManager.getBestProvider(criteria, false);

        myLocationListener = new MyLocationListener();
        startLocation();
    }

    /**
     * Returns silently without either location permission. Otherwise it asks bestProvider for
     * updates every 1000 ms and removes them 3000 ms later, so MyLocationListener only logs fixes
     * from that short window.
     */
    public void startLocation() {
        LogUtil.e(TAG, "startLocation: ***************************");

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        //获取最新位置
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            LogUtil.e(TAG, "mylocation = " + location.toString());
        } else {
            LogUtil.e(TAG, "location is null");
        }

        //注册定位监听，监听用户位置的移动进行更新
        locationManager.requestLocationUpdates(
                bestProvider,//位置提供器
                1000,//每隔多少毫秒就获取一次数据
                0,//每隔多少米更新一次
                myLocationListener
        );
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLocation();
            }
        }, 3000);
    }

    /**
     * Creates the location manager lazily on first use, which also starts the short update window.
     * It returns lat and lng from the last network fix, or from the last GPS fix when there is no
     * network fix; with no fix at all the map is empty.
     */
    public Map<String, String> getLocationInfo() {
        LogUtil.e(TAG, "getLocationInfo: ");

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showMsg("定位权限未开启");
            return new HashMap<>();
        }
        if (locationManager == null) initLocationManager();

        Map<String, String> myLocationMap = new HashMap<>();
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            LogUtil.e(TAG, "mylocation from gps");
        }
        if (location != null) {
            LogUtil.e(TAG, "mylocation = " + location.toString());
            myLocationMap.put("lat", String.valueOf(location.getLatitude()));
            myLocationMap.put("lng", String.valueOf(location.getLongitude()));
        } else {
            LogUtil.e(TAG, "location is null");
        }
        LogUtil.e(TAG, "myLocationMap = " + JSON.toJSONString(myLocationMap));
        return myLocationMap;
    }

    public void stopLocation() {
        LogUtil.e(TAG, "stopLocation: ++++++++++++++++++++++++");
        locationManager.removeUpdates(myLocationListener);
    }

    private boolean isSunMiNt210 = false;

    /**
     * JS 调用 Java 回调
     *
     * @param type   1 调用方式
     * @param result 返回结果
     */
    public void jsCallBack(int type, String result) {
        LogUtil.e(TAG, "jsCallBack, type=" + type + ",result = " + result);
        String callName;
        if (type == 1) {
            callName = jsCallName + "(" + result + ")";
        } else {
            callName = jsCallName + "('" + result + "')";
        }
        LogUtil.e(TAG, callName);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs(jsCallName, result);
                } else {
                    showWV.evaluateJavascript(callName, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil.e(TAG, value);
                        }
                    });
                }
            }
        });
    }

    /**
     * Wi-Fi info is read once to build the script and read again when AgentWeb is used, so the two
     * paths can see different snapshots.
     */
    public void jsWifiCallBack(int type) {
        String callName;
        if (type == 1) {
            callName = jsCallName + "(" + getSystemWifiInfo() + ")";
        } else {
            callName = jsCallName + "('" + getSystemWifiInfo() + "')";
        }
        LogUtil.e(TAG, "jsWifiCallBack: " + callName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs(jsCallName, getSystemWifiInfo());
                } else {
                    showWV.evaluateJavascript(callName, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil.e(TAG, value);
                        }
                    });
                }
            }
        });
    }

    /**
     * The message is placed inside single quotes and sent to the function named by jsCallName.
     */
    public void jsNoWifi(final String msg) {
        final String script = jsCallName + "('" + msg + "')";
        LogUtil.e(TAG, script);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs(jsCallName, msg);
                } else {
                    showWV.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil.e(TAG, value);
                        }
                    });
                }
            }
        });
    }

    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * 网络切换广播接收器
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                LogUtil.e(TAG, "NetworkChangeReceiver: received:" + intent.getAction());
            }
            if (intent == null || intent.getAction() == null) {
                LogUtil.e(TAG, "NetworkChangeReceiver: 异常");
                return;
            }
            try {
                if (ANDROID_NET_CHANGE_ACTION.equals(intent.getAction())) {
                    LogUtil.i(TAG, "NetworkChangeReceiver: 网络发生变化");
                    if (DeviceUtils.isNetworkConnected(getApplication())) {
                        LogUtil.i(TAG, "NetworkChangeReceiver: 网络连接成功");
                        if (mAgentWeb != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mAgentWeb.getWebCreator().getWebView().reload();
                                }
                            });
                        }
                        if (DeviceUtils.isWiFiNetWork(getApplicationContext())) {
                            jsWifiCallBack(1);
                        } else {
                            jsNoWifi("ReachableViaWWAN");
                        }
                    } else {
                        jsNoWifi("NotReachable");
                        LogUtil.e(TAG, "NetworkChangeReceiver: 网络连接失败");
                    }
                }
            } catch (Exception e) {
                showMsg("网络切换报错");
                e.printStackTrace();
            }
        }
    }

    //注册广播函数
    private void registerNetworkChangeReceiver() {
        LogUtil.e("registerNetworkChangeReceiver********************************");
        if (networkChangeReceiver != null) {
            LogUtil.e("NetworkChangeReceiver was already registered");
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
        filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, filter);
    }

    private void unregisterNetworkChangeReceiver() {
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }
    }

    /**
     * 与 js 交互接口
     */
    public class JsObject {
        private static final String TAG = "jsonStr";
        private static final String PRINT_TYPE_CARD_SELL = "cardSell";
        private static final String PRINT_TYPE_CARD_TOPUP = "cardTopup";
        private static final String PRINT_PRODUCT = "product";

        @JavascriptInterface
        public void printBill(final String jsonStr) {
            try {
                LogUtil.i(TAG, "传进来的数据：" + jsonStr);
                LogUtil.e(TAG, "传进来的数据长度：" + jsonStr.length());
                // The escaping is undone in three steps: runs of four backslashes are set aside,
                // every other backslash is removed, then the set-aside runs become two
                // backslashes. So \" becomes " and an escaped backslash pair survives as two
                // backslashes.
                String json = jsonStr.replace("\\\\\\\\", "++++").replace("\\", "").replace("++++", "\\\\");
                if (CommonUtil.isNull(json)) {
                    showMsg("打印数据为空");
                    return;
                }
                // One surrounding double quote is stripped from each end, left over when the page
                // passes the JSON as a quoted string.
                if (json.startsWith("\"")) {
                    json = json.substring(1);
                    LogUtil.i(TAG, "去除前面的双引号：" + json);
                }
                if (json.endsWith("\"")) {
                    json = json.substring(0, json.length() - 1);
                    LogUtil.e(TAG, "去除后面的双引号：" + json);
                }
                JSONObject jsonObject = new JSONObject(json);

                // The product field picks the layout. "club" prints through the T2 service
                // directly, "qt8" uses BillPrint8, and "mr" downloads two images before printing.
                // A missing or other value goes to printBillDqt.
                if (jsonObject.has(PRINT_PRODUCT)) {
                    String productCode = jsonObject.getString(PRINT_PRODUCT);
                    if ("club".equals(productCode)) {
                        ClubPrintUtil.printBill(json, woyouService);
                        return;
                    } else if ("qt8".equals(productCode)) {
                        BillPrint8 printBill = JSON.parseObject(json, BillPrint8.class);
                        printBillQt8(printBill);
                        return;
                    } else if ("mr".equals(productCode)) {
                        BillPrint printBill = JSON.parseObject(json, BillPrint.class);
                        billPrint = printBill;
                        LogUtil.e("bill==", JSON.toJSONString(billPrint));
                        if (CommonUtil.isNotNull(printBill.getPrintLogo())) {
                            // Both threads are always started, even with no URL, because
                            // cyclicBarrier needs two arrivals before its print action runs.
                            returnBitMap(printBill.getPrintLogo(), 1);
                        } else {
                            returnBitMap("", 1);
                        }
                        if (!CommonUtil.isEmpty(printBill.getPrintImages())) {
                            returnBitMap(printBill.getPrintImages().get(0), 2);
                        } else {
                            returnBitMap("", 2);
                        }
                        return;
                    }
                }
                BillPrint printBill = JSON.parseObject(json, BillPrint.class);
                printBillDqt(printBill, jsonObject);
            } catch (JSONException e) {
                showMsg("数据转换异常");
                e.printStackTrace();
            } catch (Exception e) {
                showMsg("打印机未连接或不支持");
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void update(String version) {
            showUpDialog(version, "");
        }
    }

    /**
     * 与 js 交互的另外一种方式
     */
    public class JsInterface {
        private static final String TAG = "JsInterface";
        private static final String FACE_SUPPORT = "FaceSupport";
        private static final String TRANS_TYPE = "transType";
        private static final String TRANS_AMT = "amt";
        private static final String EXT_ORDER_NO = "extOrderNo";
        private static final String APP_TYPE = "appType";

        @JavascriptInterface
        public void setLoginInfo(String custId, String compId) {
            LogUtil.e(TAG, "setLoginInfo : custId = " + custId + ", compId = " + compId);
            AppData.custId = custId;
            AppData.compId = compId;
            try {
                preferencesUtils.commitString("custId", custId);
                preferencesUtils.commitString("compId", compId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String startPing(String address) {
            LogUtil.e(TAG, "startPing address = " + address);
            MainActivity.this.startPing(address);
            return address;
        }

        @JavascriptInterface
        public void stopPing() {
            LogUtil.e(TAG, "stopPing ----------------");
            MainActivity.this.stopPing();
        }

        @JavascriptInterface
        public String saveAppData(String key, String value) {
            LogUtil.e(TAG, "saveAppData : key = " + key + ", value = " + value);
            try {
                preferencesUtils.commitString(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return key;
        }

        @JavascriptInterface
        public String getAppData(String key) {
            LogUtil.e(TAG, "getAppData : key = " + key);
            String value = "";
            try {
                value = preferencesUtils.getString(key);
                if (CommonUtil.isNull(value)) {
                    preferencesUtils.commitString(key, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.e(TAG, "getAppData : value = " + value);
            return value;
        }

        @JavascriptInterface
        public void setDefaultPrint(String printType) {
            LogUtil.e(TAG, "设置默认打印机:" + printType);
            PreferencesUtils.getInstance().commitString(DEFAULT_PRINT, printType);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    closePrinter();
                }
            });
            if ("hprt".equals(printType) || "gp".equals(printType) || "sunmi_nt210".equals(printType)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerGpPrinterReceiver();
                    }
                }, 1000);
            }
        }

        @JavascriptInterface
        public String getDefaultPrint() {
            String defaultPrint = PreferencesUtils.getInstance().getString(DEFAULT_PRINT);
            LogUtil.e(TAG, "getDefaultPrint : " + defaultPrint);
            return defaultPrint;
        }

        @JavascriptInterface
        public void setBrowserKernel(String type) {
            LogUtil.e(TAG, "设置默认浏览内核:" + type);
            PreferencesUtils.getInstance().commitString(DEFAULT_WEB_VIEW, type);
            showMsg("内核已更换，请重新打开应用");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        }

        @JavascriptInterface
        public String getBrowserKernel() {
            // Reports "x5" when nothing is saved, which matches onCreate choosing LJWebView for
            // any value other than agentWeb.
            String kernel = PreferencesUtils.getInstance().getString(DEFAULT_WEB_VIEW, X5_WEB_VIEW);
            LogUtil.e(TAG, "获取当前浏览内核 : " + kernel);
            return kernel;
        }

        /**
         * 设置web页面版本号
         *
         * @param version
         */
        @JavascriptInterface
        public void setWebVersion(String version) {
            LogUtil.e(TAG, "设置网页版本:" + version);
            PreferencesUtils.getInstance().commitString(WEB_VERSION, version);
        }

        @JavascriptInterface
        public void qrScan(String param) {
            LogUtil.e(TAG, param);
            UIUtils.startActivityForResult(MainActivity.this, CaptureActivity.class, Constant.REQUEST_CODE_SCAN);
        }

        @JavascriptInterface
        public void goSign(String control) {
            LogUtil.e(TAG, control);
            new DialogSignature(MainActivity.this, control, MainActivity.this).show();
        }


        @JavascriptInterface
        public void payForSoftwareRenew(String json) {
            LogUtil.e(TAG, json);
            if (CommonUtil.isNull(json)) {
                showMsg("续费参数不能为空");
                return;
            }
            try {
                Bill bill = JSON.parseObject(json, Bill.class);
                UMSAppPayUtil.getInstance().payForSoftwareRenew(MainActivity.this, bill);
            } catch (Exception e) {
                showAlertDialog("数据转换异常," + e.getMessage());
            }
        }

        @JavascriptInterface
        public void bankConsume(String param) {
            LogUtil.e(TAG, param);
            JSONObject jsonObject = getJSONObject(param);
            if (jsonObject == null) {
                return;
            }
            String amt = "0", extOrderNo = null;
            if (jsonObject.has(TRANS_AMT)) {
                amt = jsonObject.optString(TRANS_AMT);
            }
            if (jsonObject.has(EXT_ORDER_NO)) {
                extOrderNo = jsonObject.optString(EXT_ORDER_NO);
            }
            UMSPayUtil.doConsume(MainActivity.this, amt, extOrderNo);
        }

        @JavascriptInterface
        public void bankCancel(String json) {
            LogUtil.e(TAG, json);
            JSONObject jsonObject = getJSONObject(json);
            if (jsonObject == null) {
                return;
            }
            UMSPayUtil.doCancel(MainActivity.this, jsonObject.optString("orgTraceNo"), jsonObject.optString(EXT_ORDER_NO));
        }

        @JavascriptInterface
        public void bankRefund(String json) {
            LogUtil.e(TAG, json);
            JSONObject jsonObject = getJSONObject(json);
            if (jsonObject == null) {
                return;
            }
            UMSPayUtil.doRefund(MainActivity.this, jsonObject.optString(TRANS_AMT), jsonObject.optString("refNo"), jsonObject.optString("date"), jsonObject.optString(EXT_ORDER_NO));
        }


        @JavascriptInterface
        public void sunmiPay(String json) {
            LogUtil.e(TAG, json);
            JSONObject jsonObject = getJSONObject(json);
            if (jsonObject == null) {
                showMsg("支付参数不能为空");
                return;
            }
            String amt = "0", extOrderNo = null, appType = null, transType = null;
            if (jsonObject.has(TRANS_AMT)) {
                amt = jsonObject.optString(TRANS_AMT);
            }
            if (jsonObject.has(EXT_ORDER_NO)) {
                extOrderNo = jsonObject.optString(EXT_ORDER_NO);
            }
            if (jsonObject.has(APP_TYPE)) {
                appType = jsonObject.optString(APP_TYPE);
            }
            if (jsonObject.has(TRANS_TYPE)) {
                transType = jsonObject.optString(TRANS_TYPE);
            }
            if (FACE_SUPPORT.equals(transType)) {
                try {
                    JSONObject result = new JSONObject();
                    if (isCurrentDeviceConnected()) {
                        result.put("resultCode", "T00");
                        result.put("resultMsg", "支持人脸");
                    } else {
                        result.put("resultCode", "FACE_NOT_SUPPORT");
                        result.put("resultMsg", "不支持人脸");
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sunmiPayResult(result.toString());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    showMsg("检测人脸失败");
                }
            } else {
                Request request = new Request();
                request.appType = appType;
                request.appId = getPackageName();
                request.transType = transType;
                long amount = 0;
                // The amount must be whole digits: "1250" becomes 1250, while "12.50" fails to
                // parse and the request goes out with amount 0.
                try {
                    amount = Long.parseLong(amt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For transType "09" the order number is sent as oriOrderId only; for other types
                // it fills both orderId and businessId.
                if ("09".equals(transType)) {
                    //退款
                    request.oriOrderId = extOrderNo;
                } else {
                    request.orderId = extOrderNo;
                    request.businessId = extOrderNo;
                }
                request.amount = amount;
                Config config = new Config();
                config.processDisplay = true;
                config.resultDisplay = true;
                config.printTicket = true;
                config.printIdType = "";
                config.remarks = "";
                request.config = config;
                callPayment(JSON.toJSONString(request));
            }
        }

        @JavascriptInterface
        public void playMusic(String url) {
            LogUtil.i(TAG, "isPlaying = " + isPlaying + ", playMusic = " + url);
            if (mediaQueue == null) {
                mediaQueue = new ConcurrentLinkedQueue<>();
            }
            mediaQueue.add(url);
            if (!isPlaying) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPlaying) {
                            playMedia();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public String getLocInfo(String param, String callMethod) {
            LogUtil.i(TAG, "getLocInfo param = " + JSON.toJSONString(param));
            LogUtil.i(TAG, "getLocInfo callName = " + callMethod);
            jsParam = param;
            jsCallName = callMethod;
            String result = JSON.toJSONString(getLocationInfo());
            jsCallBack(1, result);
            return result;
        }


        @JavascriptInterface
        public String getWifiInfo(String param, String callMethod) {
            LogUtil.i(TAG, "getWifiInfo param = " + JSON.toJSONString(param));
            LogUtil.i(TAG, "getWifiInfo callName = " + callMethod);
            jsParam = param;
            jsCallName = callMethod;
            jsWifiCallBack(1);
            return getSystemWifiInfo();
        }

        @JavascriptInterface
        public String startListeningWiFiChange(String param, String callMethod) {
            LogUtil.i(TAG, "startListeningWiFiChange, param= " + param + "，callName = " + callMethod);
            jsParam = param;
            jsCallName = callMethod;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    registerNetworkChangeReceiver();
                }
            });
            return getSystemWifiInfo();
        }

        @JavascriptInterface
        public String stopListeningWiFiChange(String param, String callMethod) {
            LogUtil.i(TAG, "stopListeningWiFiChange, param= " + param + "，callName = " + callMethod);
            jsParam = param;
            jsCallName = callMethod;
            unregisterNetworkChangeReceiver();
            return getSystemWifiInfo();
        }

        @JavascriptInterface
        public void saveImageToAlbumByBase64(String fileName, String imgData) {
            LogUtil.i(TAG, "saveImageToAlbum fileName = " + fileName);
            LogUtil.i(TAG, "saveImageToAlbum base64Image = " + imgData);
            saveImageToAlbum(fileName, imgData);
        }

        @JavascriptInterface
        public String openSystemBrowser(String url) {
            LogUtil.e(TAG, "openSystemBrowser ： " + url);
            Map<String, String> result = new HashMap<>();
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    showMsg("浏览器不存在");
                }
            } catch (Exception e) {
                result.put("error", "打开系统浏览器错误" + e.getMessage());
            }
            return result.isEmpty() ? "success" : JSON.toJSONString(result);
        }

    }


    //打开本地串口，获取打印机对象
    public void connectGpUsbPrinter() {
        boolean isSuccess = false;
        UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> iterator = deviceList.values()
                .iterator();
        if (deviceList.size() > 0) {
            while (iterator.hasNext()) {
                UsbDevice usbDevice = iterator.next();
                String usbDevicePath = usbDevice.getDeviceName();
                if (checkUsbDevicePidVid(usbDevice)) {//此处自行决定型号，不判断的话，强制连接第一个.
                    connectUsbPrinter(usbDevicePath);
                    isSuccess = true;
                    break;
                }
            }
        }

        if (!isSuccess) {
            showMsg(getResources().getText(R.string.none_usb_device).toString());
        }
    }


    /**
     * Asks for permission once for every printer-class interface on every attached device. Each
     * grant arrives at the receiver as ACTION_USB_PERMISSION_HPRT and leads to usbConnectHprt.
     */
    public void connectHprtUsbPrinter() {
        LogUtil.i("connectHprtUsbPrinter");
        UsbManager mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        UsbInterface intf = null;
        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();

            int count = device.getInterfaceCount();

            for (int i = 0; i < count; i++) {
                intf = device.getInterface(i);
                // 接口类型 7 为打印机
                if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    LogUtil.i("PRINT_TAG", "vendorID--" + device.getVendorId() + "ProductId--" + device.getProductId());
                    mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION_HPRT), 0);
                    mUsbManager.requestPermission(device, mPermissionIntent);
                }
            }
        }
    }

    /**
     * isSunMiNt210 is set only by the connect callbacks, so it stays false until the library
     * reports success.
     */
    public void connectSunmiUsbPrinter(){
        LogUtil.i("connectSunmiUsbPrinter");
        try {
            SunmiPrinterApi.getInstance().connectPrinter(this, SunmiPrinter.SunmiNTPrinter, new ConnectCallback() {
                @Override
                public void onSuccess() {
                    // 连接成功
                    LogUtil.i("商米打印机NT210连接成功");
                    showMsg("商米打印机NT210连接成功");
                    isSunMiNt210 = true;
                }

                @Override
                public void onFailed() {
                    // 连接失败
                    LogUtil.i("商米打印机NT210连接失败");
                    showMsg("商米打印机NT210连接失败");
                    isSunMiNt210 = false;
                }
            });
        } catch (PrinterException e) {
            // 连接异常
            e.printStackTrace();
            isSunMiNt210 = false;
            LogUtil.i("商米打印机NT210连接异常");
            showMsg("商米打印机NT210连接异常");
        }
    }

    /**
     * The flag is cleared in every case, even when the printer was not connected or disconnecting
     * throws.
     */
    private void disconnectSunmiPrinter() {
        LogUtil.i("商米打印机NT210断开连接");
        try {
            if (isSunMiNt210 && SunmiPrinterApi.getInstance().isConnected()) {
                SunmiPrinterApi.getInstance().disconnectPrinter(this);
                showMsg("商米打印机NT210断开连接");
            }
        } catch (PrinterException e) {
            e.printStackTrace();
        }
        isSunMiNt210 = false;
    }

    /**
     * 断开汉印USB打印机
     */
    public void disconnectHprtUsbPrinter(UsbDevice usbDevice) {
        isHprtConnected = false;
        UsbInterface intf = null;
        if (usbDevice != null) {
            try {
                int count = usbDevice.getInterfaceCount();

                for (int i = 0; i < count; i++) {
                    intf = usbDevice.getInterface(i);
                    if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                        Print.PortClose();
                        showMsg(getString(R.string.str_disconnect_success_hprt));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * PortOpen returning 0 counts as connected; any other value or an exception leaves
     * isHprtConnected false with a message.
     */
    private void usbConnectHprt(UsbDevice usbDevice) {
        synchronized (this) {
            try {
                if (Print.PortOpen(this, usbDevice) != 0) {
                    isHprtConnected = false;
                    showMsg(getString(R.string.str_conn_fail_hprt));
                } else {
                    isHprtConnected = true;
                    showMsg(getString(R.string.str_conn_success_hprt));
                }
            } catch (Exception e) {
                isHprtConnected = false;
                showMsg(getString(R.string.str_conn_exception_hprt));
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the listed vendor and product id pairs count as GP printers; connectGpUsbPrinter skips
     * every other device.
     */
    boolean checkUsbDevicePidVid(UsbDevice dev) {
        int pid = dev.getProductId();
        int vid = dev.getVendorId();
        return (vid == 34918 && pid == 256) || (vid == 1137 && pid == 85) || (vid == 6790 && pid == 30084)
                || ((vid == 26728 && pid == 256) || (vid == 26728 && pid == 512) || (vid == 26728 && pid == 256)
                || (vid == 26728 && pid == 768) || (vid == 26728 && pid == 1024) || (vid == 26728 && pid == 1280) || (vid == 26728 && pid == 1536));
    }

    /**
     * 连接USB打印
     *
     * @param usbPath
     */
    private void connectUsbPrinter(String usbPath) {
        closeGpPort();
        UsbDevice usbDevice = Utils.getUsbDeviceFromName(this, usbPath);
        if (usbManager.hasPermission(usbDevice)) {//有权限直接使用
            usbConn(usbDevice);
        } else {//没有权限询问用户是否授予权限
            mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
            usbManager.requestPermission(usbDevice, mPermissionIntent); // 系统弹窗提示授权
        }
    }

    /**
     * The reader is cancelled before the port is closed, and mPort is nulled so later checks treat
     * the slot as closed.
     */
    private void closeGpPort() {
        if (!(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId] == null
                || DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].mPort == null)) {
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].reader.cancel();
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].mPort.closePort();
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].mPort = null;
        }
    }

    /**
     * 创建连接对象
     *
     * @param usbDevice
     */
    private void usbConn(UsbDevice usbDevice) {
        new DeviceConnFactoryManager.Build()
                .setId(printerId)
                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.USB)
                .setUsbDevice(usbDevice)
                .setContext(this)
                .build();
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].openPort();
    }

    /**
     * 创建打印及USB广播接收器
     */
    private void createPrintBroadcastReceiver() {
        mGpBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case ACTION_USB_PERMISSION_HPRT:
                    case "com.android.example.USB_PERMISSION":
                        synchronized (this) {
                            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            // A denied permission is only logged, so the printer stays unconnected
                            // until the next attach or a new request.
                            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                if (usbDevice != null) {
                                    System.out.println("permission ok for device " + usbDevice);
                                    //user choose YES for your previously popup window asking for grant permission for this usb device
                                    if ("hprt".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))) {
                                        usbConnectHprt(usbDevice);
                                    } else if ("sunmi_nt210".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))) {
                                        connectSunmiUsbPrinter();
                                    } else {
                                        usbConn(usbDevice);
                                    }
                                }
                            } else {
                                System.out.println("permission denied for device " + usbDevice);
                                //user choose NO for your previously popup window asking for grant permission for this usb device
                            }
                        }
                        break;
                    case UsbManager.ACTION_USB_DEVICE_DETACHED:
                        LogUtil.i("android.hardware.usb.action.USB_DEVICE_DETACHED");
                        if ("hprt".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))) {
                            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            disconnectHprtUsbPrinter(usbDevice);
                        } else if ("sunmi_nt210".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))) {
                            disconnectSunmiPrinter();
                        } else {
                            mHandler.obtainMessage(CONN_STATE_DISCONN).sendToTarget();
                        }
                        break;
                    case DeviceConnFactoryManager.ACTION_CONN_STATE:
                        int state = intent.getIntExtra(DeviceConnFactoryManager.STATE, -1);
                        int deviceId = intent.getIntExtra(DeviceConnFactoryManager.DEVICE_ID, -1);
                        switch (state) {
                            // The disconnect message is shown only for this slot's device, but the
                            // GP flag is cleared for any device id.
                            case DeviceConnFactoryManager.CONN_STATE_DISCONNECT:
                                if (printerId == deviceId) {
                                    showMsg(getString(R.string.str_conn_state_disconnect));
                                }
                                isGpPrinterConnected = false;
                                break;
                            case DeviceConnFactoryManager.CONN_STATE_CONNECTING:
                                showMsg(getString(R.string.str_conn_state_connecting));
                                isGpPrinterConnected = false;
                                break;
                            case DeviceConnFactoryManager.CONN_STATE_CONNECTED:
                                showMsg(getString(R.string.str_conn_state_connected) + "\n" + getConnDeviceInfo());
                                isGpPrinterConnected = true;
                                break;
                            case DeviceConnFactoryManager.CONN_STATE_FAILED:
                                Utils.toast(MainActivity.this, getString(R.string.str_conn_fail));
                                showMsg(getString(R.string.str_conn_state_disconnect));
                                isGpPrinterConnected = false;
                                break;
                            default:
                                break;
                        }
                        break;
                    case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                        //USB设备接入后连接打印机
                        LogUtil.i("USB_DEVICE_ATTACHED");
                        if ("hprt".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))) {
                            connectHprtUsbPrinter();
                        } else if ("sunmi_nt210".equals(PreferencesUtils.getInstance().getString(DEFAULT_PRINT))) {
                            connectSunmiUsbPrinter();
                        } else {
                            connectGpUsbPrinter();
                        }
                        break;
                    case DeviceConnFactoryManager.ACTION_QUERY_PRINTER_STATE:
                    default:
                        break;
                }
            }

        };

    }

    /**
     * Only an ESC-mode printer gets the sample receipt; any other command set posts
     * PRINTER_COMMAND_ERROR so the toast shows on the main thread.
     */
    public void btnReceiptPrint(View view) {
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {

                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        sendReceipt();
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });

        } else {
            Utils.toast(this, getString(R.string.str_cann_printer));
        }
    }

    /**
     * 票据打印示例
     */
    void sendReceipt() {
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//居中打印
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);//倍高倍宽
        esc.addText("示例旗舰店\n"); // 打印文字
        esc.addText("收银小票\n"); // 打印文字
        esc.addPrintAndLineFeed();

        /* 打印文字 */
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);//取消倍高倍宽
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//左对齐

        esc.addText("消费单号：19101700001");
        esc.addPrintAndLineFeed();
        esc.addText("消费日期：2019/10/17 14:39");
        esc.addPrintAndLineFeed();
        esc.addText("会员名称：王五");
        esc.addPrintAndLineFeed();
        esc.addText("--------------------------------");
        esc.addPrintAndLineFeed();
        esc.addText("消费明细");
        esc.addPrintAndLineFeed();
        esc.addText("    标准价    数量  折扣    金额");
        esc.addPrintAndLineFeed();
        esc.addText("--------------------------------");
        esc.addPrintAndLineFeed();
        esc.addText("总监精剪");
        esc.addPrintAndLineFeed();
        esc.addText("    1000          1  5折     500");
        esc.addPrintAndLineFeed();
        esc.addText("泰式洗头");
        esc.addPrintAndLineFeed();
        esc.addText("    1000          1  5折     500");

        esc.addText("--------------------------------");
        esc.addPrintAndLineFeed();
        esc.addText("地址：示例市示例区示例路1号");
        esc.addPrintAndLineFeed();
        esc.addText("感谢您的光临！");
        esc.addPrintAndLineFeed();
        esc.addText("收银员：赵六");
        esc.addPrintAndLineFeed();
        esc.addText("签名：");
        esc.addPrintAndLineFeed();
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        esc.addPrintAndFeedLines((byte) 4);
        Vector<Byte> datas = esc.getCommand(); //发送数据
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].sendDataImmediately(datas);
    }

    /**
     * 获取选中设备信息
     */
    private String getConnDeviceInfo() {
        String str = "";
        DeviceConnFactoryManager deviceConnFactoryManager = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId];
        if (deviceConnFactoryManager != null && deviceConnFactoryManager.getConnState()) {
            if ("USB".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "USB\n";
                str += "USB Name: " + deviceConnFactoryManager.usbDevice().getDeviceName();
            } else if ("WIFI".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "WIFI\n";
                str += "IP: " + deviceConnFactoryManager.getIp() + "\t";
                str += "Port: " + deviceConnFactoryManager.getPort();
            } else if ("BLUETOOTH".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "BLUETOOTH\n";
                str += "MacAddress: " + deviceConnFactoryManager.getMacAddress();
            } else if ("SERIAL_PORT".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "SERIAL_PORT\n";
                str += "Path: " + deviceConnFactoryManager.getSerialPortPath() + "\t";
                str += "Baudrate: " + deviceConnFactoryManager.getBaudrate();
            }
        }
        return str;
    }


    /**
     * 打印机状态查询
     */
    public void getPrinterState() {
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].getConnState()) {
            DeviceConnFactoryManager.whichFlag = true;
            ThreadPool.getInstantiation().addTask(new Runnable() {
                @Override
                public void run() {
                    Vector<Byte> data = new Vector<Byte>(esc.length);
                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        for (int i = 0; i < esc.length; i++) {
                            data.add(esc[i]);
                        }
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].sendDataImmediately(data);
                    } else if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].getCurrentPrinterCommand() == PrinterCommand.TSC) {
                        for (int i = 0; i < tsc.length; i++) {
                            data.add(tsc[i]);
                        }
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].sendDataImmediately(data);
                    } else if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].getCurrentPrinterCommand() == PrinterCommand.CPCL) {
                        for (int i = 0; i < cpcl.length; i++) {
                            data.add(cpcl[i]);
                        }
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].sendDataImmediately(data);
                    }
                }
            });

        } else {
            Utils.toast(this, getString(R.string.str_cann_printer));
        }
    }

    public void btnDisConn(View view) {
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].getConnState()) {
            mHandler.obtainMessage(CONN_STATE_DISCONN).sendToTarget();
        } else {
            Utils.toast(this, getString(R.string.str_cann_printer));
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        LogUtil.e(TAG, "music onCompletion .. ");
        if (mediaQueue != null && mediaQueue.size() > 0) {
            playMedia();
        } else {
            isPlaying = false;
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        LogUtil.e("mPlayer error***************************** i=" + what + ", i1= " + extra);
        isPlaying = false;
        return true;
    }

    /**
     * 准备播放
     *
     * @param mediaPlayer
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        isPlaying = true;
        LogUtil.e(TAG, "music onPrepared .. ");
    }

    private volatile MediaPlayer mPlayer = null;
    /**
     * Volatile because playMusic reads the flag on the bridge thread while the player callbacks
     * write it on the main thread.
     */
    private volatile boolean isPlaying = false;

    /**
     * Creates the player lazily and attaches this activity's listeners. reset() before
     * setDataSource lets one player move from any earlier state to the next URL. isPlaying is set
     * before preparation completes, so playMusic does not start a second play.
     */
    public void playMedia() {
        try {
            if (mPlayer == null) {
                mPlayer = getMediaPlayer(this);
                mPlayer.setOnCompletionListener(this);
                mPlayer.setOnErrorListener(this);
                mPlayer.setOnPreparedListener(this);
            }
            String url = mediaQueue.poll();
            LogUtil.e(TAG, "play url " + url);
            if (CommonUtil.isNotNull(url)) {
                mPlayer.reset();
                mPlayer.setDataSource(url);
                mPlayer.prepareAsync();
                isPlaying = true;
            }
        } catch (Exception e) {
            LogUtil.e("mPlayer 播放异常。。。。。。。");
            isPlaying = false;
        }
    }

    /**
     * stop() is called only while playing; reset and release then free the player, and it is set
     * to null for any later playMedia call.
     */
    private void releaseMediaPlayer() {
        if (mPlayer != null) {
            if (isPlaying) {
                mPlayer.stop();
            }
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * From KitKat on, a SubtitleController is built through reflection, its mHandler field is set
     * to a Handler created here, and it is attached with setSubtitleAnchor. If any of these steps
     * fails, the plain player is returned.
     */
    private MediaPlayer getMediaPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return mediaPlayer;
        }

        // 通过反射给 MediaPlayer 设置 SubtitleController
        try {
            Class cMediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
            Class cSubtitleController = Class.forName("android.media.SubtitleController");
            Class iSubtitleControllerAnchor = Class.forName("android.media.SubtitleController$Anchor");
            Class iSubtitleControllerListener = Class.forName("android.media.SubtitleController$Listener");

            Constructor constructor = cSubtitleController.getConstructor(new Class[]{Context.class, cMediaTimeProvider, iSubtitleControllerListener});

            Object subtitleInstance = constructor.newInstance(context, null, null);

            Field f = cSubtitleController.getDeclaredField("mHandler");

            f.setAccessible(true);
            try {
                f.set(subtitleInstance, new Handler());
            } catch (IllegalAccessException e) {
                return mediaPlayer;
            } finally {
                f.setAccessible(false);
            }

            Method setSubtitleAnchor = mediaPlayer.getClass().getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor);

            setSubtitleAnchor.invoke(mediaPlayer, subtitleInstance, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "getMediaPlayer crash ,exception = " + e);
        }
        return mediaPlayer;
    }
}
