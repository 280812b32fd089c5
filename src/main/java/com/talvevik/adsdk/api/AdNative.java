/*
 * Front end for ad requests. Each public load, preload, fetch and splash method wraps the caller's
 * listener in its own adapter and hands it to loadAd, which builds a signed request and runs an
 * AdRequestTask on a new thread. The static config must be set before any load, since it supplies
 * the app id, app name and debug switch. The constructor starts the TrackingUrlSender worker on
 * every call, but creates and starts the shared InstallWatcher only once. recordEvent appends
 * timestamped events to a JSON array kept in EventStore's preferences.
 */
package com.talvevik.adsdk.api;

import android.content.SharedPreferences;

import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdConfig;
import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.XCAdSdk;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvidor.EventStoreHolder;
import selvidor.AdRawData;
import selvidor.AdRequestTask;
import selvidor.EventStore;
import selvidor.ExpressAdCallbackAdapter;
import selvidor.ExpressAdCallbackForwarder;
import selvidor.ExpressLoadAdapter;
import selvidor.InstallWatcher;
import selvidor.SplashLoadListener;
import selvidor.StringUtils;
import selvidor.TrackingUrlSender;

public class AdNative implements XCAdNative {

    public static XCAdConfig config;
    static String adUrl = "http://open.adserver.example/adsdk/api/v1/getad/";
    static String testAdUrl = "http://open.adserver.example/adsdk/api/v1/gettestad/";
    /**
     * Static so that one InstallWatcher is shared by every AdNative instance and stays referenced.
     */
    static InstallWatcher sdkManager; //保留引用

    /**
     * Reads the stored "events" array, appends {"tm": seconds, "name": name} and saves it. If the
     * stored text is not valid JSON, the array starts empty and the saved result holds only the
     * new event. Example: [{"tm":1,"name":"a"}] plus "b" saves two entries.
     */
    public static void recordEvent(String name) {
        try {
            long currentTime = System.currentTimeMillis() / 1000L;
            JSONArray array = new JSONArray();

            if (EventStoreHolder.eventStore == null)
                EventStoreHolder.eventStore = new EventStore();
            EventStore eventStore = EventStoreHolder.eventStore;

            if (EventStoreHolder.eventStore == null)
                EventStoreHolder.eventStore = new EventStore();
            SharedPreferences preferences = eventStore.prefs;

            String str = preferences.getString("events", null);
            if (str != null) {
                try {
                    array = new JSONArray(str);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            //添加时间-name键值对
            JSONObject object = new JSONObject();
            object.put("tm", currentTime);
            object.put("name", name);
            array.put(object);
            if (EventStoreHolder.eventStore == null)
                EventStoreHolder.eventStore = new EventStore();
            EventStoreHolder.eventStore.saveEvents(array);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null listener makes the call return silently. If the SDK is not ready, the listener gets
     * onError(-2, ...) and no request is sent.
     */
    public void loadAd(AdSlot adSlot, NativeAdListener listener, int timeout) {
        if (listener == null) return;
        if (!XCAdSdk.isReady()) {
            listener.onError(-2, "sdk not ready!");
            return;
        }
        AdRawData adRawData = new AdRawData();
        adRawData.body = adSlot.toJson();
        // The nonce is a random UUID's 32 hex digits without dashes, then ".", then the current
        // milliseconds.
        String nonce = UUID.randomUUID().toString() // 随机数
                .replace("-", "")
                + "." + System.currentTimeMillis();
        adRawData.head.nonce = nonce;
        // Read separately from the nonce's clock value, so ts and the nonce's suffix may differ by
        // a few milliseconds.
        String timestamp = System.currentTimeMillis() + "";
        String publicKey = config.adInfo.appId;
        // The signature hashes appId, ts, nonce and appName concatenated in that order. appId, ts
        // and sign go in the query string, while the nonce travels in the body head.
        String forSign = publicKey + timestamp + nonce + config.adInfo.appName;
        String sign = StringUtils.hash(forSign);
        String url = (config.adInfo.debug ? testAdUrl : adUrl) + "?appId=" + publicKey + "&ts=" + timestamp + "&sign=" + sign;
        // Each request runs on its own new thread. The timeout is passed through unchanged, and
        // the express methods always use 3500.
        new Thread(new AdRequestTask(listener, url, adRawData, timeout, adSlot)).start();
    }

    public AdNative() {
        TrackingUrlSender.startWorker();
        // The tracking worker is started on every construction, but the InstallWatcher only on the
        // first.
        if (sdkManager != null) return;
        sdkManager = new InstallWatcher();
        sdkManager.start();
    }

    @Override
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadAd(adSlot, new ExpressAdCallbackForwarder(listener, adSlot), 3500);
    }

    @Override
    public void preloadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadAd(adSlot, new ExpressLoadAdapter(listener, adSlot), 3500);
    }

    @Override
    public void fetchNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadAd(adSlot, new ExpressAdCallbackAdapter(listener, adSlot), 3500);
    }

    /**
     * 开屏广告
     */
    @Override
    public void loadSplashAd(AdSlot adSlot, XCSplashAdListener listener, int timeout) {
        loadAd(adSlot, new SplashLoadListener(listener, adSlot), timeout);
    }
}
