/*
 * Parses one tracking entry from JSON: a required integer "type" and an optional "urls" array
 * copied into trackUrls. A null input gives null, and so does any JSON error.
 */
package selvidor;

import com.talvevik.adsdk.XCNativeAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrackingData extends XCNativeAd.XCTrack {
    // 解析JSON并返回TrackingData对象
    public static TrackingData fromJson(JSONObject json) {
        if (json == null) {
            return null; // 如果JSON对象为null，则直接返回null
        }
        try {
            TrackingData data = new TrackingData(); // 创建新的TrackingData对象
            // A missing or non-integer type throws JSONException, so the whole result becomes
            // null.
            data.trackType = json.getInt("type"); // 从JSON中获取"type"
            data.trackUrls = new ArrayList<>(); // 初始化广告URL列表
            // 从JSON中获取"urls"数组
            JSONArray urlsArray = json.optJSONArray("urls");
            if (urlsArray == null) {
                return data; // 如果没有"urls"数组，则直接返回TrackingData对象
            }
            // 遍历"urls"数组并将URL添加到广告URL列表中
            for (int i = 0; i < urlsArray.length(); i++) {
                // Any element that getString rejects makes the whole parse return null, not a
                // partial list.
                String trackUrl = urlsArray.getString(i);
                if (trackUrl != null) {
                    data.trackUrls.add(trackUrl);
                }
            }
            return data; // 返回TrackingData对象
        } catch (JSONException e) {
            // 捕获JSONException异常
            e.printStackTrace(); // 打印异常信息
            return null; // 返回null表示解析失败
        }
    }
}
