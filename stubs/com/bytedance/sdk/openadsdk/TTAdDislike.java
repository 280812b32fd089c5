/* Stand-in for ByteDance/Pangle (CSJ) open ad SDK's TTAdDislike, which no public registry serves. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
