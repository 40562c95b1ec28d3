/*
 * Gives the current local time to the millisecond, using a new formatter on each call.
 */
package com.qihoo.linker.logcollector.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogCollectorUtility {

    /**
     * 当前时间，写在每条日志前
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
    }
}
