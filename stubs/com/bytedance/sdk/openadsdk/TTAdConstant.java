/* Stand-in for ByteDance/Pangle (CSJ) open ad SDK's TTAdConstant, which no public registry serves. */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    enum RitScenes {CUSTOMIZE_SCENES}
}
