/*
 * Drives the app's payment bridge under Robolectric and checks what the page gets back through
 * Page.lastScript. Three tests start MainActivity with Page.start, pass a JSON string to a bridge
 * method such as bankConsume, payForSoftwareRenew or sunmiPay, and let the bank app, a TMS binder
 * or a cashier activity answer. The bank card replies are fed back with receiveResult. TMS answers
 * come from a binder registered for the bind intent, either by installTms or by an inline stub.
 * The last test writes and reads parameters through ParamContentProvider, then makes a requestData
 * round trip over the same TMS binding.
 */
package com.fentalio.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorsaza.tms.TmsService;
import com.dorsaza.tms.aidl.IAppInteractCallback;
import com.dorsaza.tms.aidl.IAppInteractService;
import com.dorsaza.tms.aidl.ITmsAidl;
import com.dorsaza.tms.app.interact.AppInteractHelper;
import com.dorsaza.tms.app.param.ParamManger;
import com.dorsaza.tms.parammanager.contentprovider.ParamContentProvider;
import com.dorsaza.tss.mastercontrol.BankApp;
import com.fentalio.dqt.App;
import com.fentalio.dqt.Page;
import com.fentalio.dqt.activity.MainActivity;
import com.sunmi.payment.PaymentApp;
import com.sunmi.payment.PaymentService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    /**
     * Read when each test instance is created, so it is the application of the test that is
     * running.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The bank app answers the request the app started for result 1000; returns its transData. */
    private JSONObject bank(MainActivity a, String expectTrans, String expectField) throws Exception {
        // getNextStartedActivityForResult takes the oldest pending request, so each call to bank
        // must follow exactly one bridge call that started the bank app.
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(expectTrans, req.getStringExtra("transName"));
        // The assertion message is the whole transData, so a failed match shows what the app
        // actually sent.
        assertTrue(req.getStringExtra("transData"), req.getStringExtra("transData").contains(expectField));
        Intent answer = BankApp.answer(req);
        // Delivering the reply this way runs the activity's onActivityResult, and only then does
        // the test read the callback script.
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, answer);
        // The transData of the reply holds refNo, date and traceNo, which the refund and cancel
        // steps below reuse.
        return new JSONObject(answer.getStringExtra("result")).getJSONObject("transData");
    }

    @Test
    public void bankCardConsumeRefundCancel() throws Exception {
        MainActivity a = Page.start();
        Page.android(a).bankConsume("{\"amt\":\"12.5\",\"extOrderNo\":\"X1\"}");
        // The page's amount 12.5 must reach the bank as amt 1250, so the bank request carries the
        // amount with two implied decimals.
        JSONObject paid = bank(a, "消费", "\"amt\":\"1250\"");
        String js = Page.lastScript(a);
        assertTrue(js, js.startsWith("bankConsumeSuccess(\"android\", {") && js.contains("\"resCode\":\"00\""));

        // An amount of 0 still reaches the bank app, and its reply must surface as
        // bankConsumeFailed.
        Page.android(a).bankConsume("{\"amt\":\"0\"}");
        bank(a, "消费", "\"amt\":\"0\"");
        assertTrue(Page.lastScript(a).startsWith("bankConsumeFailed(\"android\", {"));

        // A refund of 2.5 that quotes the refNo and date of the paid consume must come back with
        // resCode 00, while the one below with refNo none must fail.
        Page.android(a).bankRefund("{\"amt\":\"2.5\",\"refNo\":\"" + paid.getString("refNo") + "\",\"date\":\"" + paid.getString("date") + "\",\"extOrderNo\":\"X1\"}");
        assertEquals("00", bank(a, "退货", "\"refNo\":\"" + paid.getString("refNo") + "\"").getString("resCode"));
        assertTrue(Page.lastScript(a).startsWith("bankRefundSuccess(\"android\", {"));
        Page.android(a).bankRefund("{\"amt\":\"1\",\"refNo\":\"none\",\"date\":\"0101\"}");
        bank(a, "退货", "\"refNo\":\"none\"");
        assertTrue(Page.lastScript(a).startsWith("bankRefundFailed(\"android\", {"));
        // The cancel refers to the consume by its traceNo, which it sends as orgTraceNo.
        Page.android(a).bankCancel("{\"orgTraceNo\":\"" + paid.getString("traceNo") + "\",\"extOrderNo\":\"X1\"}");
        assertEquals("00", bank(a, "撤销", "\"orgTraceNo\":\"" + paid.getString("traceNo") + "\"").getString("resCode"));
        assertTrue(Page.lastScript(a).startsWith("bankCancelSuccess(\"android\", {"));
    }

    /**
     * Any bindService call with the TMS action and package then connects to the binder of a
     * freshly created TmsService.
     */
    private void installTms() {
        Intent bind = new Intent(TmsService.ACTION).setPackage(TmsService.PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(TmsService.PACKAGE, TmsService.class.getName()),
                Robolectric.buildService(TmsService.class).create().get().onBind(bind));
    }

    @Test
    public void softwareRenewThroughTms() {
        String bill = "{\"totalAmount\":\"99\",\"goods\":[{\"goodsName\":\"软件续费\",\"price\":\"99\",\"quantity\":\"1\"}]}";
        MainActivity a = Page.start();
        Page.android(a).payForSoftwareRenew(bill);
        // Idling the main looper lets the failed bind report before the dialog is read; with
        // nothing to bind, the expected message is the same one shown when the call fails.
        ShadowLooper.idleMainLooper();
        assertEquals("00,接口调用失败，接口服务端异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A TMS whose payment call fails: the failure is shown and the binding released.
        ShadowAlertDialog.reset();
        // Same bind intent as installTms, answered here by an inline binder.
        Intent bind = new Intent(TmsService.ACTION).setPackage(TmsService.PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(TmsService.PACKAGE, TmsService.class.getName()), new ITmsAidl.Stub() {
            @Override
            public IBinder getAppInteractService() {
                return new IAppInteractService.Stub() {
                    public String requestData(String packageName, String paramData) {
                        return null;
                    }

                    // The failure under test: the payment call itself throws.
                    public void callPay(String packageName, IAppInteractCallback callback) throws RemoteException {
                        throw new RemoteException("down");
                    }

                    public void queryPayResult(String packageName, String orderNo, IAppInteractCallback callback) {
                    }
                };
            }
        });
        Page.android(a).payForSoftwareRenew(bill);
        ShadowLooper.idleMainLooper();
        assertEquals("00,接口调用失败，接口服务端异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An empty list of bound connections shows that the app unbinds after the failed call.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        installTms();
        Page.android(a).payForSoftwareRenew(bill);
        String js = Page.lastScript(a);
        // The bill's totalAmount of 99 must reach the page as 9900, and payResult 01 must be in
        // the success callback.
        assertTrue(js, js.startsWith("payForSoftwareRenewSuccess(\"android\", {") && js.contains("\"payResult\":\"01\"") && js.contains("\"totalAmount\":\"9900\""));

        // With slowPay set, one idle must leave the previous script in place, and only a further
        // second of main-looper time may deliver a new one; the finally block clears the static
        // flag so later tests see a normal TmsService.
        TmsService.slowPay = true;
        try {
            Page.android(a).payForSoftwareRenew(bill);
            ShadowLooper.idleMainLooper();
            assertEquals(js, Page.lastScript(a));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            String settled = Page.lastScript(a);
            assertTrue(settled, !settled.equals(js) && settled.contains("\"payResult\":\"01\""));
        } finally {
            TmsService.slowPay = false;
        }
    }

    @Test
    public void sunmiPayAndFaceSupport() throws Exception {
        App.isSunmiPay = true;
        PaymentService.getInstance().init(app);
        MainActivity a = Page.start();
        String pay = "{\"amt\":\"100\",\"extOrderNo\":\"S1\",\"appType\":\"01\",\"transType\":\"00\"}";
        Page.android(a).sunmiPay(pay);
        // With no activity for the pay action yet, the test advances 300 ms of main-looper time
        // and expects the failure toast.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("调用收银台失败，请重试", ShadowToast.getTextOfLatestToast());

        // Registering an activity with an intent filter for PaymentService.ACTION_PAY makes the
        // pay intent resolvable, so the second call starts it.
        ComponentName cashier = new ComponentName("com.sunmi.pay", "com.sunmi.pay.CashierActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cashier);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cashier, new IntentFilter(PaymentService.ACTION_PAY));
        Page.android(a).sunmiPay(pay);
        Intent req = shadowOf(app).getNextStartedActivity();
        assertTrue(PaymentApp.accepts(req));
        // PaymentApp.answer replies to the started intent; the page must then see resultCode T00
        // and the extOrderNo S1 as orderId.
        PaymentApp.answer(app, req);
        String js = Page.lastScript(a);
        assertTrue(js, js.startsWith("sunmiPayResult(\"android\", {") && js.contains("\"resultCode\":\"T00\"") && js.contains("\"orderId\":\"S1\""));

        // A FaceSupport query is answered straight away with FACE_NOT_SUPPORT in the same
        // sunmiPayResult callback, with no cashier round trip in the test.
        Page.android(a).sunmiPay("{\"transType\":\"FaceSupport\"}");
        assertEquals("sunmiPayResult(\"android\", {\"resultCode\":\"FACE_NOT_SUPPORT\",\"resultMsg\":\"不支持人脸\"})", Page.lastScript(a));
    }

    @Test
    public void tmsParamsAndRequestData() throws Exception {
        // Registers the provider at its authority so the resolver's inserts below reach it.
        Robolectric.setupContentProvider(ParamContentProvider.class, ParamContentProvider.AUTHORITY);
        // The apostrophe in the first value checks that quoting survives the round trip; count is
        // read as an int and flag 1 is read as true.
        String[][] rows = {{"shop", "O'Neil"}, {"count", "12"}, {"flag", "1"}};
        for (String[] row : rows) {
            ContentValues v = new ContentValues();
            v.put("param_key", row[0]);
            v.put("param_value", row[1]);
            // Each row is stored with this app's package name under pkg_name.
            v.put("pkg_name", app.getPackageName());
            app.getContentResolver().insert(ParamContentProvider.URI, v);
        }
        ParamManger pm = new ParamManger();
        assertEquals("O'Neil", pm.getStrParam(app, "shop", "-"));
        // A key with no row gives back the default passed in.
        assertEquals("-", pm.getStrParam(app, "none", "-"));
        assertEquals(12, pm.getIntParam(app, "count", 0));
        assertTrue(pm.getBooleanParam(app, "flag", false));
        assertTrue(pm.hasParam(app, "count"));
        assertFalse(pm.hasParam(app, "none"));
        // The later read uses a default of true, so the false it returns must come from the stored
        // value.
        pm.updateParam(app, "flag", false);
        assertFalse(pm.getBooleanParam(app, "flag", true));
        // updateParamInPar changes count to 13; the asserts that follow check that shop and flag
        // keep their values.
        pm.updateParamInPar(app, "m", "f", "count", "13");
        assertEquals(13, pm.getIntParam(app, "count", 0));
        assertEquals("O'Neil", pm.getStrParam(app, "shop", "-"));
        assertFalse(pm.getBooleanParam(app, "flag", true));

        installTms();
        // The one-slot array and the latch let the callback hand back its data and let the test
        // wait up to 5 s, in case the answer arrives off the main thread.
        final String[] answer = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        AppInteractHelper.requestData(app, "{\"dataType\":\"101\"}", (param, data) -> {
            answer[0] = data;
            done.countDown();
        });
        ShadowLooper.idleMainLooper();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        JSONObject data = new JSONObject(answer[0]);
        // The answer must carry state 01 and echo dataType 101 from the request.
        assertEquals("01", data.getString("state"));
        assertEquals("101", data.getString("dataType"));
    }
}
