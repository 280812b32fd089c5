/* Stand-in for Tencent GDT (YLH) ad SDK's UnifiedInterstitialAD, which no public registry serves. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.enneahedron.stubs.AdPlaceholder;
import com.qq.e.comm.util.AdError;

/**
 * Placeholder interstitial: loadAD posts a position-id check, then reports receipt and render
 * success; show opens a full-screen placeholder that reports opened and exposure when displayed.
 */
public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdPlaceholder.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(AdError.NO_POS_ID);
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onRenderSuccess();
        });
    }

    /** Loaded and not yet shown. */
    public boolean isValid() {
        return loaded && dialog == null;
    }

    public void show() {
        dialog = AdPlaceholder.showFullScreen(activity, AdPlaceholder.view(activity, () -> {
            listener.onADOpened();
            listener.onADExposure();
        }, listener::onADClicked), listener::onADClosed);
    }

    public void close() {
        if (dialog != null) dialog.dismiss();
    }
}
