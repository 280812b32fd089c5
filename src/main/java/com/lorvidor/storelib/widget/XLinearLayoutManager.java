/*
 * Wraps LinearLayoutManager so that a layout pass throwing IndexOutOfBoundsException has its stack
 * trace printed and is dropped; everything else is the superclass's.
 */
package com.lorvidor.storelib.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager that skips a layout pass when the items changed under it instead of
 * crashing ("Inconsistency detected").
 */
public class XLinearLayoutManager extends LinearLayoutManager {
    /**
     * The one-argument super constructor gives a vertical, non-reversed layout.
     */
    public XLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Other exceptions still reach RecyclerView. After a catch, the pass ends wherever super
        // stopped.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
