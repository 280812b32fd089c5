/*
 * Contract for a splash ad: a listener receives load, countdown and close events, and
 * showSplashView places the ad inside a container.
 */
package com.talvevik.adsdk;

import android.view.ViewGroup;

public interface XCSplashAd {
    public interface SplashAdListener {
        void onSplashLoaded(XCSplashAd xcSplashAd);

        void onSplashCountdown(XCSplashAd xcSplashAd, int second);

        void onSplashClosed(XCSplashAd xcSplashAd);
    }

    void showSplashView(ViewGroup viewGroup);

    void setSplashAdListener(SplashAdListener splashAdListener);
}
