/*
 * Stand-in for UMeng's MobclickAgent (com.umeng:analytics), which no public registry serves:
 * page and session statistics are not collected.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum PageMode {LEGACY_MANUAL}

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
