/*
 * Holds a global, mutable debug flag that starts out enabled.
 */
package com.qihoo.linker.logcollector.utils;

public class Constants {
    public static boolean DEBUG = true;
}
