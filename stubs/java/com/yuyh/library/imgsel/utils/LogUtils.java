// Stand-in for the imgsel library's LogUtils: e() writes an error line to the Android log.
package com.yuyh.library.imgsel.utils;

import android.util.Log;

public class LogUtils {
    public static void e(String msg) {
        Log.e("ImageSelector", msg);
    }
}
