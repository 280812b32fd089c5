/* Stand-in for ByteDance/Pangle (CSJ) open ad SDK's TTAdSdk, which no public registry serves. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.enneahedron.stubs.AdPlaceholder;

public class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager manager = new TTAdManager();

    /**
     * Ignores both arguments, where TTAdSdk configures the SDK with them.
     */
    public static void init(Context context, TTAdConfig config) {
    }

    /** Reports success to the callback. */
    public static void start(Callback callback) {
        AdPlaceholder.post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
