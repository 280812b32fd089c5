/*
 * Loads a GDT rewarded video and shows it as soon as loading finishes, as one step of the
 * AdLoadHandler chain. setCallback builds the ad from the base class's activity and code id,
 * registers a listener and starts the load. The listener reports shows and clicks, tells the
 * callback onAdShown when the reward is granted, and calls loadNext() on an error.
 */
package com.lorvidor.storelib.ad.reward;

import android.app.Activity;

import com.lorvidor.storelib.ad.AdLoadHandler;
import com.lorvidor.storelib.ad.AdManager;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDTRewardVideoAdLoader extends AdLoadHandler {

    private RewardVideoAD rewardVideoAd;

    @Override
    public void setCallback(AdManager.Callback callback) {
        super.setCallback(callback);
        rewardVideoAd = new RewardVideoAD(activity, codeId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // rewardVideoAd is assigned only after the constructor returns, so this check
                // covers a load event that arrives before then.
                if (rewardVideoAd != null) {
                    rewardVideoAd.showAD(activity);
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                reportShow();
            }

            @Override
            public void onADExpose() {

            }

            // onAdShown is raised when the reward is granted, not when the video first appears; a
            // display alone only triggers reportShow.
            @Override
            public void onReward(Map<String, Object> map) {
                if (callback != null) {
                    callback.onAdShown();
                }
            }

            @Override
            public void onADClick() {
                reportClick();
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {

            }

            @Override
            public void onError(AdError adError) {
                if (loadNext()) {
                    return;
                }
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });
        // The load starts only after the listener is wired and the field is set, so every result
        // arrives through the listener above.
        rewardVideoAd.loadAD();
    }

    public GDTRewardVideoAdLoader(Activity activity) {
        super(activity);
    }

    @Override
    protected String getAdType() {
        return "gdt:REWARD";
    }
}
