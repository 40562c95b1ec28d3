/*
 * Gives client code three asynchronous calls into a remote terminal-management service: a data
 * request, a payment and a payment-result query. Each call creates its own
 * IAppInteractCallbackImpl, binds it to the service, and issues the remote call once the binding
 * delivers an IAppInteractService or null. Results come back only through the caller's listener.
 * The binding is released before the listener is told, whether the call succeeded, the binding
 * failed or the remote call threw. Failures are reported as the JSON string from
 * getBinderFailedResult.
 */
package com.dorsaza.tms.app.interact;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.tms.aidl.IAppInteractService;
import com.dorsaza.tms.app.interact.IAppInteractCallbackImpl.IAppInteractCallbackImpllListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInteractHelper
{
	private final static String TAG = "AppInteractHelper";

	public static interface RequestDataListener
	{
		void onDataReturned(String paramData, String dataRequested);
	}

	/**
	 * Returns without calling the listener when any argument is null. On success the listener
	 * receives paramData together with the service's reply. The reply is fetched on a
	 * RequestDataThread, so the blocking remote call does not run on the thread that delivers the
	 * connection callback.
	 */
	public static void requestData(final Context context, final String paramData, final RequestDataListener listener)
	{
		if (context == null || paramData == null || listener == null)
			return;
		final IAppInteractCallbackImpl impl = new IAppInteractCallbackImpl(context);
		impl.bindService(new IAppInteractCallbackImpllListener()
		{
			@Override
			public void onBinded(IAppInteractService appInteractService)
			{
				RequestDataThread thread = new RequestDataThread(appInteractService, context, paramData, impl, listener);
				thread.start();
			}
		});
	}

	public static interface PayListener
	{
		public static final int PAY_TYPE_UNKNOWN = 0;
		public static final int PAY_TYPE_CREDITCARD = 1;
		public static final int PAY_TYPE_QR = 2;

		/** 支付结束后返回
		 * @param returnCode 返回码
		 * @param additionalData
		 */
		void onPayReturned(int returnCode, String additionalData);

		/** 账单已生成
		 * @param payType 支付方式，0表示尚未确定；1表示刷卡；2表示扫码
		 * @param billData 交易流水信息
		 */
		String onBillGenerated(int payType, String billData);

		//支付信息（如交易接口号、商户号、终端号及订单号等相关信息）
		String getPayParamData(int payType);
	}

	/**
	 * The anonymous subclass hands the service's callbacks to the listener, and getPayParamData
	 * and onBillGenerated return the listener's strings to the service. Returns silently when
	 * context or listener is null.
	 */
	public static void callPay(final Context context, final PayListener listener)
	{
		if (context == null || listener == null)
			return;
		final IAppInteractCallbackImpl impl = new IAppInteractCallbackImpl(context)
		{
			@Override
			public String getPayParamData(int payType) throws RemoteException
			{
				return listener.getPayParamData(payType);
			}

			@Override
			public String onBillGenerated(int payType, String billData) throws RemoteException
			{
				return listener.onBillGenerated(payType, billData);
			}

			// The service's final result ends the exchange, so the binding is released before the
			// listener sees it.
			@Override
			public void onPayReturned(int code, String additionalData) throws RemoteException
			{
				unbindService();
				listener.onPayReturned(code, additionalData);
			}
		};

		impl.bindService(new IAppInteractCallbackImpllListener()
		{
			@Override
			public void onBinded(IAppInteractService appInteractService)
			{
				if (appInteractService == null)
				{
					Log.e(TAG, "appInteractService is null ");
					impl.unbindService();
					// Return code 0 with the failure JSON reports that no service could be
					// reached.
					listener.onPayReturned(0, getBinderFailedResult());
					return;
				}

				try
				{
					// On RemoteException the binding is released and the listener gets the
					// bind-failure result, as when binding fails.
					appInteractService.callPay(context.getPackageName(), impl);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
					Log.e(TAG, "-- callPay exception:" + e.toString());
					impl.unbindService();
					listener.onPayReturned(0, getBinderFailedResult());
				}
			}
		});
	}

	public static interface PayResultListener
	{
		/** 返回查询支付结果
		 * @param queryPayResultData 查询结果
		 */
		void onPayResultReturned(String queryPayResultData);
	}

	/** 查询支付结果
	 * @param orderNo 商户单号
	 * @param listener 查询支付结果回调
	 */
	public static void queryPayResult(final Context context, final String orderNo, final PayResultListener listener)
	{
		// orderNo is passed through unchecked, so a null order number reaches the service as is.
		// As in callPay, the method returns without notice when context or listener is null.
		if (context == null || listener == null)
			return;
		final IAppInteractCallbackImpl impl = new IAppInteractCallbackImpl(context)
		{
			@Override
			public void onPayReturned(int code, String additionalData) throws RemoteException
			{
				// Only additionalData is forwarded, and the return code the service sends is
				// dropped.
				unbindService();
				listener.onPayResultReturned(additionalData);
			}
		};

		impl.bindService(new IAppInteractCallbackImpllListener()
		{
			@Override
			public void onBinded(IAppInteractService appInteractService)
			{
				if (appInteractService == null)
				{
					Log.e(TAG, "appInteractService is null ");
					impl.unbindService();
					listener.onPayResultReturned(getBinderFailedResult());
					return;
				}

				try
				{
					appInteractService.queryPayResult(context.getPackageName(), orderNo, impl);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
					Log.e(TAG, "-- callPay exception:" + e.toString());
					impl.unbindService();
					listener.onPayResultReturned(getBinderFailedResult());
				}
			}
		});
	}

	/**
	 * Builds an object with state "00" and a failure message as the common failure reply. It
	 * returns null only if building the object throws JSONException.
	 */
	static String getBinderFailedResult()
	{
		try
		{
			JSONObject object = new JSONObject();
			object.put("state", "00");
			object.put("msg", "接口调用失败，接口服务端异常");
			return object.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
