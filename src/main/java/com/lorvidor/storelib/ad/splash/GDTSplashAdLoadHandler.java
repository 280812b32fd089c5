/*
 * Requests a GDT splash ad for the element's container, and falls back through loadNext() when the
 * SDK is not initialized or no ad comes back. setCallback creates a SplashAD and calls
 * fetchAdOnly, which loads without showing. onADLoaded then shows the ad into elemBase's view
 * group. Presenting the ad calls onLoadFailed and reports the show, and dismissing it calls
 * onLoadSuccess.
 */
package com.lorvidor.storelib.ad.splash;

import android.util.Log;

import com.lorvidor.storelib.ad.AdLoadHandler;
import com.lorvidor.storelib.ad.AdManager;
import com.lorvidor.storelib.ad.AdSdkUtil;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GDTSplashAdLoadHandler extends AdLoadHandler {
    public GDTSplashAdLoadHandler(AppElemBase elemBase) {
        super(elemBase);
    }

    @Override
    protected String getAdType() {
        return "gdt:SPLASH";
    }

    /**
     * Kept as a field because onADLoaded must call showAd on the same instance; each setCallback
     * call replaces it.
     */
    SplashAD splashAd;

    @Override
    public void setCallback(AdManager.Callback adCallback) {
        super.setCallback(adCallback);
        if (!AdSdkUtil.isGdtInit()) {
            if (loadNext()) {
                Log.v("GDTSplashAdLoadHandler", "sdk未初始化完成，交给下一个处理器");
                return;
            }
            Log.v("GDTSplashAdLoadHandler", "sdk未初始化完成，直接关闭");
            if (adCallback != null) {
                adCallback.onLoadSuccess();
            }
            return;
        }
        int fetchDelay = 0;
        splashAd = new SplashAD(activity, codeId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (adCallback != null) {
                    adCallback.onLoadSuccess();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.v("GDTSplashAdLoadHandler", "onNoAD " + adError.getErrorMsg());
                // No ad: let the next handler try, and at the end of the chain let onLoadSuccess
                // close the splash with nothing shown.
                if (loadNext()) {
                    return;
                }
                if (adCallback != null) {
                    adCallback.onLoadSuccess();
                }
            }

            @Override
            public void onADLoaded(long l) {
                Log.v("GDTSplashAdLoadHandler", "onADLoaded");
                // Showing happens here because fetchAdOnly only loads. splashAd is assigned before
                // fetchAdOnly is called, so it is already set when this runs.
                splashAd.showAd(elemBase.getViewGroup());
            }

            @Override
            public void onADPresent() {
                Log.v("GDTSplashAdLoadHandler", "onADPresent");
                if (adCallback != null) {
                    adCallback.onLoadFailed();
                }
                reportShow();
            }

            @Override
            public void onADClicked() {
                reportClick();
            }

            // Ticks and exposure are ignored; the show is reported in onADPresent instead.
            @Override
            public void onADTick(long l) {
            }

            @Override
            public void onADExposure() {
            }
        }, fetchDelay);
        splashAd.fetchAdOnly();
    }
}
