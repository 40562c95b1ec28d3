/*
 * Convenience overloads that all end in the eight-argument showAlertDialogComm, which builds a
 * CustomDialog with a title, a message, a confirm button and an optional cancel button. A null
 * listener falls back to one that only dismisses the dialog, and missing button text falls back to
 * fixed default labels. isContextExisted gates every dialog, so nothing is shown for a null
 * context or a finishing activity.
 */
package com.fentalio.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;

import com.fentalio.dqt.dialog.CustomDialog;

import java.util.List;

public class DialogUtils {
	/**
	 * 
	 * @description:普通提示框
	 * @param:activity
	 * @param:message
	 * @return:void
	 * @throws
	 */
	public static void showAlertDialog(Activity activity, String message){
		// Uses the fixed prompt title and no listener, so confirm only dismisses; 0 hides the
		// cancel button.
		showAlertDialogComm(activity,"提示", message, null, null ,null, 0);
	}
	
	/**
	 * 
	 * @description:普通提示框
	 * @param:activity
	 * @param:title
	 * @param:message
	 * @return:void
	 * @throws
	 */
	public static void showAlertDialog(Activity activity, String title, String message){
		showAlertDialogComm(activity,title, message, null, null ,null, 0);
	}
	
	/**
	 * 
	 * @description:普通提示框
	 * @param:activity
	 * @param:title
	 * @param:message
	 * @return:void
	 * @throws
	 */
	public static void showAlertDialog(Activity activity, String title, String message, DialogInterface.OnClickListener onPositiveClickListener){
		showAlertDialogComm(activity,title, message, null, onPositiveClickListener ,null, 0);
	}

	/**
	 * 
	 * @description:
	 * @param:activity 上下文
	 * @param:title 对话框标题
	 * @param:message 对话框提示信息
	 * @param:onPositiveClickListener 确认按钮点击事件监听
	 * @return:void
	 * @throws
	 */
	public static void showAlertDialog(Activity activity, String title, String message, DialogInterface.OnClickListener onPositiveClickListener,int showCancelBtn){
		// A cancel button appears only when showCancelBtn is exactly 1; 0, 2 or any other value
		// hides it.
		showAlertDialogComm(activity,title, message, null, onPositiveClickListener, null, showCancelBtn);
	}
	
	/**
	 * 
	 * @description:
	 * @param:activity 上下文
	 * @param:title 对话框标题
	 * @param:message 对话框提示信息
	 * @param:confirmBtnText 确认按钮文字
	 * @param:onConfirmClickListener 确认按钮点击事件监听
	 * @param:showCancelBtn 是否显示取消按钮,0-不显示，1-显示
	 * @return:void
	 * @throws
	 */
	public static void showAlertDialog(Activity activity, String title, String message, String confirmBtnText, DialogInterface.OnClickListener onConfirmClickListener,int showCancelBtn){
		showAlertDialogComm(activity,title, message, confirmBtnText, onConfirmClickListener, null, showCancelBtn);
	}
	
	
	/**
	 * 
	 * @description:
	 * @param:activity 上下文
	 * @param:title 对话框标题
	 * @param:message 对话框提示信息
	 * @param:confirmBtnText 确认按钮文字
	 * @param:onConfirmClickListener 确认按钮点击事件监听
	 * @param:cancelBtnCellBack 取消按钮点击事件回调
	 * @param:showCancelBtn 是否显示取消按钮,0-不显示，1-显示
	 * @return:void
	 * @throws
	 */
	public static void showAlertDialogComm(final Activity activity, final String title, final String message, final String confirmBtnText, final DialogInterface.OnClickListener onConfirmClickListener, final DialogInterface.OnClickListener cancelBtnCellBack,int showCancelBtn){
		// Passes null cancel text so the default cancel label is used when the button is shown.
		showAlertDialogComm(activity, title, message, confirmBtnText, null, onConfirmClickListener, cancelBtnCellBack, showCancelBtn);
	}
	
	/**
	 * 
	 * @description:
	 * @param:activity 上下文
	 * @param:title 对话框标题
	 * @param:message 对话框提示信息
	 * @param:confirmBtnText 确认按钮文字
	 * @param:cancelBtnText 取消按钮文字
	 * @param:onConfirmClickListener 确认按钮点击事件监听
	 * @param:onCancelClickListener 取消按钮点击事件监听
	 * @param:showCancelBtn 是否显示取消按钮,0-不显示，1-显示
	 * @return:void
	 * @throws
	 */
	public static void showAlertDialogComm(Activity activity, String title, String message, String confirmBtnText,String cancelBtnText, final DialogInterface.OnClickListener onConfirmClickListener,final DialogInterface.OnClickListener onCancelClickListener,final int showCancelBtn){
		// Returns silently, with no dialog, when the context is null or can no longer show one.
		if (!isContextExisted(activity)) {
			return;
		}
		// Shared fallback for whichever button has no listener of its own; it just closes the
		// dialog.
		DialogInterface.OnClickListener defaultConfirmClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setMessage(message);
		builder.setTitle(title);
		
		// The local is reused: it holds the confirm listener first, then is overwritten for cancel
		// after the positive button has already taken its value.
		DialogInterface.OnClickListener clickListener = null ;
		if(onConfirmClickListener == null){
			clickListener = defaultConfirmClick ;
		}else{
			clickListener = onConfirmClickListener;
		}
		// The default confirm label is used when CommonUtil.isNull reports the given text as
		// missing.
		builder.setPositiveButton(CommonUtil.isNull(confirmBtnText)? "确定":confirmBtnText, clickListener);
		// Example: showCancelBtn 1 with a null cancel listener gives a cancel button that just
		// dismisses, under the default cancel label.
		if(showCancelBtn == 1){//显示取消按钮
			if(onCancelClickListener == null){
				clickListener = defaultConfirmClick ;
			}else{
				clickListener = onCancelClickListener;
			}
			builder.setNegativeButton(CommonUtil.isNull(cancelBtnText)? "取消":cancelBtnText,clickListener);
		}
		builder.create().show();
	}
	
	/**
	 * 
	 * @description:
	 * @param:activity 上下文
	 * @param:title 对话框标题
	 * @param:message 对话框提示信息
	 * @param:onConfirmClickListener 确认按钮点击事件监听
	 * @param:onCancelClickListener 取消按钮点击事件监听
	 * @return:void
	 * @throws
	 */
	public static void showAlertDialog(Activity activity, String title, String message, final DialogInterface.OnClickListener onConfirmClickListener,final DialogInterface.OnClickListener onCancelClickListener){
		// Always passes 1, so this overload always shows a cancel button.
		showAlertDialogComm(activity, title, message, null, onConfirmClickListener, onCancelClickListener, 1);
	}
	
	/**
	 * 
	 * @description:
	 * @param:activity 上下文
	 * @param:title 对话框标题
	 * @param:message 对话框提示信息
	 * @param:confirmBtnText 确认按钮文字
	 * @param:onConfirmClickListener 确认按钮点击事件监听
	 * @param:onCancelClickListener 取消按钮点击事件监听
	 * @return:void
	 * @throws
	 */
	public static void showAlertDialog(Activity activity, String title, String message, String confirmBtnText, final DialogInterface.OnClickListener onConfirmClickListener,final DialogInterface.OnClickListener onCancelClickListener){
		// Same as the overload above but with custom confirm text; the cancel text stays default.
		showAlertDialogComm(activity, title, message, confirmBtnText, onConfirmClickListener, onCancelClickListener, 1);
	}
	
	/**
	 * 判断Service是否已经运行
	 */
	public static boolean isServiceExisted(Context mContext, String className) {
		//ActivityManager可以获取各种运行的信息（运行中的task、最近运行过的task、运行中的service等）
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE places no practical cap on how many running services are returned.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(  Integer.MAX_VALUE);
		// An empty list means no service can match, so the answer is false.
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			String serviceName = serviceList.get(i).service.getClassName();
			// Matches the fully qualified class name exactly.
			if (serviceName.equals(className)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isContextExisted(Context context) {
		if (null != context) {
			// An Activity counts as usable until it starts finishing.
			if (context instanceof Activity) {
				if (((Activity) context).isFinishing()) {
					return false;
				} else {
					return true;
				}
			} else if (context instanceof Service) {
				// A Service counts only if the system lists a running service with its own class
				// name.
				boolean isServiceRunning = isServiceExisted(context, context.getClass().getName());
				if (isServiceRunning) {
					return true;
				}
			} else if (context instanceof Application) {
				// An Application is always accepted; any other Context type falls through to
				// false.
				return true;
			}
		}
		return false;
	}
}
