/* Stand-in for ByteDance DP (short-video content) SDK's DPSdk, which no public registry serves. */
package com.bytedance.sdk.dp;

import android.content.Context;

import com.enneahedron.stubs.AdPlaceholder;

public class DPSdk {
    public interface StartListener {
        void onStartComplete(boolean success, String msg);
    }

    private static boolean started;

    /** Widgets whose fragment shows the placeholder. */
    private static final IDPWidgetFactory factory = new IDPWidgetFactory() {
        @Override
        public IDPWidget createGrid(DPWidgetGridParams params) {
            return AdPlaceholder.PageFragment::new;
        }

        @Override
        public IDPWidget createDoubleFeed(DPWidgetGridParams params) {
            return AdPlaceholder.PageFragment::new;
        }

        @Override
        public IDPWidget createDraw(DPWidgetDrawParams params) {
            return AdPlaceholder.PageFragment::new;
        }
    };

    /**
     * Ignores its arguments, where the DP SDK initialises itself from the settings file and
     * config.
     */
    public static void init(Context context, String settingsFile, DPSdkConfig config) {
    }

    /** Reports success to the listener. */
    public static void start(StartListener listener) {
        AdPlaceholder.post(() -> {
            started = true;
            listener.onStartComplete(true, "success");
        });
    }

    public static boolean isStartSuccess() {
        return started;
    }

    public static IDPWidgetFactory factory() {
        return factory;
    }
}
