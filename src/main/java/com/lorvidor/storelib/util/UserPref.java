package com.lorvidor.storelib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvidor.storelib.model.BaseAppInfo;
import com.lorvidor.util.StaticVarUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store library's preferences. JSON values are kept as strings. "appList" holds the apps the
 * user has downloaded, by package name.
 */
public class UserPref {
    static final UserPref instance = new UserPref();

    public static UserPref getInstance() {
        return instance;
    }

    SharedPreferences sp() {
        return StaticVarUtil.appContext.getSharedPreferences("storelib", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) { return sp().getBoolean(key, def); }
    public int getInt(String key, int def) { return sp().getInt(key, def); }
    public void putInt(String key, int value) { sp().edit().putInt(key, value).apply(); }
    public long getLong(String key, long def) { return sp().getLong(key, def); }
    public void putLong(String key, long value) { sp().edit().putLong(key, value).apply(); }
    public String getString(String key, String def) { return sp().getString(key, def); }
    public void putString(String key, String value) { sp().edit().putString(key, value).apply(); }

    public JSONObject getJSONObject(String key, JSONObject def) {
        try {
            String s = getString(key, null);
            return s == null ? def : new JSONObject(s);
        } catch (JSONException e) {
            return def;
        }
    }

    public void putJSONObject(String key, JSONObject value) { putString(key, value.toString()); }

    public JSONArray getJSONArray(String key, JSONArray def) {
        try {
            String s = getString(key, null);
            return s == null ? def : new JSONArray(s);
        } catch (JSONException e) {
            return def;
        }
    }

    public void putJSONArray(String key, JSONArray value) { putString(key, value.toString()); }

    /**
     * Fresh copies on each call, each with index -100, which marks it as the stored copy for
     * BaseAppInfo.getDownloadTask.
     */
    public static List<BaseAppInfo> getAppList() {
        List<BaseAppInfo> list = new ArrayList<>();
        JSONArray apps = instance.getJSONArray("appList", new JSONArray());
        for (int i = 0; i < apps.length(); i++) {
            BaseAppInfo app = BaseAppInfo.fromJson(apps.optJSONObject(i));
            if (app == null) continue;
            app.index = -100;
            list.add(app);
        }
        return list;
    }

    /** Adds the app or replaces the entry with its package name. */
    public static void saveAppInfo(BaseAppInfo app) {
        JSONArray apps = new JSONArray();
        for (BaseAppInfo old : getAppList()) {
            if (!old.apkName.equals(app.apkName)) apps.put(old.toJson());
        }
        apps.put(app.toJson());
        instance.putJSONArray("appList", apps);
    }
}
