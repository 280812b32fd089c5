/*
 * Converts between dp, sp and pixels and measures the screen, caching values in static fields
 * where -1 means not yet read. Density values are read once by initDensity. The four resolution
 * fields are refreshed on every getResolution call, and the getters call it only while a field is
 * still -1.
 */
package com.lorvidor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

@SuppressLint("InternalInsetResource") public class DensityUtil {
    public static float density = -1;
    static float scaledDensity = -1;
    private static int realWidth = -1, realHeight = -1, displayWidth = -1, displayHeight = -1;

    public static int dpToPx(float dpValue) {
        initDensity();
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * density + 0.5f);
    }

    public static int getNavigationBarHeight() {
        getResolution();
        // Real metrics include the system bars and app metrics do not. The height gap is used
        // first, then the width gap, which covers a side bar; the result is 0 when neither is
        // positive.
        if (realHeight - displayHeight > 0) {
            return realHeight - displayHeight;
        }
        return Math.max(realWidth - displayWidth, 0);
    }

    public static String getResolution() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        final Display display = ((WindowManager) StaticVarUtil.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getRealMetrics(displayMetrics);
        realWidth = displayMetrics.widthPixels;
        realHeight = displayMetrics.heightPixels;
        display.getMetrics(displayMetrics);
        displayWidth = displayMetrics.widthPixels;
        displayHeight = displayMetrics.heightPixels;
        final String resolution = realWidth + "x" + realHeight;
        Log.i(null, "resolution : " + resolution);
        return resolution;
    }

    public static int getRealHeight() {
        if (realHeight == -1) getResolution();
        return realHeight;
    }

    public static int getRealWidth() {
        if (realWidth == -1) getResolution();
        return realWidth;
    }

    public static void initDensity() {
        // Only the first call reads the metrics, and both values then stay cached.
        if (density > 0) return;
        density = StaticVarUtil.appContext.getResources().getDisplayMetrics().density;
        scaledDensity = StaticVarUtil.appContext.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int pxToDp(float pxValue) {
        initDensity();
        return (int) (pxValue / density + 0.5f);
    }

    public static int spToPx(float spValue) {
        initDensity();
        return (int) (spValue * scaledDensity + 0.5f);
    }
}
