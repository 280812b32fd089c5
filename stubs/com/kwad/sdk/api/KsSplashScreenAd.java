/* Stand-in for Kuaishou ad SDK's KsSplashScreenAd (com.kwad.sdk.api), which no public registry serves. */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.enneahedron.stubs.AdPlaceholder;

/** A placeholder splash: its show starts once the view is attached and ends 3 s later. */
public class KsSplashScreenAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowStart();

        void onAdShowEnd();

        void onAdShowError(int code, String msg);

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        return AdPlaceholder.view(context, () -> {
            listener.onAdShowStart();
            AdPlaceholder.postDelayed(listener::onAdShowEnd, 3000);
        }, listener::onAdClicked);
    }
}
