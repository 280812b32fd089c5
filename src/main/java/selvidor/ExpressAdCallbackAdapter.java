/*
 * Turns a native-ad load callback into express-ad events. A non-empty ad list goes to
 * ExpressNativeAd.loadExpressAds with the slot given at construction. An empty list becomes error
 * 20001, and the other two callbacks also end as errors on the same express listener.
 */
package selvidor;

import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdNative;

import java.util.List;
import java.util.Map;

/* 表达式广告回调适配器 */
public final class ExpressAdCallbackAdapter implements XCAdNative.NativeAdListener {
    public final XCAdNative.NativeExpressAdListener expressListener;
    public final AdSlot adSlot;

    public ExpressAdCallbackAdapter(XCAdNative.NativeExpressAdListener listener, AdSlot adSlot) {
        this.expressListener = listener;
        this.adSlot = adSlot;
    }

    @Override
    public final void onNativeAdLoad(List ads, Map adInfo) {
        // ads must not be null, since size() is called on it directly; an empty list never reaches
        // loadExpressAds.
        if (ads.size() == 0) {
            this.expressListener.onError(20001, "no ad");
            return;
        }
        ExpressNativeAd.loadExpressAds(this.adSlot, ads, this.expressListener, adInfo); // 调用静态方法 loadExpressAds 处理广告加载
    }

    @Override
    public final void onNativeAdReady() {
        // The express listener has no ready event, so a ready signal is reported as a timeout
        // error with code -1.
        this.expressListener.onError(-1, "timeout");
    }

    @Override
    public final void onError(int code, String message) {
        this.expressListener.onError(code, message);
    }
}
