/*
 * Factory contract that produces an XCAdNative for a given Android context.
 */
package com.talvevik.adsdk;

import android.content.Context;

public interface XCAdManager {
    XCAdNative createAdNative(Context context);
}
