/*
 * Interstitial handler for the CSJ SDK. Setting the callback requests one preloaded full-screen
 * video for codeId. Nothing happens when the ad first loads; only the cached callback that carries
 * the ad binds the listener and shows the ad at once in the activity. From then on the listener
 * forwards show and bar click to the base class's reporting, and close to callback.onAdClosed.
 */
package com.lorvidor.storelib.ad.interaction;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lorvidor.storelib.ad.AdLoadHandler;
import com.lorvidor.storelib.ad.AdManager;

/**
 * This interstitial slot is served by a full-screen video ad.
 */
public class CSJInteractionAdLoadHandler extends AdLoadHandler {

    public CSJInteractionAdLoadHandler(Activity activity) {
        // Only the activity is needed; no size is passed, and the slot request sets none.
        super(activity);
    }

    @Override
    public void setCallback(AdManager.Callback callback) {
        super.setCallback(callback);
        // The ad is shown from the cached callback, not from the load callback, so the video is
        // already local when it plays.
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // A load error falls back through loadNext, and the callback hears nothing of it.
                loadNext();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // A null ad is dropped without falling back to the next handler.
                if(ttFullScreenVideoAd==null)
                    return;
                // The listener is bound before show so that the first onAdShow is reported.
                bindInteractionListener(ttFullScreenVideoAd, callback);
                ttFullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES,"scenes");
            }
        });
    }

    /**
     * Maps show, bar click and close to the shared reporting and the caller's callback. Completion
     * and skip are ignored.
     */
    private void bindInteractionListener(TTFullScreenVideoAd ttFullScreenVideoAd, AdManager.Callback callback) {
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                reportShow();
            }

            @Override
            public void onAdVideoBarClick() {
                reportClick();
            }

            @Override
            public void onAdClose() {
                // Close is the only event passed on to the caller, and only when a callback was
                // set.
                if(callback!=null){
                    callback.onAdClosed();
                }
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onSkippedVideo() {

            }
        });
    }



    @Override
    protected String getAdType() {
        // Identifies this handler as the interstitial kind, alongside csj:BANNER, csj:EXP and
        // csj:REWARD.
        return "csj:INTER";
    }
}
