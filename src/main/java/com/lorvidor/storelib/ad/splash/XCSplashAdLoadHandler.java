/*
 * Requests an XC splash ad and shows it in the element's container, falling back through
 * loadNext() on errors. setCallback builds a one-ad slot sized width by height and starts the
 * request. When the SDK reports onSplashAdShow, showSplash runs on the UI thread and a listener is
 * attached for countdown, load and close events. Both error callbacks try the next handler and
 * otherwise call onLoadSuccess.
 */
package com.lorvidor.storelib.ad.splash;

import android.util.Size;

import com.lorvidor.storelib.ad.AdLoadHandler;
import com.lorvidor.storelib.ad.AdManager;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdError;
import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.XCAdSdk;
import com.talvevik.adsdk.XCSplashAd;

public class XCSplashAdLoadHandler extends AdLoadHandler {
    public XCSplashAdLoadHandler(AppElemBase elemBase, Size size) {
        super(elemBase, size);
    }

    @Override
    protected String getAdType() {
        return "xc:SPLASH";
    }

    @Override
    public void setCallback(AdManager.Callback adCallback) {
        super.setCallback(adCallback);
        // A new loader bound to the handler's activity is created on every setCallback call.
        XCAdNative xcAdNative = XCAdSdk.getManager().createAdNative(activity);
        AdSlot slot = new AdSlot.Builder()
                .setSlotId(codeId)
                .setAdType(3)
                .setWidth(width)
                .setHeight(height)
                .setAdCount(1).build();
        XCAdSdk.setDebugMode(lastItem);
        xcAdNative.loadSplashAd(slot, new XCAdNative.XCSplashAdListener() {
            // Nothing happens on load; display starts only in onSplashAdShow.
            @Override
            public void onSplashAdLoad(XCSplashAd ad) {

            }

            @Override
            public void onSplashAdShow(XCSplashAd ad) {
                // runOnUiThread runs the lambda at once when already on the UI thread and posts it
                // otherwise, so the view is added to the container on the UI thread either way.
                activity.runOnUiThread(() -> {
                    showSplash(ad);
                });
                ad.setSplashAdListener(new XCSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashCountdown(XCSplashAd splashAd, int i) {
                        if (adCallback != null) {
                            adCallback.onLoadSuccess();
                        }
                    }

                    @Override
                    public void onSplashLoaded(XCSplashAd splashAd) {
                        reportClick();
                    }

                    @Override
                    public void onSplashClosed(XCSplashAd splashAd) {
                        if (adCallback != null) {
                            adCallback.onLoadFailed();
                        }
                        reportShow();
                    }
                });
            }

            @Override
            public void onSplashAdError(XCSplashAd ad, XCAdError error) {
                // Two error paths, one with an ad object and one without, share the same fallback:
                // the next handler first, otherwise onLoadSuccess.
                if (loadNext()) return;
                if (adCallback != null) {
                    adCallback.onLoadSuccess();
                }
            }

            @Override
            public void onSplashAdFail(XCAdError error) {
                if (loadNext()) return;
                if (adCallback != null) {
                    adCallback.onLoadSuccess();
                }
            }

            // Declared inside the anonymous listener, so only that listener's callbacks can reach
            // it. It passes elemBase's view group to showSplashView.
            private void showSplash(XCSplashAd xcSplashAd) {
                xcSplashAd.showSplashView(elemBase.getViewGroup());
            }
        }, 3500);
    }
}
