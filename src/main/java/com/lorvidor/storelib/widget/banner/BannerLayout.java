/*
 * Builds a full-size horizontal RecyclerView inside the frame and attaches a PagerSnapHelper, so
 * each fling settles on one item; the rows come only from the adapter handed to setAdapter.
 */
package com.lorvidor.storelib.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/** A horizontal strip of banner images that snaps one image at a time. */
public class BannerLayout extends FrameLayout {
    private final RecyclerView recyclerView;

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        // Not reversed, so position 0 comes first.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * BannerLayout keeps no item list of its own, so the adapter supplies and binds every banner.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }
}
