/* Stand-in for ByteDance DP (short-video content) SDK's DPWidgetGridParams, which no public registry serves. */
package com.bytedance.sdk.dp;

public class DPWidgetGridParams {
    public static DPWidgetGridParams obtain() {
        return new DPWidgetGridParams();
    }
}
