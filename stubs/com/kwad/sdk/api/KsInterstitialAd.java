/* Stand-in for Kuaishou ad SDK's KsInterstitialAd (com.kwad.sdk.api), which no public registry serves. */
package com.kwad.sdk.api;

import android.app.Activity;

import com.enneahedron.stubs.AdPlaceholder;

public class KsInterstitialAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows the placeholder over the activity until it is closed. */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        // The play config is ignored here, while in the Kuaishou SDK it sets options such as video
        // sound, and no video callbacks fire here.
        AdPlaceholder.showFullScreen(activity,
                AdPlaceholder.view(activity, () -> listener.onAdShow(), () -> listener.onAdClicked()),
                () -> {
                    listener.onAdClosed();
                    listener.onPageDismiss();
                });
    }
}
