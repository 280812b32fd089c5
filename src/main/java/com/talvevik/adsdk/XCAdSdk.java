/*
 * Static entry point of the SDK. init checks the context and requires a non-empty appId and
 * appName. On first use it stores the application context, app label, version, user agent and log
 * file in AppContext and registers a DownloadReceiver for download broadcasts. Every successful
 * call then collects device info and stores the config in AdNative.config. isInitialized, isReady
 * and checkInit read this shared state; isReady also needs a channel id from setChannelId and a
 * non-empty DeviceIds.imei.
 */
package com.talvevik.adsdk;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;

import com.talvevik.adsdk.api.AdNative;
import com.talvevik.adsdk.util.DownloadReceiver;

import java.io.File;

import selvidor.AppContext;
import selvidor.StringUtils;
import selvidor.CacheDirUtil;
import selvidor.AdNativeFactory;
import selvidor.AdLogger;
import selvidor.DeviceIds;

public class XCAdSdk {

    static XCAdManager manager;

    public static boolean init(Context context, XCAdConfig adConfig) {
        if (context == null) {
            return false;
        }
        if (adConfig == null) {
            return false;
        }
        if (StringUtils.isEmpty(adConfig.adInfo.appId) || StringUtils.isEmpty(adConfig.adInfo.appName)) {
            return false;
        }
        // One-time setup keyed on AppContext.context, the download receiver included. Later calls
        // skip it and only replace the stored config.
        if (AppContext.context == null) {
            AppContext.context = context.getApplicationContext();
            AppContext.packageName = context.getPackageName();
            String templateAppName = null;
            PackageManager packageManager = null;
            ApplicationInfo applicationInfo = null;
            try {
                packageManager = AppContext.context.getPackageManager();
                applicationInfo = packageManager.getApplicationInfo(AppContext.packageName, 0);
            } catch (Exception e) {
                applicationInfo = null;
            }
            // A failed lookup leaves applicationInfo null, so AppContext.appName is set to null
            // instead of the app label.
            if (applicationInfo != null) {
                templateAppName = packageManager.getApplicationLabel(applicationInfo).toString();
            }
            AppContext.appName = templateAppName;
            File cacheDir = CacheDirUtil.getCacheDir();
            if (!cacheDir.exists()) {
                // A cache dir that cannot be created leaves logDir null, so AdLogger.logFile keeps
                // whatever value it had.
                if (!cacheDir.mkdirs()) {
                    cacheDir = null;
                }
            }
            File logDir = null;
            if (cacheDir != null) {
                File tempDir = new File(cacheDir, "log");
                if (tempDir.exists() || tempDir.mkdirs()) {
                    logDir = tempDir;
                }
            }
            if (logDir != null) {
                AdLogger.logFile = new File(logDir, "ad.log");
            }

            try {
                // If the package is not found, versionCode and versionName keep their previous
                // values.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(AppContext.packageName, 0);
                AppContext.versionCode = packageInfo.versionCode;
                AppContext.versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e2) {
                e2.printStackTrace();
            }
            // An existing user agent is kept. If the WebView fails, an empty string is stored, and
            // later init calls do not retry because this block is skipped once AppContext.context
            // is set.
            if (StringUtils.isEmpty(AppContext.userAgent)) {
                try {
                    AppContext.userAgent = new WebView(AppContext.context).getSettings().getUserAgentString();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    AppContext.userAgent = "";
                }
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED"); // 广播：点击通知
            intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE"); // 广播：下载完成
            DownloadReceiver myReceiver = new DownloadReceiver();
            // From API 26 the overload with a flags argument is used, passing RECEIVER_EXPORTED so
            // broadcasts from outside the app reach the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppContext.context.registerReceiver(myReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                AppContext.context.registerReceiver(myReceiver, intentFilter);
            }
        }
        DeviceIds.collectDeviceInfo(true);
        // Set last, so isInitialized turns true only after all the setup above has run.
        AdNative.config = adConfig;
        return true;
    }


    public static XCAdManager getManager() {
        // Created on the first call and reused on every later call.
        if (manager == null) {
            manager = new AdNativeFactory();
        }
        return manager;
    }

    public static boolean isInitialized() {
        return AdNative.config != null;
    }

    public static boolean isReady() {
        if (!isInitialized()) {
            return false;
        }
        return !(StringUtils.isEmpty(AppContext.channelId) || StringUtils.isEmpty(DeviceIds.imei));
    }

    public static void setDebugMode(boolean debug) {
        // Stored as 1 or 0, separate from the XCAdInfo.debug value given in the config.
        AppContext.debugFlag = debug ? 1 : 0;
    }

    public static void setChannelId(String channelId) {
        AppContext.channelId = channelId;
    }

    public static void checkInit(Callback callback) {
        if (!isInitialized()) {
            // The callback runs at once on the calling thread, with code -1 when init has not
            // succeeded.
            callback.fail(-1, "sdk init error!");
        } else {
            callback.success();
        }
    }

    public interface Callback {

        void fail(int errCode, String errMsg);

        void success();

    }

}
