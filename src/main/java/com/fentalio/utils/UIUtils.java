package com.fentalio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

public class UIUtils {

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /** A plain alert with the message and an OK button; the caller shows it. */
    public static AlertDialog createAlertDialog(Activity activity, String msg) {
        return new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .create();
    }
}
