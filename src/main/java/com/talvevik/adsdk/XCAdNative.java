/*
 * Declares the ad-loading calls and their callbacks. Native express ads can be loaded, preloaded
 * or fetched for an AdSlot, and each call reports a list of ads or an error code and message.
 * Splash ads take a timeout. onSplashAdFail reports a failure without an ad, while onSplashAdError
 * carries the ad that failed.
 */
package com.talvevik.adsdk;

import java.util.List;
import java.util.Map;

public interface XCAdNative {
    void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener);

    void preloadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener);

    void fetchNativeExpressAd(AdSlot slot, NativeExpressAdListener listener);

    void loadSplashAd(AdSlot slot, XCSplashAdListener listener, int timeout);

    public interface XCSplashAdListener {
        void onSplashAdLoad(XCSplashAd xcSplashAd);

        void onSplashAdShow(XCSplashAd xcSplashAd);

        void onSplashAdFail(XCAdError error);

        void onSplashAdError(XCSplashAd xcSplashAd, XCAdError error);
    }

    public interface NativeExpressAdListener {
        void onNativeExpressAdLoad(List<XCNativeExpressAd> list);

        void onError(int code, String msg);
    }

    interface NativeAdListener {
        void onNativeAdLoad(List<XCNativeAd> list, Map<String, Object> extra);

        void onNativeAdReady();

        void onError(int code, String msg);
    }

}
