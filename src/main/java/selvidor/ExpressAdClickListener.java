/*
 * Click handler that ignores clicks unless item.showing is set. Otherwise it notifies the
 * interaction listener, if there is one, then passes the click to the ad, which must be a
 * NativeAdData.
 */
package selvidor;

import android.view.View;

import com.talvevik.adsdk.XCNativeExpressAd;

public final class ExpressAdClickListener implements View.OnClickListener {

    public final ExpressNativeAd item;

    public ExpressAdClickListener(ExpressNativeAd item) {
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        AdLogger.log(">>>>>>>>>>>>>>>" + item.showing);
        if (!item.showing)
            return;
        XCNativeExpressAd.ExpressAdInteractionListener listener = item.interactionListener;
        if (listener != null)
            listener.onAdClicked(item.adView, 0);
        ((NativeAdData) item.ad).onAdClick(item);
    }

}
