/*
 * Forwards native-ad callbacks to an express-ad listener. A non-empty list is wrapped by
 * ExpressNativeAd.loadExpressAds using the stored slot, and an empty list gives error 20001 ("no
 * ad"). A ready signal becomes error -1 ("timeout"), and errors pass through with their code
 * unchanged.
 */
package selvidor;

import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdNative;

import java.util.List;
import java.util.Map;

public final class ExpressAdCallbackForwarder implements XCAdNative.NativeAdListener {
    public final XCAdNative.NativeExpressAdListener expressListener;
    public final AdSlot adSlot;

    public ExpressAdCallbackForwarder(XCAdNative.NativeExpressAdListener listener, AdSlot adSlot) {
        this.expressListener = listener;
        this.adSlot = adSlot;
    }

    @Override
    public final void onNativeAdLoad(List ads, Map adInfo) {
        // A null list throws here, because size() is called without a check.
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
