/*
 * Keeps one shared stack of activities so callers can look them up by class or position, finish
 * some or all of them, and exit the process. Callers push activities themselves. Some methods both
 * finish and remove an entry, while others only finish it and leave it on the stack.
 */
package com.fentalio.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

public class ActivityManage {
	//应用程序Activity管理类:用于Activity管理和应用程序退出;
	private static ActivityManage instance = null;
	//Activity栈
	private Stack<Activity> aStack = new Stack<Activity>();
	
	//单例模式，不允许外部产生对象 
	private ActivityManage() {
		
	}
	
	/**
	 * Double-checked locking: the outer test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each building one.
	 */
	public static ActivityManage getInstance() {
		if(instance == null) {
			synchronized (ActivityManage.class) {
				if(instance == null) {
					instance = new ActivityManage();
				}
			}
		}
		
		return instance;
	}
	
	public int getCount() {
		return aStack.size();
	}
	
	/**
	 * 添加Activity到堆栈
	 * */
	public void addActivity2Stack(Activity activity) {
		// Null is dropped, but pushing the same activity twice stores it twice.
		if(activity != null) {
			aStack.push(activity);
		}
	}
	
	/**
	 * 返回Activity堆栈中相应的Activity的实例
	 * */
	public Activity findActivity(Class<?> cls) {
		// The scan runs from the oldest pushed entry, so it returns the earliest instance of
		// exactly this class; subclasses do not match because Class.equals is exact.
		for (Activity activity : aStack) {
			LogUtil.d("########## " + activity.getClass().getSimpleName());
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}
	
	/**
	 * 结束指定的Activity
	 * */
	private void finishActivity(Activity activity) {
		// Stack.remove(Object) drops only the first matching entry.
		aStack.remove(activity);
		activity.finish();
	}
	
	/**
	 * 返回指定位置的Activity
	 */
	public Activity findActivity(int index) {
		// Index 0 is the oldest entry; an index outside 0..getCount()-1 throws.
		return aStack.get(index);
	}
	
	/**
	 * 移除某个Activity，而不结束
	 */
	public void removeActivity(Activity activity) {	
		aStack.remove(activity);
	}
	
	/**
	 * 结束某个Activity，不从堆栈中移除
	 */
	public void removeActivity(Class<?> cls) {
		Activity activity = null;
		
		// The activity is finished but stays on the stack until removeActivity(Activity) is
		// called.
		activity = findActivity(cls);
		LogUtil.d("@@@@@@@@@@@@@@@@@@ " + cls.getSimpleName());
		if(activity !=  null) {
			LogUtil.d("&&&&&&&&&&&&7&&&&& " + activity.getLocalClassName());
			activity.finish();
		}
	}
	
	/**
	 * 结束指定类名的Activity
	 * */
	public void finishActivity(Class<?> cls) {
		// 倒序遍历，移除元素时不影响尚未访问的位置
		for (int i = aStack.size() - 1; i >= 0; i--) {
			Activity activity = aStack.get(i);
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}
	
	/**
	 * 结束除指定类名的Activity以外的所有Activity
	 * */
	public void finishOtherActivity(Class<?> cls) {
		// Every other activity is finished, yet all entries remain on the stack.
		for (Activity activity : aStack) {
			if(!activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}
	
	/**
	 * 结束所有Activity
	 * */
	public void finishAllActivity() {
		// It finishes by index and clears once after the loop, so the stack is never modified
		// while it is being traversed.
		for (int i = 0; i < aStack.size(); i++) {
			if (null != aStack.get(i)) {
				aStack.get(i).finish();
			}
		}
		aStack.clear();
	}
	
	/**
	 * 结束所有Activity并退出应用程序
	 * */
	public void appExit(Context context) {
		LogUtil.e(getClass().getName() + "应用程序退出");
		try {
			finishAllActivity();
			// Exits with status 0, or -1 if finishing any activity throws.
			System.exit(0);
		} catch (Exception e) {
			System.exit(-1);
		}
	}
}
