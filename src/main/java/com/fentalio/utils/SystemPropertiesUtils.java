package com.fentalio.utils;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties (hidden API) by reflection.
 */
public class SystemPropertiesUtils {

    /** The property, or defaultValue when it is unset or cannot be read. */
    public static String getProperty(String key, String defaultValue) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
