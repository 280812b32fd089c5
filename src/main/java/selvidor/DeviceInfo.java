/*
 * Reads the shared statics at call time, so the head reflects the last collectDeviceInfo run and
 * the events stored at that moment. Only nonce and the location fields come from the instance
 * itself.
 */
package selvidor;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request head: app and device identifiers, the last location fix and the recorded events.
 */
public final class DeviceInfo {
    public String nonce;
    public float latitude;
    public float longitude;
    public long coordTime;

    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("nonce", nonce);
        obj.put("packageName", AppContext.packageName);
        obj.put("appName", AppContext.appName);
        obj.put("versionName", AppContext.versionName);
        obj.put("versionCode", AppContext.versionCode);
        obj.put("channelId", AppContext.channelId);
        obj.put("userAgent", AppContext.userAgent);
        obj.put("os", "android");
        obj.put("osVersion", Build.VERSION.RELEASE);
        obj.put("model", Build.MODEL);
        obj.put("imei", DeviceIds.imei);
        obj.put("imei2", DeviceIds.imei2);
        obj.put("meid", DeviceIds.meid);
        obj.put("imsi", DeviceIds.imsi);
        // androidId is null before the first collection. JSONObject.put with a null value removes
        // the key, so the field is then left out, and the same holds for any null string above.
        obj.put("androidId", DeviceIds.androidId);
        obj.put("oaid", DeviceIds.oaid);
        // Fields never set are sent as 0, for example latitude 0.0 and coordTime 0.
        obj.put("latitude", latitude);
        obj.put("longitude", longitude);
        obj.put("coordTime", coordTime);
        if (EventStoreHolder.eventStore == null) {
            EventStoreHolder.eventStore = new EventStore();
        }
        // The events are read but not removed from the store. An absent key gives "[]", an empty
        // array, while stored text that is not a JSON array throws JSONException to the caller.
        obj.put("events", new JSONArray(EventStoreHolder.eventStore.prefs.getString("events", "[]")));
        return obj;
    }
}
