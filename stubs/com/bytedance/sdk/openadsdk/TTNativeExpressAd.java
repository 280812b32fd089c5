/* Stand-in for ByteDance/Pangle (CSJ) open ad SDK's TTNativeExpressAd, which no public registry serves. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.enneahedron.stubs.AdPlaceholder;

/** A placeholder express ad: render reports success, attaching its view reports the show, a tap the click. */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final AdSlot slot;
    private final View view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = AdPlaceholder.view(context, () -> {
            if (listener != null) listener.onAdShow(getExpressAdView(), 1);
        }, () -> {
            if (listener != null) listener.onAdClicked(getExpressAdView(), 1);
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The callback is never called here, where the CSJ ad calls it from its dislike dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        AdPlaceholder.post(() -> {
            if (listener != null) listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
        });
    }

    /**
     * Frees nothing here; the CSJ ad releases its resources.
     */
    public void destroy() {
    }
}
