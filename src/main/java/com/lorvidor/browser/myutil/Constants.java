/*
 * Holds ad platform app ids and names in a private preferences file named ad. The getters fall
 * back to string resources when nothing was stored. init must run before any getter or setter,
 * since they all use the cached prefs and appContext directly.
 */
package com.lorvidor.browser.myutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvidor.storelib_aar.R;

public class Constants {

    public static Context appContext;

    private static SharedPreferences prefs = null;

    public static void init(Context context){
        // Only the first call takes effect; later calls, even with another context, keep the first
        // context and store.
        if(prefs!=null)
        {
            return;
        }

        appContext = context;

        prefs=context.getSharedPreferences("ad", Context.MODE_PRIVATE);
    }

    public static void setGdtAppId(String v){
        // commit writes to disk before returning, so each setter blocks the calling thread until
        // the value is saved.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("GDTAppId", v);
        editor.commit();
    }

    public static void setKsAppId(String v){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("KSAppId", v);
        editor.commit();
    }

    public static void setKsAppName(String v){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("KSAppName", v);
        editor.commit();
    }

    public static void setTtAppId(String v){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TTAppId", v);
        editor.commit();
    }

    public static void setTtAppName(String v){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TTAppName", v);
        editor.commit();
    }

    /**
     * Returns the stored value, or the gdt_app_id string resource when none was set; the other
     * getters follow the same pattern with their own keys.
     */
    public static String getGdtAppId() {
        return prefs.getString(
                "GDTAppId",
                appContext.getResources().getString(R.string.gdt_app_id));
    }

    public static String getKsAppId() {
        return prefs.getString(
                "KSAppId",
                appContext.getResources().getString(R.string.ks_app_id));
    }

    /**
     * Both app name getters default to the app_name resource.
     */
    public static String getKsAppName() {
        return prefs.getString(
                "KSAppName",
                appContext.getResources().getString(R.string.app_name));
    }

    public static String getTtAppId() {
        return prefs.getString(
                "TTAppId",
                appContext.getResources().getString(R.string.tt_app_id));
    }

    public static String getTtAppName() {
        return prefs.getString(
                "TTAppName",
                appContext.getResources().getString(R.string.app_name));
    }

}
