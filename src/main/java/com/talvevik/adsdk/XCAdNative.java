package com.talvevik.adsdk;

import java.util.List;
import java.util.Map;

public interface XCAdNative {
    void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener);

    void preloadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener);

    void fetchNativeExpressAd(AdSlot slot, NativeExpressAdListener listener);

    void loadSplashAd(AdSlot slot, XCSplashAdListener listener, int timeout);

    /**
     * onSplashAdFail receives no ad. onSplashAdError receives the ad together with the error.
     */
    public interface XCSplashAdListener {
        void onSplashAdLoad(XCSplashAd xcSplashAd);

        void onSplashAdShow(XCSplashAd xcSplashAd);

        void onSplashAdFail(XCAdError error);

        void onSplashAdError(XCSplashAd xcSplashAd, XCAdError error);
    }

    public interface NativeExpressAdListener {
        /**
         * Raw List, so element types are decided by the implementation.
         */
        void onNativeExpressAdLoad(List list);

        void onError(int code, String msg);
    }

    /**
     * Package-private, unlike the other listeners, so it can only be implemented within this
     * package.
     */
    interface NativeAdListener {
        void onNativeAdLoad(List list, Map extra);

        void onNativeAdReady();

        void onError(int code, String msg);
    }

}
