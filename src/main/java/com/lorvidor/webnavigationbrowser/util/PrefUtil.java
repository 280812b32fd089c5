/*
 * Wraps the "setting" preferences in a static field. init must run before any getter or setter,
 * and a later init with any context points to the same store. Writes use commit, which blocks
 * until the value is on disk.
 */
package com.lorvidor.webnavigationbrowser.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings of the older screens, kept in the "setting" preferences.
 */
public class PrefUtil {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }
}
