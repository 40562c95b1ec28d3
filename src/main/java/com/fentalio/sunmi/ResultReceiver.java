package com.fentalio.sunmi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the Sunmi payment app's result broadcast and hands its "result" extra to the callback.
 */
public class ResultReceiver extends BroadcastReceiver {

    public static final String RESULT = "result";

    private final ResultCallback callback;

    public ResultReceiver(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.callback(intent.getStringExtra(RESULT));
    }

    public interface ResultCallback {
        void callback(String result);
    }
}
