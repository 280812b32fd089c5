/* Stand-in for Tencent GDT (YLH) ad SDK's UnifiedBannerView, which no public registry serves. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.enneahedron.stubs.AdPlaceholder;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /** Puts the placeholder in this banner (exposure once it is on screen), or reports onNoAD without a position id. */
    public void loadAD() {
        AdPlaceholder.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(AdError.NO_POS_ID);
                return;
            }
            removeAllViews();
            addView(AdPlaceholder.view(getContext(), listener::onADExposure, listener::onADClicked));
            listener.onADReceive();
        });
    }
}
