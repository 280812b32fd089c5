package com.lorvidor.storelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs tied to a ViewPager: a tap selects the page, a page change selects the tab.
 * The selected tab takes its selected colour and, with an indicator, a line under it.
 */
public class TabSegment extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private boolean hasIndicator = false;
    private TypefaceProvider typefaceProvider;
    private ViewPager viewPager;
    private int selected = 0;
    private final Paint indicatorPaint = new Paint();

    public static class Tab {
        final String text;
        int normalColor = 0xff87888a;
        int selectedColor = 0xff000000;
        int textSize = -1;

        public Tab(String text) {
            this.text = text;
        }

        public void setTextColor(int normalColor, int selectedColor) {
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
        }

        /** In px. */
        public void setTextSize(int size) {
            textSize = size;
        }
    }

    public interface TypefaceProvider {
        boolean isNormalTabBold();

        boolean isSelectedTabBold();

        Typeface getTypeface();
    }

    public TabSegment(Context context) {
        this(context, null);
    }

    public TabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
        notifyDataChanged();
    }

    public Tab getTab(int index) {
        return tabs.get(index);
    }

    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        invalidate();
    }

    public void setTypefaceProvider(TypefaceProvider provider) {
        typefaceProvider = provider;
        notifyDataChanged();
    }

    /** useAdapterTitle false keeps the tabs added; their order follows the pages. */
    public void setupWithViewPager(ViewPager pager, boolean useAdapterTitle) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    void select(int index) {
        selected = index;
        notifyDataChanged();
    }

    /** Rebuilds the tab views from the tabs' current text, colours and sizes. */
    public void notifyDataChanged() {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            boolean sel = i == selected;
            TextView tv = new TextView(getContext());
            tv.setText(tab.text);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(sel ? tab.selectedColor : tab.normalColor);
            if (tab.textSize > 0) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tab.textSize);
            if (typefaceProvider != null) {
                boolean bold = sel ? typefaceProvider.isSelectedTabBold() : typefaceProvider.isNormalTabBold();
                tv.setTypeface(typefaceProvider.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
            }
            final int index = i;
            tv.setOnClickListener((View v) -> {
                if (viewPager != null) viewPager.setCurrentItem(index);
                else select(index);
            });
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasIndicator || selected >= getChildCount()) return;
        View tab = getChildAt(selected);
        indicatorPaint.setColor(tabs.get(selected).selectedColor);
        int h = (int) (2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), indicatorPaint);
    }
}
