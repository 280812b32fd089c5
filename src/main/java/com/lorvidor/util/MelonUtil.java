/*
 * Fills the static identifier fields from system services on the first collectDeviceInfo call and
 * leaves them for other code to read. StaticVarUtil.appContext must be set first. The IMEI comes
 * from telephony, then from AndroidUtil.getDevInfo, then from the API 29 fallback, stopping at the
 * first non-empty value.
 */
package com.lorvidor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

// Device identifiers sent in the store API header.
public class MelonUtil {
    public static String imei1, androidId, subscriberId, macAddress, sim1State;

    /**
     * A private store named "melonsp", separate from SPUtil's default preferences.
     */
    public static SharedPreferences getSharedPreferences() {
        return StaticVarUtil.appContext.getSharedPreferences("melonsp", Context.MODE_PRIVATE);
    }

    // Reads once; force reads again. From API 29 an unreadable IMEI becomes "a10_" plus the
    // Android id, as in selvidor.DeviceIds. Synchronized: androidId marks the read as done before
    // imei1 is set, and pages load on several threads at once.
    public static synchronized void collectDeviceInfo(boolean force) {
        // If Settings returns a null Android id, this guard never trips and every call reads
        // again.
        if (!force && androidId != null) return;
        androidId = Settings.Secure.getString(StaticVarUtil.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        imei1 = AndroidUtil.getTelephonyString("getImei", 0);
        subscriberId = AndroidUtil.getTelephonyString("getSubscriberId", 0);
        sim1State = AndroidUtil.getTelephonyString("getSimState", 0);
        WifiManager wifi = (WifiManager) StaticVarUtil.appContext.getSystemService(Context.WIFI_SERVICE);
        // Empty when there is no Wi-Fi service.
        macAddress = wifi != null ? wifi.getConnectionInfo().getMacAddress() : "";
        if (StringUtil.isEmpty(imei1)) {
            JSONObject devInfo = AndroidUtil.getDevInfo();
            // optString gives an empty string for a missing key, which leaves the decision to the
            // next fallback.
            imei1 = devInfo != null ? devInfo.optString("IMEI1") : "";
        }
        if (StringUtil.isEmpty(imei1) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imei1 = "a10_" + androidId;
        }
    }
}
