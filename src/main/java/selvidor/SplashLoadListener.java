/*
 * Turns native-ad load callbacks into splash-ad callbacks. A load with ads wraps the first ad in a
 * SplashAd and applies the optional shake, rotate and splashtm options. It reports show only when
 * the ad's materials are cached. Every other path reports a failure: -1 on ready, 20001 on an
 * empty list, -2 on uncached materials, or the error's own code.
 */
package selvidor;

import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.XCNativeAd;

import java.util.List;
import java.util.Map;

public final class SplashLoadListener implements XCAdNative.NativeAdListener {
    public final XCAdNative.XCSplashAdListener listener;
    public final AdSlot slot;

    public SplashLoadListener(XCAdNative.XCSplashAdListener listener, AdSlot slot) {
        this.listener = listener;
        this.slot = slot;
    }

    @Override
    public final void onNativeAdReady() {
        listener.onSplashAdFail(new AdErrorImpl(-1, "timeout"));
    }

    @Override
    public final void onNativeAdLoad(List<XCNativeAd> ads, Map<String, Object> adOption) {
        // A null list throws NullPointerException here; any ads after the first are ignored.
        if (ads.size() == 0) {
            listener.onSplashAdFail(new AdErrorImpl(20001, "no ad"));
            return;
        }
        XCNativeAd ad = ads.get(0);
        SplashAd splashAd = new SplashAd(slot, ad, listener);
        // Defaults are set first, so a null adOption leaves both flags true and countdownMillis as
        // SplashAd set it.
        splashAd.shakeEnabled = true;
        splashAd.orientationSupported = true;
        if (adOption != null) {
            // getOrDefault falls back only when the key is absent. A value of another type throws
            // ClassCastException at the cast.
            splashAd.shakeEnabled = (Boolean) adOption.getOrDefault("shake", true);
            splashAd.orientationSupported = (Boolean) adOption.getOrDefault("rotate", true);
            splashAd.countdownMillis = (Integer) adOption.getOrDefault("splashtm", 5000);
        }
        if (splashAd.areMaterialsCached()) {
            splashAd.adListener.onSplashAdShow(splashAd);
        } else {
            splashAd.adListener.onSplashAdFail(new AdErrorImpl(-2, "load resource fail!"));
        }
    }

    @Override
    public final void onError(int code, String msg) {
        listener.onSplashAdFail(new AdErrorImpl(code, msg));
    }
}
