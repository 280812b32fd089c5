/*
 * Fills the static identifier fields in stages, and each stage reads what the earlier ones left.
 * ANDROID_ID comes first, through the AdCache. Then IMEI, IMSI and operator come from
 * TelephonyManager, with a readDevInfo fallback and an API-level substitute. A multi-slot probe
 * then rebuilds imei, imei2 and meid from a de-duplicated candidate list. DeviceInfo.toJson later
 * copies these fields into each request head.
 */
package selvidor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide store of device identifiers, filled by collectDeviceInfo. Every field starts as an
 * empty string except androidId, which starts null.
 */
public abstract class DeviceIds {
    public static String imei = "";
    public static String imei2 = "";
    public static String meid = "";

    public static String imsi = "";
    public static int simCount = 0;

    /**
     * Stays null until the first collection. The early-return check in collectDeviceInfo tests it,
     * so it also marks whether collection has run.
     */
    public static String androidId;
    public static String deviceSerial = "";

    public static String simOperator = "";

    /**
     * Filled from MacAddressUtils.getMacAddress during collection.
     */
    public static String oaid = "";

    /**
     * Once androidId is known, a call with requestPermission false returns at once. A call with
     * true always reads everything again.
     */
    public static void collectDeviceInfo(boolean requestPermission) {
        // isEmpty treats an empty androidId like null, so on a device that reports no ANDROID_ID
        // every call runs the full collection again.
        if (!requestPermission && !StringUtils.isEmpty(androidId)) {
            return;
        }
        PackageManager pm = AppContext.context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(AppContext.packageName, 0);
            String vn = String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int screenWidth = AppContext.context.getResources().getDisplayMetrics().widthPixels;

        ConcurrentHashMap<String, String> cache = AdCache.cache;
        // ANDROID_ID is kept in AdCache, so Settings.Secure is read only while the cached value is
        // empty.
        String androidId = cache.get("ANDROID_ID");
        if (StringUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(AppContext.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            cache.put("ANDROID_ID", androidId);
        }
        DeviceIds.androidId = androidId;
        DeviceUtil.checkRootAccess();
        oaid = MacAddressUtils.getMacAddress();

        TelephonyManager tm = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a TelephonyManager nothing below runs, and the identifier fields keep their
        // earlier values.
        if (tm == null) return;
        // Exceptions from the telephony getters are swallowed. Fields assigned before the throw
        // keep what they got.
        try {
            // Each getter below is reached only after the permission check, because these
            // TelephonyManager calls throw SecurityException without READ_PHONE_STATE.
            boolean readPhoneState = DeviceUtil.hasPermission(Manifest.permission.READ_PHONE_STATE);
            if (readPhoneState) {
                // From API 29 these getters throw for apps that lack privileged access, so on such
                // devices this block usually ends in the empty catch with the fields unchanged.
                imei = tm.getDeviceId();
                imsi = tm.getSubscriberId();
                simOperator = tm.getSimOperator();
                String simSerialNumber = tm.getSimSerialNumber();
            }
        } catch (Exception e) {
        }
        // When the system gives no IMEI, the fallback is readDevInfo. getString throws on a
        // missing key, so a missing IMEI2 also leaves MEID unread.
        if (StringUtils.isEmpty(imei)) {
            JSONObject json = DeviceUtil.readDevInfo();
            if (json != null) {
                try {
                    imei = json.getString("IMEI1");
                    imei2 = json.getString("IMEI2");
                    meid = json.getString("MEID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // From API 29 an empty imei becomes "a10_" plus androidId, and an empty imsi becomes the
        // SIM operator code. Below 29 an empty imei ends collection here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (StringUtils.isEmpty(imei)) {
                imei = "a10_" + androidId;
            }
            if (StringUtils.isEmpty(imsi)) {
                simOperator = tm.getSimOperator();
                imsi = simOperator;
            }
        } else {
            if (StringUtils.isEmpty(imei)) {
                return;
            }
        }

        // The permission is read again because the earlier result lives only inside the try block.
        boolean readPhoneState = DeviceUtil.hasPermission(Manifest.permission.READ_PHONE_STATE);
        // The slot probing below runs only while READ_PHONE_STATE is granted.
        if (!readPhoneState) return;


        int simState = tm.getSimState();
        // The Gemini-named calls are tried first. The plain getSimState calls run only if one of
        // them throws.
        try {
            // The returned values are not kept. Only a throw changes which probe runs.
            DeviceUtil.checkTelephonyInt(0,"getSimStateGemini");
            DeviceUtil.checkTelephonyInt(1,"getSimStateGemini");
        }catch (Exception e) {
            e.printStackTrace();
            try {
                DeviceUtil.checkTelephonyInt(0,"getSimState");
                DeviceUtil.checkTelephonyInt(1,"getSimState");
            }catch (Exception err) {
                err.printStackTrace();
            }
        }
        // 处理imei 多卡
        if (!StringUtils.isEmpty(imei2)) return;
        // Nulls become empty strings, so the list holds no null and length() below cannot fail.
        if (imsi == null) {
            imsi = "";
        }
        if (imei == null) {
            imei = "";
        }
        if (oaid == null) {
            oaid = "";
        }
        // Both fields are cleared so that, when fewer than three candidates survive the filter,
        // the later fields end up empty rather than stale.
        imei2 = "";
        meid = "";
        // Candidates are gathered in order without duplicates: the current imei, then the Gemini
        // IDs for slots 0–2, then getDeviceId, then getImei. Earlier sources take the first
        // positions.
        List<String> list = new ArrayList<>();
        // The current imei goes first, so it keeps the imei slot after filtering unless it has
        // fewer than 10 characters. On API 29 and later it may be "a10_" plus androidId.
        list.add(imei);

        //GetDeviceId
        String imei_0 = null;
        String imeiGemini1 = null;
        String imeiGemini2 = null;
        // A throw stops the remaining slots of this group, but values already returned are kept.
        try {
            imei_0 = DeviceUtil.getTelephonyString(0, "getDeviceIdGemini");
            imeiGemini1 = DeviceUtil.getTelephonyString(1, "getDeviceIdGemini");
            imeiGemini2 = DeviceUtil.getTelephonyString(2, "getDeviceIdGemini");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imei_0 != null && !list.contains(imei_0)) {
            list.add(imei_0);
        }
        if (imeiGemini1 != null && !list.contains(imeiGemini1)) {
            list.add(imeiGemini1);
        }
        if (imeiGemini2 != null && !list.contains(imeiGemini2)) {
            list.add(imeiGemini2);
        }


        String imei_1 = null;
        String imei_2 = null;
        // imei_0 is reused here. If this first call throws, it still holds the Gemini value, which
        // the contains check keeps from being added twice.
        try {
            imei_0 = DeviceUtil.getTelephonyString(0, "getDeviceId");
            imei_1 = DeviceUtil.getTelephonyString(1, "getDeviceId");
            imei_2 = DeviceUtil.getTelephonyString(2, "getDeviceId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imei_0 != null && !list.contains(imei_0)) {
            list.add(imei_0);
        }
        if (imei_1 != null && !list.contains(imei_1)) {
            list.add(imei_1);
        }
        if (imei_2 != null && !list.contains(imei_2)) {
            list.add(imei_2);
        }


        try {
            // If getImei throws partway, the remaining variables still hold their getDeviceId
            // values, and the contains checks keep those from being added twice.
            imei_0 = DeviceUtil.getTelephonyString(0, "getImei");
            imei_1 = DeviceUtil.getTelephonyString(1, "getImei");
            imei_2 = DeviceUtil.getTelephonyString(2, "getImei");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only this group checks length() > 0. Empty strings from the earlier groups still enter
        // the list, and the length filter below removes them.
        if (imei_0 != null && imei_0.length() > 0 && !list.contains(imei_0)) {
            list.add(imei_0);
        }
        if (imei_1 != null && imei_1.length() > 0 && !list.contains(imei_1)) {
            list.add(imei_1);
        }
        if (imei_2 != null && imei_2.length() > 0 && !list.contains(imei_2)) {
            list.add(imei_2);
        }

        // Drops entries shorter than 10 characters. i steps back after a removal, so the element
        // shifted into slot i is checked too. For example, ["", "123456789012345"] becomes
        // ["123456789012345"].
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).length() < 10) {
                list.remove(i);
                i--;
            }
        }

        // The first three survivors go to imei, imei2 and meid in that order. If the list is
        // empty, imei keeps its value and imei2 and meid stay empty.
        if (list.size() > 0) {
            imei = list.get(0);
        }
        if (list.size() > 1) {
            imei2 = list.get(1);
        }
        if (list.size() > 2) {
            meid = list.get(2);
        }

    }
}
