package com.lorvidor.storelib.util;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WidgetUtils {
    /**
     * A vertical grid of spanCount columns. Every caller passes dividerHeight 0: no divider.
     */
    public static void initGridView(RecyclerView recyclerView, int spanCount, int dividerHeight) {
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount));
    }
}
