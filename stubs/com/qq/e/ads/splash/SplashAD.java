/* Stand-in for Tencent GDT (YLH) ad SDK's SplashAD, which no public registry serves. */
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.enneahedron.stubs.AdPlaceholder;
import com.qq.e.comm.util.AdError;

/** A placeholder splash: present and exposed once shown, dismissed after a 3 s count-down. */
public class SplashAD {
    private final Context context;
    private final String posId;
    private final SplashADListener listener;

    /**
     * fetchDelay is ignored here and the result is always posted at once, whereas GDT uses it as
     * the longest time to wait for an ad.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        fetch(null);
    }

    public void fetchAndShowIn(ViewGroup container) {
        fetch(container);
    }

    private void fetch(ViewGroup container) {
        AdPlaceholder.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(AdError.NO_POS_ID);
                return;
            }
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
            if (container != null) {
                showAd(container);
            }
        });
    }

    public void showAd(ViewGroup container) {
        container.removeAllViews();
        container.addView(AdPlaceholder.view(context, () -> {
            listener.onADPresent();
            listener.onADExposure();
            listener.onADTick(3000);
            AdPlaceholder.postDelayed(listener::onADDismissed, 3000);
        }, listener::onADClicked));
    }
}
