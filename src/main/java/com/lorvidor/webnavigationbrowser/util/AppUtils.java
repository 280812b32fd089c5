/*
 * Static helpers for the browser screens: network check, URL tests and normalising, search URL
 * building, free-space text and app file paths.
 */
package com.lorvidor.webnavigationbrowser.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import com.lorvidor.ad.AdConfig;
import com.lorvidor.util.AndroidUtil;
import com.lorvidor.util.NumberUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppUtils {
    /**
     * Set from the manifest meta-data "isoffline": this build is the offline package.
     */
    public static boolean isOffline = false;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives false, and so does one that is still connecting.
        return info != null && info.isConnected();
    }

    /**
     * Accepts web addresses with or without a scheme, such as "www.example.com".
     */
    public static boolean isUrl(String text) {
        return Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    public static String formatUrl(String url) {
        url = url.trim();
        return url.contains("://") ? url : "http://" + url;
    }

    /**
     * Appends the word to the chosen search engine's url.
     */
    public static String toSearchUrl(Context context, String word) {
        // Called each time because PrefUtil reads through a static field that only init sets.
        PrefUtil.init(context);
        try {
            // Spaces become "+" and reserved characters become %XX, e.g. "a b&c" gives "a+b%26c".
            // The word is then appended straight after the stored URL.
            word = URLEncoder.encode(word, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return PrefUtil.getString("GeneralSearchUrl", AdConfig.getDefaultSearchUrl()) + word;
    }

    public static String getAvailableSpace() {
        return NumberUtil.formatSize(AndroidUtil.getExternalStatFs().getAvailableBytes());
    }

    public static File getStorageFile(Context context, String name) {
        // Lies under the app's own external files folder.
        return new File(context.getExternalFilesDir(null), name);
    }
}
