/*
 * ArrayAdapter of search words whose filter never drops or reorders rows, so the dropdown shows
 * exactly the given list.
 */
package com.lorvidor.webnavigationbrowser.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

/**
 * The history is already matched by the query, so the filter passes every row through, the
 * "删除搜索记录" row included.
 */
public class SearchSuggestAdapter extends ArrayAdapter<String> {
    private List<String> items;

    public SearchSuggestAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
        // The same list ArrayAdapter displays, so the filter's count matches what is shown.
        this.items = items;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The results are not used; this only redraws the unchanged list.
                notifyDataSetChanged();
            }
        };
    }
}
