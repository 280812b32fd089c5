/* Stand-in for ByteDance DP (short-video content) SDK's IDPWidgetFactory, which no public registry serves. */
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createGrid(DPWidgetGridParams params);

    IDPWidget createDoubleFeed(DPWidgetGridParams params);

    IDPWidget createDraw(DPWidgetDrawParams params);
}
