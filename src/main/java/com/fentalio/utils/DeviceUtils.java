/*
 * Reads the app's version name and the state of the active network from Android system services.
 * Both network checks go through getActiveNetwork, so a missing ConnectivityManager or no active
 * network counts as not connected.
 */
package com.fentalio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtils {

    /** The app's versionName from the package manager; "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWiFiNetWork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Wi-Fi only when the active network is connected and of type TYPE_WIFI, so a connected
        // mobile network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
