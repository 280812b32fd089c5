/*
 * Lists NewsInfo entries in a list element that can have a header row and a footer row. The
 * adapter keeps the header and footer as null entries at the start and end of items, and
 * getItemViewType tells them apart from data rows by position. reload fills items from a fresh
 * news load, and canLoadMore appends further results. bindData hands each data row to a
 * NewsListItem kept in the row view's tag.
 */
package com.lorvidor.storelib.page.e;

import android.view.View;

import com.lorvidor.storelib.model.NewsInfo;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.BaseListView;
import com.lorvidor.storelib.util.StoreAPI;
import com.lorvidor.storelib.widget.recyclerview.RecyclerViewHolder;
import com.lorvidor.util.JsonUtil;

public class NewsListView extends BaseListView<NewsInfo> {
    public NewsListView(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new NewsListAdapter();
    }

    private class NewsListAdapter extends BaseListAdapter {
        public NewsListAdapter() {
            setOnItemClickListener(this::onItemClick);
        }

        private void onItemClick(View view, NewsInfo item, int position) {
            // Only data rows (type 2) react; header and footer clicks are dropped.
            if (getItemViewType(position) != 2) return;

            NewsListItem elem = (NewsListItem) view.getTag();
            if (elem == null) return;
            elem.onClick();
        }

        // 0: header, 1: footer, 2: 数据项
        @Override
        public int getItemViewType(int position) {
            // The header test comes first: when no header is set, 2 is returned without checking
            // the footer.
            if (header == null) {
                return 2;
            } else if (position == 0) {
                return 0;
            }

            if (footer == null) {
                return 2;
            } else if (position == (getItemCount() - 1)) {
                return 1;
            }

            return 2;
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            // A non-zero layout from the base is used as is; otherwise the NewsListItem row layout
            // applies.
            int layoutId = super.getItemLayoutId(viewType);
            if (layoutId != 0) return layoutId;

            return NewsListItem.layoutId;
        }

        @Override
        public boolean canLoadMore() {
            // loadMore defaults to true, and loading is refused only when the base has marked the
            // list finished and loadMore is false.
            boolean canLoadMore = data.optBoolean("loadMore", true);
            if (finished && !canLoadMore) return false;

            StoreAPI.NewsInfoResult result = loadNewsInfo(false);
            // A null result returns false and leaves items unchanged.
            if (result == null) return false;

            if (footer != null) {
                // With a footer, the new entries go before the trailing null slot so the footer
                // stays last. start and maxNum are not applied here.
                items.addAll(items.size() - 1, result.list);
            } else {
                items.addAll(result.list);
            }

            return true;
        }

        @Override
        public boolean reload() {
            // maxNum caps how many entries are copied (default 10), and start is the first index
            // of the result list to copy (default 0).
            int maxNum = data.optInt("maxNum", 10);
            int start = data.optInt("start", 0);

            StoreAPI.NewsInfoResult result = loadNewsInfo(true);
            if (result == null) return false;

            // Cleared only after a non-null result, so a failed load keeps the old items.
            items.clear();

            if (header != null) {
                // Null placeholder for the header at position 0.
                items.add(null);
            }

            // Copies the entries from start to start+maxNum-1 that exist: with 25 results, start 5
            // and maxNum 10 it copies indexes 5 to 14. If start is past the end, nothing is
            // copied.
            for (int i = 0; ((start + i) < result.list.size()) && (i < maxNum); i++) {
                items.add(result.list.get(start + i));
            }

            if (footer != null) {
                // Null placeholder for the footer at the last position.
                items.add(null);
            }

            return true;
        }

        @Override
        protected void bindData(RecyclerViewHolder holder, int position, NewsInfo item) {
            // Header and footer slots have a null item and build their own views into the row.
            if (getItemViewType(position) == 0) {
                header.createView(holder.itemView);
                return;
            }

            if (getItemViewType(position) == 1) {
                footer.createView(holder.itemView);
                return;
            }

            // Each row view gets one NewsListItem, created on its first bind with null data and
            // reused when the row is recycled.
            NewsListItem elem = (NewsListItem) holder.itemView.getTag();
            if (elem == null) {
                elem = new NewsListItem(page, "newsitem", null);
                elem.parent = NewsListView.this;
                holder.itemView.setTag(elem);
                elem.createView(holder.itemView);//创建新View
            }

            // Wraps the entry as pos and news, and NewsListItem.update reads it back from "news".
            JsonUtil itemData = new JsonUtil();
            itemData.putInt("pos", position);
            itemData.putJsonObject("news", item.getJson());
            elem.update(itemData);
        }
    }
}
