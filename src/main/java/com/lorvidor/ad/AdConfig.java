/*
 * Static holder for ad settings. App ids are forwarded from Constants, slot ids are read from the
 * private "ad" SharedPreferences, and the search prefixes are fixed constants. init must run
 * before any slot getter, because it initialises Constants and opens the preferences those getters
 * read; until then prefs is null. The offline flag is process-wide static state that starts false,
 * so ads count as enabled until setOfflineMode(true) is called.
 */
package com.lorvidor.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorvidor.browser.myutil.Constants;

/**
 * Ad ids and search engine urls of the older screens. The SDK app ids come from the program's
 * Constants; the ad slot ids are kept in the same "ad" preferences.
 */
public class AdConfig {
    private static SharedPreferences prefs;
    private static boolean offlineMode = false;

    public static void init(Context context) {
        Constants.init(context);
        prefs = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
    }

    public static String getGdtAppId() {
        return Constants.getGdtAppId();
    }

    public static String getTtAppId() {
        return Constants.getTtAppId();
    }

    public static String getAppName() {
        return Constants.getTtAppName();
    }

    /**
     * The offline package shows no ads.
     */
    public static boolean isAdEnabled() {
        return !offlineMode;
    }

    public static void setOfflineMode(boolean offline) {
        offlineMode = offline;
    }

    /**
     * The TT splash is used once its code id is set, otherwise the GDT splash.
     */
    public static boolean isTtSplashEnabled() {
        return !TextUtils.isEmpty(getTtSplashCodeId());
    }

    public static String getTtSplashCodeId() {
        // A key that was never written reads as the empty string.
        return prefs.getString("TTSplashCodeId", "");
    }

    public static String getTtNativeCodeId() {
        return prefs.getString("TTNativeCodeId", "");
    }

    public static String getGdtSplashPosId() {
        return prefs.getString("GDTSplashPosId", "");
    }

    public static String getGdtNativePosId() {
        return prefs.getString("GDTNativePosId", "");
    }

    /**
     * The default engine is whatever getToutiaoSearchUrl returns, so changing this line switches
     * every default search.
     */
    public static String getDefaultSearchUrl() {
        return getToutiaoSearchUrl();
    }

    public static String getToutiaoSearchUrl() {
        // Each prefix ends in its query parameter, so callers append the search words; no encoding
        // is applied here.
        return "https://so.toutiao.com/search?keyword=";
    }

    public static String getBaiduSearchUrl() {
        return "https://www.baidu.com/s?wd=";
    }

    public static String getBingSearchUrl() {
        return "https://cn.bing.com/search?q=";
    }

    public static String getSogouSearchUrl() {
        return "https://www.sogou.com/web?query=";
    }

    public static String getHaosouSearchUrl() {
        return "https://www.so.com/s?q=";
    }
}
