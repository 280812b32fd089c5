/*
 * Base for list elements shown in a RecyclerView. createView inflates the e_listview layout once,
 * applies the element's layout, and attaches an XLinearLayoutManager and the adapter from
 * createAdapter. Later calls return the cached RecyclerView. The hooks onStartWork, onStarted,
 * onDataLoaded and onLoadData all use that adapter, so createView must run before any of them.
 * Added children become the header and footer whose view types the adapter reports for the first
 * and last positions.
 */
package com.lorvidor.storelib.page.e.base;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.widget.XLinearLayoutManager;
import com.lorvidor.storelib.widget.recyclerview.BaseRecyclerAdapter;
import com.lorvidor.storelib.widget.recyclerview.RecyclerViewHolder;
import com.lorvidor.util.JsonUtil;

@SuppressLint("NotifyDataSetChanged")
public abstract class BaseListView<T> extends AppElemBase {
    protected BaseListAdapter adapter = null;
    protected AppElemBase    footer  = null;
    protected AppElemBase    header  = null;
    RecyclerView recyclerView = null;

    protected BaseListView(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data);
    }

    /**
     * The first non-null child becomes the header and the second the footer; later children are
     * dropped, and no child view is added to the RecyclerView here.
     */
    @Override
    public void addChild(AppElemBase child) {
        if (child != null) {
            if (this.header == null) {
                this.header = child;
            } else if (this.footer == null) {
                this.footer = child;
            }
        }
    }

    @Override
    public ViewGroup createView(View view) {
        if (this.recyclerView != null) {
            return this.recyclerView;
        }
        this.recyclerView = (RecyclerView) this.page.inflateLayout(R.layout.e_listview);
        applyLayout(this.recyclerView);
        this.recyclerView.setLayoutManager(new XLinearLayoutManager(this.recyclerView.getContext()));
        this.adapter = createAdapter();
        this.recyclerView.setAdapter(this.adapter);
        return this.recyclerView;
    }

    @Override
    public boolean hasMoreData() {
        // The list has more data until its data sets end to true.
        return !this.data.getBoolean("end", false);
    }

    @Override
    public void onStartWork() {
        // "loadMore" defaults to true. Setting it false turns off both load-more and refresh, but
        // onDataLoaded still resets the adapter.
        if (this.data.getBoolean("loadMore", true)) {
            this.adapter.canLoadMore();
        }
    }

    @Override
    public void onStarted() {
        if (this.data.getBoolean("loadMore", true)) {
            this.adapter.reset();
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataLoaded() {
        // Unlike onStarted, this resets and redraws the list whatever loadMore is.
        this.adapter.reset();
        this.adapter.notifyDataSetChanged();
    }

    protected abstract BaseListAdapter createAdapter();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadData() {
        this.adapter.reload();
    }

    public class BaseListAdapter extends BaseRecyclerAdapter<T> {
        protected BaseListAdapter() {
        }

        @Override
        protected void bindData(RecyclerViewHolder holder, int position, T data) {

        }

        public void reset() {
        }

        public boolean canLoadMore() {
            // Returns false only when the last load reported finished and loadMore is false; for
            // example, finished true with loadMore unset still returns true.
            return !BaseListView.this.finished || BaseListView.this.data.getBoolean("loadMore", true);
        }

        public boolean reload() {
            // The base reload does nothing and reports false.
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 takes the header's view type and the last position the footer's, so both
            // header and footer must be set when the list has those rows. All other rows use type 0.
            if (position == 0) {
                return BaseListView.this.header.getViewType();
            }
            if (position == getItemCount() - 1) {
                return BaseListView.this.footer.getViewType();
            }
            return 0;
        }
    }
}
