/*
 * A RecyclerView that hands item views, view types, binding, clicks and data to a Callback.
 * setCallback chooses a layout (wrapping flexbox rows, a grid, or a horizontal list) and builds a
 * fresh adapter over callback.getItems(). refreshItems later reloads that list into the adapter.
 * Until setCallback gets a non-null callback, there is no adapter and refreshItems does nothing.
 */
package com.lorvidor.browser.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.lorvidor.storelib.util.WidgetUtils;
import com.lorvidor.storelib.widget.recyclerview.BaseRecyclerAdapter;
import com.lorvidor.storelib.widget.recyclerview.RecyclerViewHolder;

import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public class FlowContainer<T> extends RecyclerView {
    Callback callback = null;
    FlowContainerAdapter adapter;

    private class FlowContainerAdapter extends BaseRecyclerAdapter<T> {

        public FlowContainerAdapter(List<T> data) {
            super(data);
            // Item clicks from the base adapter are forwarded to the callback along with the item
            // and its position.
            setOnItemClickListener((v, item, pos) -> dispatchItemClick(v, item, pos));
        }

        private void dispatchItemClick(View v, Object item, int pos) {
            if (callback == null)
                return;
            callback.onItemClick(v, item, pos);
        }

        @Override
        protected void bindData(RecyclerViewHolder holder, int position, Object data) {
            if (callback == null)
                return;
            // Unchecked cast: the adapter's items must be of the callback's type T.
            callback.bindView(holder.itemView, (T) data);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            // No layout id is used because getViewHolder builds every view through
            // callback.createView.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (callback == null)
                return 0;
            // The callback picks a type for each item, and that same type is then passed to
            // createView.
            return callback.getViewType(items.get(position));
        }


        @Override
        protected RecyclerViewHolder getViewHolder(ViewGroup parent, int viewType) {

            if (callback == null)
                return null;
            View v = callback.createView(viewType);
            return new RecyclerViewHolder(v);
        }

    }

    public FlowContainer(@NonNull Context context) {
        super(context);
    }

    private FlexboxLayoutManager getFlexboxLayoutManager() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        return layoutManager;
    }

    public FlowContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refreshItems() {
        if (adapter == null)
            return;
        if (callback == null)
            return;

        // Replaces the adapter's contents with a fresh getItems() result.
        adapter.refresh(callback.getItems());
    }

    public void setCallback(Callback<T> c) {
        // Defaults to a grid with 2 columns.
        this.setCallback(c, 2, 2);
    }

    public void setCallback(Callback<T> c, int orientation) {
        // The default span of 2 only takes effect when orientation is 2.
        this.setCallback(c, orientation, 2);
    }

    // orientation: 1 = flexbox, 2 = grid, anything else = horizontal list
    public void setCallback(Callback<T> c, int orientation, int spanCount) {
        // A null callback is ignored, keeping any earlier callback, layout and adapter.
        if (c == null)
            return;
        this.callback = c;

        if (orientation == 1) {
            setLayoutManager(getFlexboxLayoutManager());
        } else if (orientation == 2) {
            WidgetUtils.initGridView(this, spanCount, 0);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            setLayoutManager(linearLayoutManager);
        }

        // Each call builds a new adapter, replacing the previous one along with its items.
        setAdapter(adapter = new FlowContainerAdapter(c.getItems()));
    }

    /**
     * Implementations build a view per type from getViewType, fill it in bindView, and react to
     * clicks with the item and its position.
     */
    public interface Callback<T> {
        View createView(int viewType);

        int getViewType(Object data);

        void bindView(View v, T data);

        void onItemClick(View v, Object data, int pos);

        List<T> getItems();
    }
}
