/* Stand-in for ByteDance/Pangle (CSJ) open ad SDK's TTCustomController, which no public registry serves. */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean isCanUseLocation() {
        return true;
    }
}
