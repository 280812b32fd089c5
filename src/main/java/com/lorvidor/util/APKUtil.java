/*
 * Wraps the package manager and activity launching around the shared context in
 * StaticVarUtil.appContext, which must be set before any method here runs. Lookups report failure
 * as null or false instead of throwing. Each launcher builds an intent, adds
 * FLAG_ACTIVITY_NEW_TASK so the start works from a context that is not an activity, and turns an
 * optional JSON object into extras with jsonToBundle, whose "uri" key becomes the intent data.
 * Every launcher ends in startActivity(Intent, Bundle), which catches any exception and returns
 * false.
 */
package com.lorvidor.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class APKUtil {

    /**
     * GET_ACTIVITIES fills the activities array of the result. The result is whatever
     * getPackageArchiveInfo returns, so a file it cannot parse gives null.
     */
    public static PackageInfo getApkPackageInfo(File file) {
        return StaticVarUtil.appContext.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
    }

    public static PackageInfo getInstalledPackageInfo(String packageName) {
        // Checking first lets a missing package give null at once. The catch still covers a
        // package that is removed between the two calls.
        if (! isPackageInstalled(packageName))
            return null;
        final PackageManager pm = StaticVarUtil.appContext.getPackageManager();
        try {
            return pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isActivityAccessible(String packageName, String className) {
        // A leading dot marks a name relative to the package, so "com.app" and ".Main" become
        // "com.app.Main".
        if (className.startsWith("."))
            className = packageName + className;
        final Intent intent = new Intent();
        intent.setClassName(packageName, className);
        // The component is explicit, so resolveActivity returns null only when that exact class is
        // not declared.
        final ResolveInfo resolveInfo = StaticVarUtil.appContext.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null)
            return false;
        final ActivityInfo activityInfo = resolveInfo.activityInfo;
        // An activity that is not exported counts as inaccessible. An exported activity that is
        // guarded by a permission counts only if this app holds that permission.
        if (! activityInfo.exported)
            return false;
        if (activityInfo.permission != null) {
            if (! AndroidUtil.hasPermission(activityInfo.permission))
                return false;
        }
        return true;
    }

    public static boolean installApk(File file) {
        if (! file.exists())
            return false;
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The file is exposed through a FileProvider whose authority is this app's package name
        // plus ".fileprovider". A provider with that authority must be declared for getUriForFile
        // to succeed. The read grant lets the installer open the URI.
        intent.setDataAndType(FileProvider.getUriForFile(StaticVarUtil.appContext, StaticVarUtil.appContext.getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
        // This goes through startActivity(Intent), which adds FLAG_ACTIVITY_NEW_TASK. Its boolean
        // is ignored, so true here means only that the file existed.
        startActivity(intent);
        return true;
    }

    public static boolean isPackageInstalled(String packageName) {
        if (StringUtil.isEmpty(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled with their data
            // kept, so such a package counts as installed.
            StaticVarUtil.appContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean canHandleUri(String uriStr) {
        if (StringUtil.isEmpty(uriStr))
            return false;
        try {
            final Uri uri = Uri.parse(uriStr);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Returns true when at least one activity can take ACTION_VIEW for this URI. Any
            // exception from parsing or the query gives false.
            return StaticVarUtil.appContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies every key as a string extra except "uri", which is parsed into the intent's data
     * instead and dropped when intent is null. A key whose value getString rejects is logged and
     * skipped. A null object gives a null bundle, which startActivity treats as no extras.
     */
    static Bundle jsonToBundle(Intent intent, JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        final Bundle bundle = new Bundle();
        final Iterator it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next().toString();
            try {
                if (key.compareTo("uri") == 0) {
                    if (intent != null)
                        intent.setData(Uri.parse(jsonObject.getString(key)));
                }
                else
                    bundle.putString(key, jsonObject.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }

    public static boolean startActionWithExtras(String action, JSONObject jsonObject) {
        final Intent intent = new Intent();
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // jsonToBundle runs before the start, so a "uri" key has already set the data on this same
        // intent.
        return startActivity(intent, jsonToBundle(intent, jsonObject));
    }

    public static boolean launchPackageMain(String packageName, JSONObject jsonObject) {
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setPackage(packageName);
        // Only the package is set, so any activity in it that answers ACTION_MAIN is listed, not
        // only launcher entries.
        final List<ResolveInfo> rInfoList = StaticVarUtil.appContext.getPackageManager().queryIntentActivities(intent, 0);
        if (rInfoList == null)
            return false;
        final Iterator<ResolveInfo> iter = rInfoList.iterator();
        // The body returns on its first pass, so only the first match is ever tried. An empty list
        // falls through to false.
        while (iter != null && iter.hasNext()) {
            final ResolveInfo rInfo = iter.next();
            if (rInfo == null)
                return false;
            final String targetPackage = rInfo.activityInfo.packageName;
            final String targetClass = rInfo.activityInfo.name;
            if (targetClass == null)
                return false;
            final Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setComponent(new ComponentName(targetPackage, targetClass));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return startActivity(i, jsonToBundle(i, jsonObject));
        }
        return false;
    }

    /**
     * The bundle, when given, goes in as the intent's extras. Any exception, for example no
     * matching activity or a denied start, is logged and reported as false.
     */
    public static boolean startActivity(Intent intent, Bundle bundle) {
        try {
            // putExtras adds these extras to any extras the intent already carries.
            if (bundle != null)
                intent.putExtras(bundle);
            StaticVarUtil.appContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean startService(Intent intent) {
        try {
            // Any exception is logged and turned into false.
            StaticVarUtil.appContext.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean startService(Class cls) {
        // Builds an explicit intent for a service class in this app.
        return startService(new Intent(StaticVarUtil.appContext, cls));
    }

    public static boolean startActivity(Intent intent) {
        // This changes the caller's intent by adding FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivity(intent, null);
    }

    public static boolean startActivity(String packageName, String clsName, JSONObject jsonObject) {
        LogUtil.log("start " + packageName + "/" + clsName);

        // The accessibility check runs before any start, so an activity that is not exported, or
        // is permission-guarded without the grant, gives false without an attempt.
        if (! isActivityAccessible(packageName, clsName))
            return false;
        final Intent i = new Intent();
        i.setClassName(packageName, clsName);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (! startActivity(i, jsonToBundle(i, jsonObject)))
            return false;
        // This is logged only after the start call succeeded.
        LogUtil.log("start>>>> " + packageName + "/" + clsName);
        return true;
    }

    public static boolean startActivity(String packageName, JSONObject jsonObject) {
        final Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        // Unlike launchPackageMain, this query also needs CATEGORY_LAUNCHER, so only launcher
        // entries match.
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageName);
        final List<ResolveInfo> rInfoList = StaticVarUtil.appContext.getPackageManager().queryIntentActivities(resolveIntent, 0);
        if (rInfoList == null)
            return false;
        final Iterator<ResolveInfo> iter = rInfoList.iterator();
        // Only the first entry is used, because the body returns on it.
        while (iter != null && iter.hasNext()) {
            final ResolveInfo rInfo = iter.next();
            if (rInfo == null)
                return false;
            final String targetPackage = rInfo.activityInfo.packageName;
            final String targetClass = rInfo.activityInfo.name;
            if (targetClass == null)
                return false;
            final Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setComponent(new ComponentName(targetPackage, targetClass));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return startActivity(i, jsonToBundle(i, jsonObject));
        }
        return false;
    }

    public static boolean startActivity(String packageName, String activityName) {
        if (StringUtil.isEmpty(activityName))
            return false;
        // The expansion happens here because setClassName in the three-argument overload takes the
        // name as given.
        if (activityName.charAt(0) == '.')
            activityName = packageName + activityName;
        return startActivity(packageName, activityName, null);
    }

    public static boolean startActivity(String packageName) {
        // The cast picks the JSON overload. Launcher activities are tried first, then any
        // ACTION_MAIN activity of the package.
        boolean startActivityStat = startActivity(packageName, (JSONObject) null);
        if (startActivityStat)
            return startActivityStat;
        return launchPackageMain(packageName, null);
    }

    public static boolean startAction(String action) {
        return startActionWithExtras(action, null);
    }

    public static boolean openPackageSettings(String action, String packageName) {
        try {
            final JSONObject jsonObject = new JSONObject();
            // For "com.app" the data becomes "package:com.app", which jsonToBundle sets as the
            // intent's URI rather than as an extra.
            jsonObject.put("uri", "package:" + packageName);
            return startActionWithExtras(action, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
