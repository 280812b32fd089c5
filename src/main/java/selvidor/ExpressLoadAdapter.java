/*
 * Adapts native-ad loading to an express listener. Loaded ads are turned into express ads by
 * ExpressNativeAd.loadExpressAds with the slot fixed at construction. An empty list fails with
 * 20001, readiness is reported as a -1 timeout, and other errors keep their own code and message.
 */
package selvidor;

import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdNative;

import java.util.List;
import java.util.Map;

public final class ExpressLoadAdapter implements XCAdNative.NativeAdListener {
    public final XCAdNative.NativeExpressAdListener expressListener;
    public final AdSlot adSlot;

    public ExpressLoadAdapter(XCAdNative.NativeExpressAdListener listener, AdSlot adSlot) {
        this.expressListener = listener;
        this.adSlot = adSlot;
    }

    @Override
    public final void onNativeAdLoad(List ads, Map adInfo) {
        if (ads.size() == 0) {
            this.expressListener.onError(20001, "no ad");
            return;
        }
        ExpressNativeAd.loadExpressAds(this.adSlot, ads, this.expressListener, adInfo); // 调用静态方法 loadExpressAds 处理广告加载
    }

    @Override
    public final void onNativeAdReady() {
        // There is no success path here: the ready callback always reaches the listener as an
        // error.
        this.expressListener.onError(-1, "timeout");
    }

    @Override
    public final void onError(int code, String message) {
        this.expressListener.onError(code, message);
    }
}
