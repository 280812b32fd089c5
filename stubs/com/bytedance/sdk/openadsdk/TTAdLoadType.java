/* Stand-in for ByteDance/Pangle (CSJ) open ad SDK's TTAdLoadType, which no public registry serves. */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {LOAD, PRELOAD}
