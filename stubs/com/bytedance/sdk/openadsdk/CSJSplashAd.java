/* Stand-in for ByteDance/Pangle (CSJ) open ad SDK's CSJSplashAd, which no public registry serves. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.enneahedron.stubs.AdPlaceholder;

/** A placeholder splash: shown once its view is attached, closed 3 s later (count-down end). */
public class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private static final int CLOSE_COUNTDOWN_END = 2;
    private final View view;
    private SplashAdListener listener;

    CSJSplashAd(Context context) {
        view = AdPlaceholder.view(context, () -> {
            listener.onSplashAdShow(this);
            AdPlaceholder.postDelayed(() -> listener.onSplashAdClose(this, CLOSE_COUNTDOWN_END), 3000);
        }, () -> listener.onSplashAdClick(this));
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return view;
    }

    public void showSplashView(ViewGroup container) {
        container.removeAllViews();
        container.addView(view);
    }
}
