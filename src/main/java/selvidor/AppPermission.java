/*
 * Empty final subclass of the SDK's native-ad app-permission type; it adds nothing.
 */
package selvidor;

import com.talvevik.adsdk.XCNativeAd;

public final class AppPermission extends XCNativeAd.XCAppPermission {
}
