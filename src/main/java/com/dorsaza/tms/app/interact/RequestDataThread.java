/*
 * Performs the blocking requestData call on its own thread once a binding has produced a service
 * or null. It then releases the binding and passes paramData and the reply to the listener, all on
 * this thread.
 */
package com.dorsaza.tms.app.interact;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.tms.aidl.IAppInteractService;

class RequestDataThread extends Thread
{
	private final IAppInteractService appInteractService;
	private final Context context;
	private final String paramData;
	private final IAppInteractCallbackImpl impl;
	private final AppInteractHelper.RequestDataListener listener;

	RequestDataThread(IAppInteractService appInteractService, Context context, String paramData, IAppInteractCallbackImpl impl, AppInteractHelper.RequestDataListener listener)
	{
		this.appInteractService = appInteractService;
		this.context = context;
		this.paramData = paramData;
		this.impl = impl;
		this.listener = listener;
	}

	@Override
	public void run()
	{
		String result;
		if (appInteractService == null)
		{
			Log.e("AppInteractHelper", "appInteractService is null ");
			result = AppInteractHelper.getBinderFailedResult();
		}
		else
		{
			try
			{
				result = appInteractService.requestData(context.getPackageName(), paramData);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				Log.e("AppInteractHelper", "-- requestData exception:" + e.toString());
				// A remote failure yields null, unlike a bind failure, which yields the failure
				// JSON.
				result = null;
			}
		}
		// Unbinding comes first, so the connection is already released when the listener runs.
		impl.unbindService();
		listener.onDataReturned(paramData, result);
	}
}
