/*
 * View helpers that take dp values and convert them with DensityUtil.dpToPx before applying them.
 */
package com.lorvidor.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

public class ViewUtil {

    // margins in dp
    public static void setMargins(View v, int left, int top, int right, int bottom) {
        // The view's layout params must be MarginLayoutParams, or the cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        lp.setMargins(DensityUtil.dpToPx(left), DensityUtil.dpToPx(top), DensityUtil.dpToPx(right), DensityUtil.dpToPx(bottom));
        v.setLayoutParams(lp);
    }

    // clips the view to rounded corners, radius in dp
    public static void setCornerRadius(View v, float radius) {
        final int r = DensityUtil.dpToPx(radius);
        v.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is fixed at call time, but width and height are read on each outline
                // request, so the clip follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), r);
            }
        });
        v.setClipToOutline(true);
    }
}
