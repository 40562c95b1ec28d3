/*
 * Connects an app to the terminal-management service and serves as the callback object that
 * service calls back on. bindService resolves the service's IAppInteractService and hands it, or
 * null on any failure, to a one-shot listener, and unbindService releases the connection. The
 * callback methods here do nothing or return null, and subclasses override the ones they need.
 */
package com.dorsaza.tms.app.interact;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorsaza.tms.aidl.IAppInteractCallback;
import com.dorsaza.tms.aidl.IAppInteractService;
import com.dorsaza.tms.aidl.ITmsAidl;

public class IAppInteractCallbackImpl extends IAppInteractCallback.Stub
{
	private Context mContext = null;
	private ServiceConnection mConn = null;

	public IAppInteractCallbackImpl(Context context)
	{
		mContext = context;
	}

	public static interface IAppInteractCallbackImpllListener
	{
		void onBinded(IAppInteractService appInteractService);
	}

	public void bindService(final IAppInteractCallbackImpllListener listener)
	{
		// Dropping any earlier connection first keeps at most one connection per instance in
		// mConn.
		unbindService();
		Intent intent = new Intent("com.dorsaza.intent.action.TmsAidlService");
		// Setting the package makes the intent explicit, so only a service in that package can be
		// bound.
		intent.setPackage("com.dorsaza.tms");
		mConn = new ServiceConnection()
		{
			@Override
			public void onServiceDisconnected(ComponentName componentName)
			{
			}

			@Override
			public void onServiceConnected(ComponentName componentName, IBinder iBinder)
			{
				// Any exception while resolving leaves this null, so the listener still runs once
				// and can report the failure.
				IAppInteractService appInteractService = null;
				try
				{
					// The bound binder is an ITmsAidl, and the interactive service is a second
					// binder obtained through it.
					ITmsAidl tmsAidlService = ITmsAidl.Stub.asInterface(iBinder);
					IBinder appInteractServiceBinder = tmsAidlService.getAppInteractService();
					appInteractService = IAppInteractService.Stub.asInterface(appInteractServiceBinder);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				listener.onBinded(appInteractService);
			}
		};

		// When the system refuses the bind, no connection callback will follow, so the listener is
		// told null here, synchronously on the caller's thread.
		if (!mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE))
			listener.onBinded(null);
	}

	public void unbindService()
	{
		// Clearing mConn after unbinding makes repeated calls no-ops.
		if (mContext == null || mConn == null)
			return;
		mContext.unbindService(mConn);
		mConn = null;
	}

	@Override
	public void onPayReturned(int code, String additionalData) throws RemoteException
	{
	}

	@Override
	public String onBillGenerated(int payType, String billData) throws RemoteException
	{
		return null;
	}

	@Override
	public String getPayParamData(int payType) throws RemoteException
	{
		return null;
	}
}
