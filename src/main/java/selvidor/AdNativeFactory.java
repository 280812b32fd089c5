/*
 * Implements the SDK's ad manager by returning a new AdNative on every call, ignoring the context
 * passed in.
 */
package selvidor;

import android.content.Context;

import com.talvevik.adsdk.XCAdManager;
import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.api.AdNative;

public final class AdNativeFactory implements XCAdManager {
    @Override
    public XCAdNative createAdNative(Context context) {
        return new AdNative();
    }
}
