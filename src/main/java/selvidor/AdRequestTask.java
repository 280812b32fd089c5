/*
 * Runnable that posts one ad request as JSON and reports the outcome to a NativeAdListener. run
 * builds {"head", "body"} from requestData and posts it through HttpUtil. checkHead then validates
 * the response head code and copies custom head fields into extras. parseAds turns body.ads into
 * NativeAdData objects passed to onNativeAdLoad together with extras. Failures reach onError with
 * the negated HTTP status, with -2 for JSON or IO problems, or with the server's own code. A
 * missing response is signaled through onNativeAdReady instead. Slot ids "pause" and "resume" also
 * clear the stored events.
 */
package selvidor;

import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdNative;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求广告
 */
public final class AdRequestTask implements Runnable {
    public final XCAdNative.NativeAdListener listener;
    public final int timeout;
    /**
     * Filled by checkHead on success and handed to onNativeAdLoad as is, so the listener receives
     * this same map instance.
     */
    public final HashMap extras;
    public final AdSlot adSlot;
    public final String url;
    public final AdRawData requestData;

    public AdRequestTask(XCAdNative.NativeAdListener listener, String url, AdRawData requestData, int timeout, AdSlot adSlot) {
        this.listener = listener;
        this.url = url;
        this.requestData = requestData;
        this.timeout = timeout;
        this.adSlot = adSlot;
        this.extras = new HashMap();
    }

    /**
     * Returns true only for code 20000 with a body present. Every false path has already called
     * onError exactly once, so the caller just stops.
     */
    public boolean checkHead(JSONObject root) {
        try {
            JSONObject head = root.getJSONObject("head");
            int code = head.getInt("code");
            if (code == 20000) {
                if (root.has("body")) {
                    // 可保存需要的字段
                    extras.clear();
                    for (Iterator<String> it = head.keys(); it.hasNext(); ) {
                        String key = it.next();
                        switch (key) {
                            case "code":
                            case "msg":
                            case "requestId":
                                break;
                            default:
                                // 自定义
                                extras.put(key, head.opt(key));
                        }
                    }
                    return true;
                } else {
                    listener.onError(code, "no body");
                }
            } else {
                // Known codes map to fixed messages, and any other code gets "unkown error code="
                // plus the number.
                String err = null;
                switch (code) {
                    case 20001:
                        err = "无广告返回";
                        break;
                    case 40000:
                        err = "请求参数错误";
                        break;
                    case 40001:
                        err = "请求参数为空";
                        break;
                    case 40002:
                        err = "API版本或requestId错误";
                        break;
                    case 40003:
                        err = "代码位不合法";
                        break;
                    case 40004:
                        err = "代码位无资源配置";
                        break;
                    case 40005:
                        err = "接入方式错误";
                        break;
                    case 40006:
                        err = "媒体类型错误";
                        break;
                    case 40007:
                        err = "代码位达到限制次数";
                        break;
                    case 40008:
                        err = "广告类型错误";
                        break;
                    case 40009:
                        err = "应用包名错误";
                        break;
                    case 40010:
                        err = "竞价请求未带底价";
                        break;
                    case 40011:
                        err = "竞胜价加密错误";
                        break;
                    default:
                        err = "unkown error code=" + code;
                }
                listener.onError(code, err);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A response missing head or head.code is reported as -2.
            listener.onError(-2, "JSON format error!");
        }

        return false;
    }

    @Override
    public void run() {
        // 组装广告请求数据
        String url = this.url;
        AdRawData requestData = this.requestData;

        JSONObject requestJson;
        try {
            requestJson = new JSONObject();
            requestJson.put("head", requestData.head.toJson());
            JSONObject body = requestData.body;
            if (body != null) {
                requestJson.put("body", body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        }
        Response response = null;
        try {
            // Any exception from the post, including network failures, is swallowed and leaves
            // response null.
            response = HttpUtil.post(url, requestJson.toString(), timeout, HttpUtil.JSON_TYPE);
        } catch (Exception e) {
        }
        if (response == null) {
            // No response is reported through onNativeAdReady, not onError, and no ads are
            // delivered.
            listener.onNativeAdReady();
            return;
        }
        if (response.code() != 200) {
            // The status is negated to keep it apart from server head codes, so HTTP 404 arrives
            // as -404.
            listener.onError(-response.code(), response.message());
            return;
        } else {
            // For the "pause" and "resume" slots, the stored events are replaced by an empty array
            // on any 200 response, before the body is parsed. The EventStore is created here if it
            // does not exist yet.
            if (adSlot.getSlotId().equals("pause") || adSlot.getSlotId().equals("resume")) {
                AdLogger.log("reset events---------------------------------------------");
                JSONArray array = new JSONArray();
                if (EventStoreHolder.eventStore == null) {
                    EventStoreHolder.eventStore = new EventStore();
                }
                EventStoreHolder.eventStore.saveEvents(array);
            }
        }

        try {
            String body = response.body().string();
            JSONObject respJson = new JSONObject(body);
            // The response is closed only after the body string has been read into memory.
            response.close();
            AdLogger.log(respJson.toString());
            if (checkHead(respJson)) {
                parseAds(respJson);
            }
        } catch (JSONException|IOException e) {
            e.printStackTrace();
            listener.onError(-2, "json make error: " + e);
        }
    }

    /**
     * Entries for which fromJson returns null are skipped. An empty ads array still calls
     * onNativeAdLoad with an empty list. A JSONException anywhere, such as a missing ads array or
     * a non-object entry, drops the whole list and reports -2.
     */
    public void parseAds(JSONObject root) {
        ArrayList ads = new ArrayList();

        try {
            JSONObject body = root.getJSONObject("body");
            JSONArray jaAds = body.getJSONArray("ads");

            for (int i = 0; i < jaAds.length(); ++i) {
                JSONObject joAd = jaAds.getJSONObject(i);
                NativeAdData ad = NativeAdData.fromJson(joAd);
                if (ad != null) {
                    ads.add(ad);
                }
            }

            listener.onNativeAdLoad(ads, extras);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-2, "json make error: " + e);
        }
    }
}
