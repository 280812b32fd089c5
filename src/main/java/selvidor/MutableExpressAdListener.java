/*
 * Forwards native-ad callbacks to an express listener, like the other adapters, but its listener
 * and slot are public mutable fields set after construction. A non-empty list goes to
 * ExpressNativeAd.loadExpressAds, and the other cases become errors.
 */
package selvidor;

import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdNative;

import java.util.List;
import java.util.Map;

public final class MutableExpressAdListener implements XCAdNative.NativeAdListener {
    /**
     * Must be assigned before the first callback, since every path calls it.
     */
    public XCAdNative.NativeExpressAdListener expressListener;
    /**
     * Passed unchanged to every ExpressNativeAd that loadExpressAds builds.
     */
    public AdSlot adSlot;

    @Override
    public final void onNativeAdLoad(List ads, Map adInfo) {
        if (ads.size() == 0) {
            this.expressListener.onError(20001, "no ad");
            return;
        }
        ExpressNativeAd.loadExpressAds(this.adSlot, ads, this.expressListener, adInfo);
    }

    @Override
    public final void onNativeAdReady() {
        this.expressListener.onError(-1, "timeout");
    }

    @Override
    public final void onError(int code, String message) {
        this.expressListener.onError(code, message);
    }
}
