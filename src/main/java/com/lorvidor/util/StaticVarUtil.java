/*
 * Holds app-wide values that the other utilities read, filled by initApp or initAppWithFlag at
 * startup. All code that uses appContext depends on that call having run.
 */
package com.lorvidor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class StaticVarUtil {
    public static Context appContext;
    public static String packageName, versionName, oaid, oaidCache, deviceOaid;
    public static String channel = "default";
    public static int versionCode;
    // true keeps files in the app's own external folder (see FileUtil.getExternalFile)
    public static boolean scopedStorage;

    public static void initApp(Context context) {
        // Scoped storage is on from API 29 up, unless initAppWithFlag is called directly.
        initAppWithFlag(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    }

    public static void initAppWithFlag(Context context, boolean scoped) {
        appContext = context.getApplicationContext();
        packageName = appContext.getPackageName();
        scopedStorage = scoped;
        try {
            PackageInfo pi = appContext.getPackageManager().getPackageInfo(packageName, 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // After this, versionName and versionCode keep their earlier values, null and 0 on a
            // first call.
            e.printStackTrace();
        }
        // the OAID saved under "OAIDFLAG" by an earlier run
        oaidCache = SPUtil.getString("OAIDFLAG", oaidCache);
    }
}
