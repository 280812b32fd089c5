/* Stand-in for ByteDance/Pangle (CSJ) open ad SDK's TTRewardVideoAd, which no public registry serves. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.enneahedron.stubs.AdPlaceholder;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name, int errorCode, String errorMsg);

        void onRewardArrived(boolean verify, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows the placeholder over the activity; closing it completes the "video" and grants the reward. */
    public void showRewardVideoAd(Activity activity) {
        AdPlaceholder.showFullScreen(activity,
                AdPlaceholder.view(activity, () -> listener.onAdShow(), () -> listener.onAdVideoBarClick()),
                () -> {
                    listener.onVideoComplete();
                    // The reward is granted on every close, however soon; the CSJ ad grants it
                    // only once the viewing it requires is done.
                    listener.onRewardVerify(true, 1, "", 0, "");
                    listener.onRewardArrived(true, 0, new Bundle());
                    listener.onAdClose();
                });
    }
}
