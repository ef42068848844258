/*
 * Every accessor opens the same private preferences file through store. Writes use apply, so they
 * are visible in memory at once and reach disk later. Util.exit reuses store to clear keys.
 */
package com.dorriren.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one settings store. getStringUser answers "0" for an absent key, getStringUser_ "".
 */
public class PrefrenceUtils {
    static final String NAME = "user";

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveUser(String key, String value, Context context) {
        // A null value is stored as "", so a later getStringUser returns "" for it rather than
        // "0".
        store(context).edit().putString(key, value == null ? "" : value).apply();
    }

    public static String getStringUser(String key, Context context) {
        return store(context).getString(key, "0");
    }

    public static String getStringUser_(String key, Context context) {
        return store(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        return store(context).getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        store(context).edit().putBoolean(key, value).apply();
    }
}
