/*
 * Sends requests to the store server. callApi gathers device and app properties into a head
 * object, wraps it with the caller's body, encrypts the serialized pair with EncodeUtil and POSTs
 * the result under the given API path. The two query methods only delegate to StoreAPI. Each stage
 * of callApi catches its own exceptions and turns them into a null result, so callers get either
 * the parsed server JSON or null.
 */
package com.lorvidor.storelib.service.impl;

import android.app.ActivityManager;
import android.os.Build;
import android.os.StatFs;
import android.os.SystemClock;

import com.lorvidor.storelib.service.StoreApiInf;
import com.lorvidor.storelib.util.Constants;
import com.lorvidor.storelib.util.StoreAPI;
import com.lorvidor.util.APIUtil;
import com.lorvidor.util.AndroidUtil;
import com.lorvidor.util.DensityUtil;
import com.lorvidor.util.EncodeUtil;
import com.lorvidor.util.LogUtil;
import com.lorvidor.util.MelonUtil;
import com.lorvidor.util.StaticVarUtil;
import com.lorvidor.util.StringUtil;
import com.lorvidor.util.VolumeUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class DefaultStoreApiImpl implements StoreApiInf {
    @Override
    public JSONObject queryByName(String name) {
        return StoreAPI.queryByName(name);
    }
    @Override
    public JSONObject queryUpgradeConfig(boolean cachedOnly) {
        return StoreAPI.queryUpgradeConfig(cachedOnly);
    }
    /**
     * Blocks on the network through OkHttp's synchronous execute, so it must run off the Android
     * main thread. Returns null when no device identifier is available, when any assembly or
     * encryption step throws, on any HTTP status other than 200, or when the response is not a
     * JSON object.
     */
    @Override
    public JSONObject callApi(String apiPath, JSONObject requestBody) {
        // Refreshes the MelonUtil device fields before imeiVal and the head below read them.
        MelonUtil.collectDeviceInfo(false);
        String imeiVal = MelonUtil.imei1;
        String oaidVal = AndroidUtil.getOaid();
        LogUtil.log("umeng oaod:" + StaticVarUtil.oaid + ",oaid" + StaticVarUtil.deviceOaid);
        // At least one of IMEI or OAID must be non-empty; when both are missing, no request is
        // made.
        if (StringUtil.isEmpty(imeiVal) && StringUtil.isEmpty(oaidVal)) {
            LogUtil.log("callAPI is canceled: imei is null or oaid is null");
            return null;
        }
        JSONObject head = new JSONObject();
        try {
            head.put("version", 10000);
            head.put("apkname", StaticVarUtil.packageName);
            head.put("cno", Constants.storeKey);
            head.put("manufacture", Build.MANUFACTURER);
            head.put("mode", Build.MODEL);
            head.put("androidId", MelonUtil.androidId);
            head.put("oaid", oaidVal);
            head.put("localoaid", "localid");
            head.put("imei", imeiVal);
            head.put("imsi", MelonUtil.subscriberId);
            head.put("macAddress", "00:00:00:00:00:00");
            head.put("sdkVersionCode", StaticVarUtil.versionCode);
            head.put("sdkInt", Build.VERSION.SDK_INT);
            head.put("isApkStoreSpecial", false);
            head.put("macAddress", MelonUtil.macAddress);
            head.put("sdkVersion", Build.VERSION.RELEASE);
            head.put("netType", MelonUtil.sim1State);
            head.put("resolution", DensityUtil.getResolution());
            head.put("incremental", AndroidUtil.getBasebandVersion());
            head.put("screenBrightness", AndroidUtil.getScreenBrightness());
            head.put("hardware", Build.HARDWARE);
            head.put("battery", AndroidUtil.getBatteryLevel());
            head.put("buildDate", Build.TIME);
            head.put("upTime", SystemClock.uptimeMillis());
            // Sent as a "current/max" string, for example "7/15".
            head.put("volume", VolumeUtil.getCurrentVolume() + "/" + VolumeUtil.getMaxVolume());

            StatFs sf = AndroidUtil.getExternalStatFs();
            // Storage and memory are reported in MiB by dividing the byte count by 1024 twice, so
            // 68719476736 total bytes is sent as 65536.
            head.put("rom", sf.getTotalBytes() / 1024 / 1024);
            head.put("romRemain", sf.getAvailableBytes() / 1024 / 1024);
            ActivityManager.MemoryInfo memoryInfo = AndroidUtil.getMemoryInfo();
            head.put("ram", memoryInfo.totalMem / 1024 / 1024);
            head.put("ramRemain", memoryInfo.availMem / 1024 / 1024);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.log("请求头组装异常-->" + ex.getMessage());
            return null;
        }

        JSONObject json = new JSONObject();
        // apiPath is followed by a trailing slash, so an apiPath of "app/list" produces a URL
        // ending in "/app/list/".
        String url = "http://api.store.example/storelib/api/" + apiPath + "/";
        try {
            json.put("head", head);
            LogUtil.log("url--> " + url);
            LogUtil.log("head--> " + head);

            // A null body is sent as an empty object, so the payload always has both head and body
            // keys.
            if (requestBody != null) {
                json.put("body", requestBody);
                LogUtil.log("body--> " + requestBody);
            }
            else {
                json.put("body", new JSONObject());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.log("加密前组装异常-->" + ex.getMessage());
            return null;
        }

        // The envelope sent on the wire holds only the ciphertext under data and a ver value of 1.
        JSONObject apiObj = new JSONObject();
        try {
            String enCode = EncodeUtil.encrypt(EncodeUtil.KEY, json.toString());
            apiObj.put("data", enCode);
            apiObj.put("ver", 1);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.log("加密时组装异常-->" + ex.getMessage());
            return null;
        }
        LogUtil.log("-------------------------------------------------------");

        // A new client is built on every call, so requests share no connection pool or settings.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(APIUtil.jsonMediaType, apiObj.toString());
        Request request = new Request.Builder().url(url).post(body).build();
        try {
            Response response = client.newCall(request).execute();
            int code = response.code();
            String raw = response.body().string();
            // A non-200 response body is read but discarded, and the method falls through to
            // return null.
            if (code == 200) {
                return new JSONObject(raw);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.log("请求异常-->" + ex.getMessage());
        }
        return null;
    }

}
