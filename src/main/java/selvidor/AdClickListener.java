/*
 * Click handler for the popup ad: it first reports the click to the popup's interaction listener,
 * passing the ad view and 0, then hands the popup state to NativeAdData.onAdClick.
 */
package selvidor;

import android.view.View;

public final class AdClickListener implements View.OnClickListener {
    public final AdPopupDialog holder;

    public AdClickListener(AdPopupDialog adPopupDialog) {
        this.holder = adPopupDialog;
    }

    @Override
    public final void onClick(View view) {
        AdLogger.log("111>>>>>>>>>>>>>>>" + holder.state.showing);
        if (holder.state.interactionListener != null) {
            holder.state.interactionListener.onAdClicked(holder.state.adView, 0);
        }

        ((NativeAdData) holder.state.ad).onAdClick(holder.state);
    }
}
