/*
 * On a click in a splash ad layout, logs the controller's showing flag and notifies the
 * interaction listener, when set, with the ad view and 0. It then passes the click to the ad
 * through onAdClick, which assumes the ad is a NativeAdData.
 */
package selvidor;

import android.view.View;

public final class ExpressClickListener implements View.OnClickListener {
    public final SplashAdLayout holder;

    public ExpressClickListener(SplashAdLayout holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        AdLogger.log("111>>>>>>>>>>>>>>>"+holder.adController.showing);
        if (holder.adController.interactionListener != null) {
            holder.adController.interactionListener.onAdClicked(holder.adController.adView, 0);
        }
        ((NativeAdData) holder.adController.ad).onAdClick(holder.adController);
    }
}
