package com.telvezo.status.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings (the chosen language) in one SharedPreferences file shared by every screen. It is
 * not SessionManager's file, so signing out keeps them.
 */
public class PreferenceHelper {

    private static SharedPreferences prefs;

    /**
     * A null context is ignored: a fragment may call this before its activity is set, and the
     * store opened earlier stays in use.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        prefs = context.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a key never written.
     */
    public static String getString(String key) {
        return prefs.getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
