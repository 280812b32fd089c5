/*
 * Answers device and app questions through StaticVarUtil.appContext: app labels, battery, memory,
 * storage, brightness, brand checks, SIM and telephony values, a stored device-info JSON, and a
 * cached OAID string. Hidden APIs such as SystemProperties, and TelephonyManager methods that take
 * a SIM index, are reached by reflection. Failures there are swallowed and turned into defaults.
 * Small helpers cover sleeping, permission checks and main-thread checks.
 */
package com.lorvidor.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"PrivateApi", "HardwareIds"})
public class AndroidUtil {

    public static final class SimInfo {
    }

    public static String getAppLabel(String pkg) {
        // A null package means this app's own package.
        if (pkg == null)
            pkg = StaticVarUtil.packageName;
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo;
        try {
            packageManager = StaticVarUtil.appContext.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(pkg, 0);
        } catch (final Exception e) {
            return null;
        }
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }

    public static String getBasebandVersion() {
        String foundVersion = "";
        try {
            // SystemProperties is not public API, so it is found by reflection. get(key, default)
            // returns "no message" when the property is unset, and any exception leaves the result
            // as "".
            final Class<?> clz = Class.forName("android.os.SystemProperties");
            foundVersion = (String) clz
                    .getMethod("get", new Class[]{String.class, String.class})
                    .invoke(null, new Object[]{"gsm.version.baseband",
                            "no message"});
        } catch (final Exception localException) {

        }
        return foundVersion;
    }

    public static int getBatteryLevel() {
        final BatteryManager batteryManager;
        batteryManager = (BatteryManager) StaticVarUtil.appContext.getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage.
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static JSONObject getDevInfo() {
        String devInfo;

        // Shared preferences are checked first, then the ".devInfo" file. Whatever text parses as
        // JSON is written back to preferences, so later calls skip the file. Text that does not
        // parse gives null and is not stored.
        final SharedPreferences shp = MelonUtil.getSharedPreferences();
        devInfo = shp.getString("devInfo", null);
        if (devInfo == null) {
            final File devInfoFile = FileUtil.getFile(".devInfo");
            if (! devInfoFile.exists())
                return null;
            devInfo = StringUtil.readFile(devInfoFile);
            if (devInfo == null)
                return null;
        }
        try {
            final JSONObject devInfoObject = new JSONObject(devInfo);
            // apply writes asynchronously, so the JSON object is returned without waiting for the
            // write to finish.
            shp.edit().putString("devInfo", devInfo).apply();
            return devInfoObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getTelephonyString(String methodName, int simIndex) {
        // Calls the named TelephonyManager method with the SIM slot index as its only int
        // argument. It returns "" when there is no service, null when the call fails or yields
        // null, and otherwise the result's toString.
        final TelephonyManager telephonyService = (TelephonyManager) StaticVarUtil.appContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyService == null)
            return "";
        Object iccCardStatus = null;

        try {
            iccCardStatus = Class.forName(telephonyService.getClass().getName())
                    .getMethod(methodName, new Class[]{int.class})
                    .invoke(telephonyService, new Object[]{Integer.valueOf(simIndex)});
        } catch (final Exception iError) {
            iError.printStackTrace();
        }
        return iccCardStatus != null ? iccCardStatus.toString() : null;
    }

    public static String getOaid() {
        // Once StaticVarUtil.oaid is non-empty it is copied into the cache and served from there.
        // While it is empty, "" is returned and nothing is cached.
        if (! StringUtil.isEmpty(StaticVarUtil.oaidCache))
            return StaticVarUtil.oaidCache;
        if (StringUtil.isEmpty(StaticVarUtil.oaid))
            return "";
        StaticVarUtil.oaidCache = StaticVarUtil.oaid;
        return StaticVarUtil.oaidCache;
    }

    public static ActivityManager.MemoryInfo getMemoryInfo() {
        final ActivityManager am = (ActivityManager) StaticVarUtil.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place.
        am.getMemoryInfo(mi);
        return mi;
    }

    public static StatFs getExternalStatFs() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath());
    }

    public static boolean isSimStateReady(String methodName, int simIndex) {
        // Works like getTelephonyString but parses the result as an int and compares it with
        // SIM_STATE_READY. A result that is not a number throws inside the try and gives false.
        final TelephonyManager telephonyService = (TelephonyManager) StaticVarUtil.appContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyService == null)
            return false;

        Object iccCardStatus = null;
        boolean enabledStatus = false;

        try {
            iccCardStatus = Class.forName(telephonyService.getClass().getName())
                    .getMethod(methodName, new Class[]{int.class})
                    .invoke(telephonyService, new Object[]{Integer.valueOf(simIndex)});

            if (iccCardStatus != null) {
                if (Integer.parseInt(iccCardStatus.toString()) == TelephonyManager.SIM_STATE_READY)
                    enabledStatus = true;
            }
        } catch (final Exception iError) {
            iError.printStackTrace();
        }
        return enabledStatus;
    }

    public static int getScreenBrightness() {
        // 125 is returned only when the setting is absent.
        return Settings.System.getInt(StaticVarUtil.appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    public static boolean isSpecialBrand() {
        // Matches Build.BRAND against a fixed list, ignoring case.
        final String brand = Build.BRAND;
        if (brand.equalsIgnoreCase("honor"))
            return true;
        if (brand.equalsIgnoreCase("Liantong"))
            return true;
        if (brand.equalsIgnoreCase("Tianyi"))
            return true;
        if (brand.equalsIgnoreCase("CMDC"))
            return true;
        if (brand.equalsIgnoreCase("Hinova"))
            return true;
        if (brand.equalsIgnoreCase("WIKO"))
            return true;
        if (brand.equalsIgnoreCase("TDTech"))
            return true;
        if (brand.equalsIgnoreCase("UNICOMVSENS"))
            return true;
        if (brand.equalsIgnoreCase("nzone"))
            return true;
        if (brand.equalsIgnoreCase("jrd"))
            return true;
        if (brand.equalsIgnoreCase("ptac"))
            return true;

        return false;
    }

    public static boolean isVivo() {
        // Compares Build.BRAND with one name, ignoring case.
        if (Build.BRAND.equalsIgnoreCase("vivo"))
            return true;
        return false;
    }

    public static boolean isRooted() {
        boolean isRooted = false;
        try {
            // Only these two paths are checked, so an su binary anywhere else gives false.
            if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists())
                isRooted = true;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return isRooted;
    }

    public static void sleepQuietly(long millis) {
        try {
            // An interrupt ends the sleep early and is logged, not rethrown.
            Thread.sleep(millis);
        } catch (final Exception sleepException) {
            LogUtil.log("sleep" + sleepException.getMessage());
            sleepException.printStackTrace();
        }
    }

    public static boolean hasPermission(String permission) {
        // The check is made against the shared app context, so it reports what this app has been
        // granted.
        return (ContextCompat.checkSelfPermission(StaticVarUtil.appContext, permission) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

}
