/*
 * A native-ad listener whose three callbacks do nothing, so ready, error and load events are
 * discarded.
 */
package selvidor;

import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.XCNativeAd;

import java.util.List;
import java.util.Map;

public final class EmptyAdListener implements XCAdNative.NativeAdListener{

    @Override
    public final void onNativeAdReady() {}

    @Override
    public final void onError(int code, String msg) {}

    @Override
    public final void onNativeAdLoad(List<XCNativeAd> ads, Map<String, Object> adOption) {}
}
