/*
 * Static helpers for device queries: system properties and telephony values read through
 * reflection, permission and main-thread checks, storage size, a brand match, and a device-info
 * JSON. The reflective helpers and read catch and print their exceptions, so callers get an empty
 * string or null instead of a throw. readDevInfo prefers the SharedPreferences copy, falls back to
 * a file on external storage, and writes parsed text back to preferences.
 */
package selvidor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceUtil {

    /**
     * Calls android.os.SystemProperties.get(String) by reflection, passing the class as the
     * receiver, which a static method ignores. Returns an empty string when the class or method
     * can't be found or the call throws.
     */
    public static String getSystemProperty(String key) {
        String value = "";
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            value = (String) get.invoke(c, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Sleeps for millis milliseconds. An interruption is logged and swallowed, and Thread.sleep
     * has already cleared the thread's interrupt flag by then.
     */
    public static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            AdLogger.log("sleep" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Checks the permission against the application context; the result is true only for
     * PERMISSION_GRANTED.
     */
    public static boolean hasPermission(String perm) {
        return ContextCompat.checkSelfPermission(AppContext.context, perm) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Total external storage size is block count times block size, computed in long arithmetic;
     * for example, 1,000,000 blocks of 4096 bytes give 4,096,000,000, which would overflow an int.
     */
    public static long getTotalStorageBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long blockSize = stat.getBlockSizeLong();
        long blockCount = stat.getBlockCountLong();
        return blockCount * blockSize;
    }

    /**
     * Matches Build.BRAND against a fixed list of brand names, ignoring case; any other brand
     * returns false.
     */
    public static boolean isSpecialBrand() {
        String brand = Build.BRAND;
        if (brand.equalsIgnoreCase("huawei")) {
            return true;
        } else if (brand.equalsIgnoreCase("honor")) {
            return true;
        } else if (brand.equalsIgnoreCase("Liantong")) {
            return true;
        } else if (brand.equalsIgnoreCase("Tianyi")) {
            return true;
        } else if (brand.equalsIgnoreCase("CMDC")) {
            return true;
        } else if (brand.equalsIgnoreCase("Hinova")) {
            return true;
        } else if (brand.equalsIgnoreCase("WIKO")) {
            return true;
        } else if (brand.equalsIgnoreCase("TDTech")) {
            return true;
        } else if (brand.equalsIgnoreCase("UNICOMVSENS")) {
            return true;
        } else if (brand.equalsIgnoreCase("nzone")) {
            return true;
        } else if (brand.equalsIgnoreCase("jrd")) {
            return true;
        } else if (brand.equalsIgnoreCase("ptac")) {
            return true;
        }
        return false;
    }


    /**
     * Invokes methodName(int) on the telephony manager's runtime class with index as the argument
     * and returns the result's toString. Returns "" when the service is missing, and null when the
     * method is absent, throws, or returns null.
     */
    public static String getTelephonyString(int index, String methodName) {
        TelephonyManager manager = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) return "";
        String result = null;
        try {
            Class<?> c = Class.forName(manager.getClass().getName());
            Method m = c.getMethod(methodName, int.class);
            Object subscriberIds = m.invoke(manager, index);
            if (subscriberIds != null) {
                result = subscriberIds.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static void checkTelephonyInt(int index, String methodName) {
        TelephonyManager manager = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) return;
        try {
            Class<?> c = Class.forName(manager.getClass().getName());
            Method m = c.getMethod(methodName, int.class);
            Object statusObj = m.invoke(manager, index);
            if (statusObj != null) {
                Integer.parseInt(statusObj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when called on the thread owned by the main Looper.
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Returns the device-info JSON, reading the preference entry first and the .devInfo file on
     * external storage only when that entry is absent. Text is written back to preferences only
     * after it parses, so malformed text is never stored there. A missing file, unreadable text or
     * a parse failure returns null.
     */
    public static JSONObject readDevInfo() {
        SharedPreferences prefs = AppContext.context.getSharedPreferences("melonsp", Context.MODE_PRIVATE);
        String text = prefs.getString("devInfo", null);
        if (text == null) {
            File file = new File(Environment.getExternalStorageDirectory(), ".devInfo");
            if (!file.exists()) return null;
            text = read(file);
            if (text == null) return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            prefs.edit().putString("devInfo", text).apply();
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the file line by line and joins the lines with no separator, so line breaks are
     * dropped; for example, lines "ab" and "cd" give "abcd". Returns null if the file is missing,
     * can't be opened, or reading fails, and closes the reader whenever it was opened.
     */
    private static String read(File file) {
        String text = null;
        if (file.exists()) {
            FileReader reader = null;
            try {
                reader = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (reader != null) {
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(reader);
                try {
                    String buf;
                    while ((buf = br.readLine()) != null) {
                        sb.append(buf);
                    }
                    text = sb.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

    public static void checkRootAccess() {
        try {
            File file = new File("/system/bin/su");
            if (!file.exists()) {
                file = new File("/system/xbin/su");
                file.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
