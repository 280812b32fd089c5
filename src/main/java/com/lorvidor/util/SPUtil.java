/*
 * Reads and writes values on the app's default store through static methods, or on one named store
 * through an SPObj. Every path needs StaticVarUtil.appContext set first. Writes go through apply,
 * so they reach memory at once and disk later. JSON values are stored as their text and parsed
 * again on each read.
 */
package com.lorvidor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Static methods use the app's default preferences; openStore gives a named store.
public class SPUtil {

    /**
     * Looked up on every call rather than cached, so it follows whatever appContext holds at that
     * moment.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(StaticVarUtil.appContext);
    }

    public static boolean getBoolean(String k, boolean def) {
        return prefs().getBoolean(k, def);
    }

    public static void putBoolean(String k, boolean v) {
        prefs().edit().putBoolean(k, v).apply();
    }

    public static String getString(String k, String def) {
        return prefs().getString(k, def);
    }

    public static void putString(String k, String v) {
        prefs().edit().putString(k, v).apply();
    }

    public static long getLong(String k, long def) {
        return prefs().getLong(k, def);
    }

    public static void putLong(String k, long v) {
        prefs().edit().putLong(k, v).apply();
    }

    public static JSONObject getJsonObject(String k, JSONObject def) {
        String s = prefs().getString(k, null);
        // A missing key and text that no longer parses both give def, never an exception.
        if (s == null) return def;
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            return def;
        }
    }

    public static void putJsonObject(String k, JSONObject v) {
        putString(k, v.toString());
    }

    public static SPObj openStore(String name) {
        // Makes a new wrapper on each call. Android returns the same SharedPreferences for the
        // same name, so all wrappers for one name see the same data.
        return new SPObj(StaticVarUtil.appContext.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public static SPObj getInstance(String name) {
        return openStore(name);
    }

    public static class SPObj {
        SharedPreferences sp;

        SPObj(SharedPreferences sp) {
            this.sp = sp;
        }

        public JSONArray getJsonArray(String k, JSONArray def) {
            String s = sp.getString(k, null);
            // Follows the same rule as getJsonObject: missing or unparsable text gives def.
            if (s == null) return def;
            try {
                return new JSONArray(s);
            } catch (JSONException e) {
                return def;
            }
        }

        public JSONArray getJSONArray(String k, JSONArray def) {
            return getJsonArray(k, def);
        }

        public void putJsonArray(String k, JSONArray v) {
            sp.edit().putString(k, v.toString()).apply();
        }

        public boolean getBoolean(String k, boolean def) {
            return sp.getBoolean(k, def);
        }

        public void putBoolean(String k, boolean v) {
            sp.edit().putBoolean(k, v).apply();
        }

        public void remove(String k) {
            sp.edit().remove(k).apply();
        }
    }
}
