/*
 * Reward video handler for the CSJ SDK. Setting the callback requests one reward video for codeId
 * with LOAD as the load type. Once the ad arrives, it binds an interaction listener and shows the
 * ad in the activity right away. Show and bar click go to the base class's reporting, and the
 * arrival of the reward goes to callback.onAdShown. Three failures share one rule: a load error, a
 * null ad and a playback error each try loadNext, and only if it returns false call
 * callback.onAdClicked.
 */
package com.lorvidor.storelib.ad.reward;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lorvidor.storelib.ad.AdLoadHandler;
import com.lorvidor.storelib.ad.AdManager;

/**
 * Reward video handler. Setting the callback starts the load, and the ad is shown directly from
 * the load callback.
 */
public class CSJRewardVideoAdLoader extends AdLoadHandler {


    public CSJRewardVideoAdLoader(Activity activity) {
        // No size or count is taken; the slot sets only the code id and the load type.
        super(activity);
    }


    @Override
    public void setCallback(AdManager.Callback callback) {
        super.setCallback(callback);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // The caller is notified only if no next handler takes over.
                if (loadNext()) {
                    return;
                }
                // When no next handler exists and no callback is set, the failure passes silently.
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // A null ad counts as a failure and goes through the same fallback as an error.
                if (ttRewardVideoAd == null) {
                    if (loadNext()) return;
                    if (callback != null) {
                        callback.onAdClicked();
                    }
                    return;
                }
                //        设置广告互动监听回调
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        reportShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        reportClick();
                    }

                    // Close, completion, reward verification and skip are ignored, so
                    // onRewardArrived is the only success event the caller hears.
                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {
                        // Playback errors after loading also go through the fallback chain.
                        if (loadNext()) return;
                        if (callback != null) {
                            callback.onAdClicked();
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean verify, int amount, String name, int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {
                        // Fires only when a callback was set; the reward flag, amount and bundle
                        // are not read.
                        if (callback != null) {
                            callback.onAdShown();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // Shown right after the listener is bound, so that the show event is reported.
                ttRewardVideoAd.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });
    }

    @Override
    protected String getAdType() {
        return "csj:REWARD";
    }
}
