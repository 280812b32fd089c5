/*
 * Fetches one category's news through StoreAPI and delivers the converted CategoryItems to the
 * fragment. start and refresh ask for the first page, and loadMore continues from the stored
 * cursor. load is the shared step that updates cursor and hasMore from each successful result, so
 * loadMore depends on the last result received, whichever call made it. A null result goes to
 * showLoadError and leaves cursor and hasMore untouched.
 */
package com.lorvidor.ad;

import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.model.NewsInfo;
import com.lorvidor.storelib.util.StoreAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the fragment's category as a news list from the store server, page by page, off the main
 * thread, and hands each result back to the fragment.
 */
public class DataLoader {
    private CategoryFragment fragment;
    private String cursor = null;
    private boolean hasMore = false;

    public DataLoader(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * First load: the result is shown even when empty.
     */
    public void start() {
        StoreUtils.runFuncCall(() -> {
            List<CategoryItem> list = load(null);
            if (list == null) {
                fragment.showLoadError();
            } else {
                fragment.setItemsAndShow(list);
            }
        });
    }

    public void refresh() {
        StoreUtils.runFuncCall(() -> {
            // Asking from null restarts paging, because the new result's cursor replaces the old
            // one.
            List<CategoryItem> list = load(null);
            if (list == null) {
                fragment.showLoadError();
            } else {
                fragment.setItems(list);
            }
        });
    }

    public void loadMore() {
        // hasMore starts false, so a loadMore before any successful load only resets the
        // fragment's load state.
        if (!hasMore) {
            fragment.resetLoadState();
            return;
        }
        StoreUtils.runFuncCall(() -> {
            List<CategoryItem> list = load(cursor);
            if (list == null) {
                fragment.showLoadError();
            } else {
                fragment.appendItems(list);
            }
        });
    }

    /**
     * Returns null when the request fails.
     */
    private List<CategoryItem> load(String from) {
        StoreAPI.NewsInfoResult result = StoreAPI.queryNewsList(fragment.getCategoryType(), from);
        if (result == null) {
            return null;
        }
        // Further pages are offered only when the result has finished set and a non-null cursor.
        hasMore = result.finished && result.cursor != null;
        cursor = result.cursor;
        List<CategoryItem> list = new ArrayList<>();
        for (NewsInfo info : result.list) {
            list.add(new CategoryItem(info));
        }
        return list;
    }
}
