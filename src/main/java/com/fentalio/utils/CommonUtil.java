package com.fentalio.utils;

import android.os.Build;

import java.util.Collection;

/**
 * Empty/null checks and the texts the receipts print.
 */
public class CommonUtil {

    /** True for null or "". */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** The text, or "" for null: never null. */
    public static String formatString(String str) {
        return str == null ? "" : str;
    }

    /** The text for the Sunmi printer: "" for null, so a label prints alone. */
    public static String formatSunMiPrintString(String str) {
        return formatString(str);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemInfo() {
        return "Android " + Build.VERSION.RELEASE + " " + Build.MODEL;
    }

    /** The serial number of a Sunmi device (system property ro.serialno). */
    public static String getSNForSunmi() {
        return SystemPropertiesUtils.getProperty("ro.serialno", "");
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }
}
