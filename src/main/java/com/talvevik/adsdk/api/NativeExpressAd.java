/*
 * Callback pair for resume and pause events of an interaction ad.
 */
package com.talvevik.adsdk.api;

public interface NativeExpressAd {
    public interface InteractionAdCallback {
        void onResume();

        void onPause();
    }
}
