package com.lorvidor.browser;

import android.app.Application;
import android.content.SharedPreferences;

import com.lorvidor.browser.activity.base.BaseActivity;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.util.StaticVarUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class BrowserApplication extends Application {
    public static BaseActivity currentActivity;

    SharedPreferences agreedPrefs;

    @Override
    public void onCreate() {
        super.onCreate();

        StoreUtils.setEnabled(false);
        // A link from another app builds the home page before the splash runs; it needs the app context.
        StaticVarUtil.initAppWithFlag(this, true);
        // The home page's configs and elements are in place before any activity builds it, with or without the splash.
        BrowserSplashActivity.loadPages();
        BrowserSplashActivity.initBrowserViews();
        agreedPrefs = getSharedPreferences("agreed", MODE_PRIVATE);

        // preInit runs on every start. Full init runs only once the "ok" flag written by the
        // splash agreement dialog is set.
        UMConfigure.preInit(this, "", "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        boolean agreed = agreedPrefs.getBoolean("ok", false);
        if (agreed) {
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }
}
