/*
 * Forwards a click on the interactive overlay. The app's express interaction listener, if set, is
 * told first, and then NativeAdData handles the click with the host ExpressNativeAd.
 */
package selvidor;

import android.view.View;

import com.talvevik.adsdk.XCNativeExpressAd;

public final class OverlayClickListener implements View.OnClickListener {

    public final InteractiveAdOverlay holder;

    public OverlayClickListener(InteractiveAdOverlay adHolder) {
        holder = adHolder;
    }

    /**
     * Notifies the app listener first, passing the ad view and 0, then hands the click to the ad.
     * The cast requires the ad to be a NativeAdData.
     */
    @Override
    public final void onClick(View view) {
        // Logs the host's showing flag on every click.
        AdLogger.log("111>>>>>>>>>>>>>>>" + holder.expressAd.showing);
        ExpressNativeAd bindView = holder.expressAd;
        XCNativeExpressAd.ExpressAdInteractionListener callback = bindView.interactionListener;
        // Without a registered listener the click still reaches the ad.
        if (callback != null) {
            callback.onAdClicked(bindView.adView, 0);
        }
        ((NativeAdData) bindView.ad).onAdClick(bindView);
    }
}
