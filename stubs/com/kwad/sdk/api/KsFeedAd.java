/* Stand-in for Kuaishou ad SDK's KsFeedAd (com.kwad.sdk.api), which no public registry serves. */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.enneahedron.stubs.AdPlaceholder;

/** A placeholder feed ad: render delivers its view, being on screen reports the show, a tap the click. */
public class KsFeedAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface AdRenderListener {
        void onAdRenderSuccess(View view);

        void onAdRenderFailed(int code, String msg);
    }

    private final Context context;
    private AdInteractionListener listener;

    KsFeedAd(Context context) {
        this.context = context;
    }

    /**
     * Unlike the SDK, the config is ignored in this stub.
     */
    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render(AdRenderListener renderListener) {
        AdPlaceholder.post(() -> renderListener.onAdRenderSuccess(AdPlaceholder.view(context,
                () -> listener.onAdShow(), () -> listener.onAdClicked())));
    }
}
