/*
 * No-op NativeAdListener that ignores every callback, for use where a listener is required but
 * results are not wanted.
 */
package selvidor;

import com.talvevik.adsdk.XCAdNative;

import java.util.List;
import java.util.Map;

public final class EmptyNativeAdListener implements XCAdNative.NativeAdListener {
    @Override
    public void onNativeAdReady() {
    }

    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onNativeAdLoad(List ads, Map extras) {
    }
}
