package com.lorvidor.storelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lorvidor.storelib.R;

/**
 * The screenshot strip of the app detail page; the dot of the screenshot in view is selected.
 */
public class DetailPageHorizontalScrollView extends HorizontalScrollView {
    private LinearLayout images;
    private LinearLayout dots;
    private int current = 0;

    public DetailPageHorizontalScrollView(Context context) {
        super(context);
    }

    public DetailPageHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildView(LinearLayout images, LinearLayout dots) {
        this.images = images;
        this.dots = dots;
        current = 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (images == null || images.getChildCount() == 0 || images.getWidth() == 0) return;
        int count = images.getChildCount();
        int index = Math.min(count - 1, (l + getWidth() / 2) * count / images.getWidth());
        if (index == current || index >= dots.getChildCount()) return;
        dots.getChildAt(current).setBackgroundResource(R.drawable.point_normal);
        dots.getChildAt(index).setBackgroundResource(R.drawable.point_select);
        current = index;
    }
}
