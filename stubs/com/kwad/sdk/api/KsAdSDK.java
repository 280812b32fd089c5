/* Stand-in for Kuaishou ad SDK's KsAdSDK (com.kwad.sdk.api), which no public registry serves. */
package com.kwad.sdk.api;

import android.content.Context;

import com.enneahedron.stubs.AdPlaceholder;

public class KsAdSDK {
    private static SdkConfig config;
    private static KsLoadManager loadManager;

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        loadManager = new KsLoadManager(context);
    }

    /** Reports success to the config's start callback. */
    public static void start() {
        AdPlaceholder.post(() -> config.startCallback.onSuccess());
    }

    /** Null until init. */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
