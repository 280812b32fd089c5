/*
 * Requests a GDT unified interstitial ad and shows it as soon as it renders, as one step of the
 * AdLoadHandler chain. Calling setCallback both registers the callback and starts the request.
 * Exposures and clicks are reported through the base class, and closing is passed on to the
 * callback. When no ad comes back or rendering fails, loadNext() is called.
 */
package com.lorvidor.storelib.ad.interaction;

import android.app.Activity;
import android.util.Log;

import com.lorvidor.storelib.ad.AdLoadHandler;
import com.lorvidor.storelib.ad.AdManager;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GDTInteractionAdLoadHandler extends AdLoadHandler {

    /**
     * Kept in a field so the listener can show the ad after rendering and close it after a click.
     */
    UnifiedInterstitialAD interstitialAd;
    public GDTInteractionAdLoadHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void setCallback(AdManager.Callback callback) {
        super.setCallback(callback);

        interstitialAd = new UnifiedInterstitialAD(activity, codeId,  //gdt 插屏广告代码id
                new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                Log.v("TAG", "gdt inter onADReceive");
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError e) {
                loadNext();
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                reportShow();
            }

            @Override
            public void onADClicked() {
                reportClick();
                interstitialAd.close();
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                if(callback!=null){
                    callback.onAdClosed();
                }
            }

            @Override
            public void onRenderSuccess() {
                if (interstitialAd == null) {
                    return;
                }
                // The ad is shown only if the SDK still reports it valid; otherwise nothing is
                // shown and no fallback runs.
                if (interstitialAd.isValid()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onRenderFail() {
                loadNext();
            }
        });
        // The request starts only after the listener is wired, so every result arrives through it.
        interstitialAd.loadAD();
    }

    @Override
    protected String getAdType() {
        return "gdt:INTER";
    }
}
