/*
 * Feeds a list view from DownloadItem objects. getView builds a fresh row on each call, with a
 * weighted text cell and, in edit mode, a delete icon. setItems keeps the caller's list itself,
 * not a copy, and redraws.
 */
package com.lorvidor.webnavigationbrowser.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.webnavigationbrowser.model.DownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per download: title and progress. In edit mode each row has a delete button that
 * removes the download from DownloadManager.
 */
public class DownloadListAdapter extends BaseAdapter {
    private Context context;
    private List<DownloadItem> items = new ArrayList<>();
    private boolean editMode = false;

    public DownloadListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<DownloadItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        // Rows show the new mode only when they are next built, e.g. after setItems or
        // notifyDataSetChanged.
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The DownloadManager id doubles as the row id.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DownloadItem item = items.get(position);
        LinearLayout row = new LinearLayout(context);
        TextView text = new TextView(context);
        // A completed status comes before progress. Otherwise soFar 512 of total 2048 gives
        // 512*100/2048 = 25, shown as "25%", and a total of 0 or less shows the waiting label.
        // Multiplying first stops the integer division from rounding to 0.
        String state = item.status == DownloadManager.STATUS_SUCCESSFUL ? "已完成"
                : (item.total > 0 ? item.soFar * 100 / item.total + "%" : "等待中");
        text.setText(item.title + "  " + state);
        // Width 0 with weight 1 lets the text take all the space the delete icon leaves.
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (editMode) {
            ImageView delete = new ImageView(context);
            delete.setImageResource(android.R.drawable.ic_menu_delete);
            // Removes the download from DownloadManager only. The row stays until setItems
            // replaces the list.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).remove(item.getId());
                }
            });
            row.addView(delete);
        }
        return row;
    }
}
