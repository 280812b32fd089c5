/* Stand-in for ByteDance/Pangle (CSJ) open ad SDK's TTAdManager, which no public registry serves. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
