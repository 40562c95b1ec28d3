package com.fentalio.utils;

import android.text.TextUtils;
import android.util.Log;

import com.fentalio.dqt.App;
import com.qihoo.linker.logcollector.capture.LogFileStorage;
import com.qihoo.linker.logcollector.utils.LogCollectorUtility;

public class LogUtil {
	
	private static final String TAG = "app_log";// 默认的tag
	private static final int TYPE_DEBUG = 1;
	private static final int TYPE_ERROR = 0;
	private static final int TYPE_INFO = 2;
	/**
	 * 单条日志超过该长度时分段输出
	 */
	private static final long LOGCAT_LENGTH = 3 * 1024;// 单段日志的最大字符数
	private static String LINE_SEPARATOR = "\r\n";

	/**
	 * Uses Log.i(TAG, msg) with the default tag string.
	 * <p>Uses the default tag. See TAG.</p>
	 *
	 * @param msg Message to send to the developer.
	 */
	public static void i(String msg) {
		i(TAG, msg);
	}

	/**
	 * <p>Uses the default tag. See TAG.</p> Uses Log.d(TAG, msg)
	 *
	 * @param msg Message to send to the developer.
	 */
	public static void d(String msg) {
		d(TAG, msg);
	}

	/**
	 * <p>Uses the default tag. See TAG.</p> Uses Log.e(TAG, msg)
	 *
	 * @param msg Message to send to the developer.
	 */
	public static void e(String msg) {
		e(TAG, msg);
	}

	/**
	 * Log.d
	 *
	 * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
	 * @param msg Message to send to the developer.
	 */
	public static void d(String tag, String msg) {
		printLog(TYPE_DEBUG, tag, msg);
	}

	/**
	 * Log.i
	 *
	 * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
	 * @param msg Message to send to the developer.
	 */
	public static void i(String tag, String msg) {
		printLog(TYPE_INFO, tag, msg);
	}

	/**
	 * Log.e
	 *
	 * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
	 * @param msg Message to send to the developer.
	 */
	public static void e(String tag, String msg) {
		printLog(TYPE_ERROR, tag, msg);
	}

	/**
	 * 输出日志，过长时分段输出
	 *
	 * @param type error debug info 三种类型
	 * @param tag  Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
	 * @param msg  The message you would like logged.
	 */
	private static void printLog(int type, String tag, String msg) {
		// Empty or null tags and messages are dropped without any logging.
		if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
			return;
		}
		if (msg.length() <= LOGCAT_LENGTH) {
			printLogByType(type, tag, msg);
		} else {
			// Each chunk goes to logcat and the log file on its own. Splitting keeps every piece
			// under the logcat line limit.
			while (msg.length() > LOGCAT_LENGTH) {
				String content = msg.substring(0, (int) LOGCAT_LENGTH);
				msg = msg.substring((int) LOGCAT_LENGTH);
				printLogByType(type, tag, content);
			}
			printLogByType(type, tag, msg);
		}
	}
	
	private static void printLogByType(int type, String tag, String content){
		switch (type) {
		case TYPE_DEBUG: {
			Log.d(tag, content);
		}
		break;
		case TYPE_ERROR: {
			Log.e(tag, content);
		}
		break;
		case TYPE_INFO: {
			Log.i(tag, content);
		}
		break;
		// Any unknown type is logged at error level.
		default:
			Log.e(tag, content);
		}
		// Every chunk is also appended to the internal log file, so App.getContext() must already
		// be available when logging starts.
		LogFileStorage.getInstance(App.getContext()).saveLogFile2Internal(formatLog(tag, content));
	}
	
	private static String formatLog(final String tag, final String content){
		StringBuilder builder = new StringBuilder();
		// Each file line has the form "<time> <tag>--info:<content>" followed by CRLF, whatever
		// the log level.
		builder.append(LogCollectorUtility.getCurrentTime()).append(" ").append(tag)
				.append("--").append("info:").append(content).append(LINE_SEPARATOR);
		return builder.toString();
	}
}
