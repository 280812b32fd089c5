/* Stand-in for ByteDance/Pangle (CSJ) open ad SDK's TTFullScreenVideoAd, which no public registry serves. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.enneahedron.stubs.AdPlaceholder;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows the placeholder over the activity until it is closed. */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        AdPlaceholder.showFullScreen(activity,
                AdPlaceholder.view(activity, () -> listener.onAdShow(), () -> listener.onAdVideoBarClick()),
                () -> {
                    // Any close counts as a full view here; the CSJ ad reports completion only
                    // when playback ends.
                    listener.onVideoComplete();
                    listener.onAdClose();
                });
    }
}
