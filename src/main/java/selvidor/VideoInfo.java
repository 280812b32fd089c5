/*
 * Reads video details from JSON into a VideoInfo. videoUrl and videoDuration are required, and a
 * failure on either gives null. size and both cover sizes default to -1, while resolution and
 * coverUrl default to an empty string.
 */
package selvidor;

import com.talvevik.adsdk.XCNativeAd;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoInfo extends XCNativeAd.XCVideo {
    // 解析JSON并返回VideoInfo对象
    public static VideoInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        VideoInfo video = new VideoInfo();
        try {
            // 解析JSON中的各个字段，并设置给对应的对象属性
            video.videoUrl = json.getString("videoUrl");
            video.videoDuration = json.getInt("videoDuration");
            video.size = json.optInt("size", -1);
            video.resolution = json.optString("resolution");
            video.coverUrl = json.optString("coverUrl");
            video.coverWidth = json.optInt("coverWidth", -1);
            video.coverHeight = json.optInt("coverHeight", -1);
        } catch (JSONException e) {
            // 捕获并处理JSON解析异常
            e.printStackTrace();
            // The partly filled object is dropped, so callers get either a complete result or
            // null.
            return null;
        }
        return video;
    }
}
