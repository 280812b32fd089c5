/* Stand-in for ByteDance DP (short-video content) SDK's DPWidgetDrawParams, which no public registry serves. */
package com.bytedance.sdk.dp;

public class DPWidgetDrawParams {
    public boolean mIsHideClose;
    public boolean mIsShowGuide;

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }
}
