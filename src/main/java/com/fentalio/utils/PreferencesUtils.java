package com.fentalio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentalio.dqt.App;

/**
 * The app's SharedPreferences (over App.getContext(), the one of the running application), one instance for the process.
 */
public class PreferencesUtils {
    private static final String NAME = "dqt_preferences";
    private static volatile PreferencesUtils instance;

    private SharedPreferences preferences() {
        return App.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance() {
        if (instance == null) {
            synchronized (PreferencesUtils.class) {
                if (instance == null) {
                    instance = new PreferencesUtils();
                }
            }
        }
        return instance;
    }

    /** The stored text, "" when absent. */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    /** Stores the text at once (commit). */
    public boolean commitString(String key, String value) {
        return preferences().edit().putString(key, value).commit();
    }
}
