/*
 * Wraps android.util.Log with one fixed tag and turns a null message into "null". When the tag is
 * loggable at DEBUG, each entry is tagged instead with the calling file, line and method, read
 * from the current stack. Only i splits long text: it cuts the message into 4000-character pieces
 * through getLogs and logs each piece as a separate entry.
 */
package com.garvanex.update;

import android.util.Log;

public final class MyLog {

	public static final String TAG = "appinterface-v2";
	/**
	 * Evaluated once when the class is loaded, so a later change to the tag's log level is not
	 * seen by this class.
	 */
	private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

	/**
	 * 打印当前日志的所处行数
	 */
	private static String getFileLineMethod() {
		/**
		 * 栈中依次为getFileLineMethod方法、日志方法，调用者的栈信息index为2
		 */
		StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
		StringBuffer toStringBuffer = new StringBuffer(TAG).append(" : ").append(traceElement.getFileName()).append(" | ").append(traceElement.getLineNumber()).append(" | ")
				.append(traceElement.getMethodName()).append("() ");
		return toStringBuffer.toString();
	}

	/**
	 * 打印Verbose级的日志
	 */
	public static void v(String msg) {
		if (msg == null) {
			msg = "null";
		}
		if (DEBUG) {
			Log.v(getFileLineMethod(), msg);
		} else {
			Log.v(TAG, msg);
		}
	}

	/**
	 * 打印Debug级的日志
	 */
	public static void d(String msg) {
		if (msg == null) {
			msg = "null";
		}
		if (DEBUG) {
			Log.d(getFileLineMethod(), msg);
		} else {
			Log.d(TAG, msg);
		}
	}

	/**
	 * 打印Info级的日志
	 */
	public static void i(String msg) {
		if (msg == null) {
			msg = "null";
		}
		if (DEBUG) {
			// Both branches split at the same 4000-character limit, and a message of exactly 4000
			// characters is logged whole.
			if (msg.length() > 4000) {
				String[] arrayLogs = getLogs(msg);
				if (arrayLogs != null) {
					for (String string : arrayLogs) {
						// getLogs leaves its last slot null when the length is an exact multiple
						// of 4000, so null pieces are skipped.
						if(string!=null){
							Log.i(getFileLineMethod(), string);
						}
					}
				}
			} else {
				Log.i(getFileLineMethod(), msg);
			}
		} else {
			if (msg.length() > 4000) {
				String[] arrayLogs = getLogs(msg);
				if (arrayLogs != null) {
					for (String string : arrayLogs) {
						if(string!=null){
							Log.i(TAG, string);
						}
					}
				}
			} else {
				Log.i(TAG, msg);
			}
		}
	}

	private static String[] getLogs(String msg) {
		if (msg == null || msg.isEmpty()) {
			return new String[]{ "null" };
		}
		// For example, 9000 characters gives step 2 and three slots. The loop fills [0,4000) and
		// [4000,8000), and then over = 1000 fills [8000,9000). At 8000 characters over is 0, so
		// the third slot stays null.
		int step = msg.length() / 4000;
		int steparray = step + 1;
		String[] arrayLogs = new String[steparray];
		int temp = 0;
		for (int k = 1; k < steparray; k++) {
			arrayLogs[k - 1] = msg.substring(temp, k * 4000);
			temp = (k * 4000);
		}
		int over = msg.length() % 4000;
		if (over > 0) {
			arrayLogs[step] = msg.substring(temp, over + temp);
		}
		return arrayLogs;
	}

	/**
	 * 打印Warn级的日志
	 */
	public static void w(String msg) {
		if (msg == null) {
			msg = "null";
		}
		if (DEBUG) {
			Log.w(getFileLineMethod(), msg);
		} else {
			Log.w(TAG, msg);
		}
	}

	/**
	 * 打印Error级别的日志
	 */
	public static void e(String msg) {
		if (msg == null) {
			msg = "null";
		}
		if (DEBUG) {
			Log.e(getFileLineMethod(), msg);
		} else {
			Log.e(TAG, msg);
		}
	}

}
