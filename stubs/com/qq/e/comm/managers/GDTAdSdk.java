/* Stand-in for Tencent GDT (YLH) ad SDK's GDTAdSdk, which no public registry serves. */
package com.qq.e.comm.managers;

import android.content.Context;

import com.enneahedron.stubs.AdPlaceholder;

public class GDTAdSdk {
    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    /**
     * Does nothing here, while GDT registers the app id that start then uses.
     */
    public static void initWithoutStart(Context context, String appId) {
    }

    /** Reports success to the listener. */
    public static void start(OnStartListener listener) {
        AdPlaceholder.post(listener::onStartSuccess);
    }
}
