/*
 * Lists the downloads this app recorded, reading each one back from the system DownloadManager.
 * Download ids come from the comma-separated "downloadids" preference. refreshDownloadList queries
 * each id, builds DownloadItems, sorts them by descending id, hands them to a DownloadListAdapter
 * and updates the free-space label. Every refresh goes through handler: requestRefresh posts a
 * message, and handleMessage rebuilds the list on the handler's thread. A ContentObserver on the
 * downloads provider, registered in onResume and unregistered in onPause, requests refreshes while
 * the screen is in the foreground.
 */
package com.lorvidor.webnavigationbrowser;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.enneahedron.browser.R;
import com.lorvidor.webnavigationbrowser.adapter.DownloadListAdapter;
import com.lorvidor.webnavigationbrowser.model.DownloadItem;
import com.lorvidor.webnavigationbrowser.util.AppUtils;
import com.lorvidor.webnavigationbrowser.util.PrefUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadActivity extends Activity {
    private ListView listView;
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static DownloadActivity instance;
    public DownloadManager downloadManager = null;
    private DownloadObserver downloadObserver = null;
    private ViewFlipper viewFlipper = null;
    private ImageButton editButton = null;
    private TextView sizeText = null;

    /**
     * Any change in the observed provider just requests a refresh. handler is a field initializer,
     * so it is already set when onCreate constructs this observer.
     */
    class DownloadObserver extends ContentObserver {

        public DownloadObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            requestRefresh();
        }
    }

    /**
     * Every message rebuilds the list whatever its what value; requestRefresh sends what = 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            refreshDownloadList();
        }
    };

    // 根据列表是否为空切换不同视图
    private void updateViewFlipper() {
        // Reads the ListView's count, so it is called right after setAdapter, when the count
        // reflects the new items.
        if (listView.getCount() > 0) {
            viewFlipper.setDisplayedChild(0);
        } else {
            viewFlipper.setDisplayedChild(1);
        }
    }

    // 更新剩余空间
    private void updateSizeText() {
        sizeText.setText("剩余空间：" + AppUtils.getAvailableSpace());
    }

    /**
     * Returns either an empty list (no row for the id, or any exception) or exactly six values in
     * this order: bytes so far, total bytes, status, title, local path, media type.
     * refreshDownloadList relies on both the size and the order.
     */
    public List<Object> queryDownload(long id) {
        List<Object> list = new ArrayList<Object>();
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                long bytesSoFar = cursor.getLong(cursor
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long totalSize = cursor.getLong(cursor
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                String uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (localUri != null) {
                        uri = Uri.parse(localUri).getPath();
                    }
                } else {
                    uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                }
                if (uri == null) {
                    uri = cursor.getString(cursor.getColumnIndex("hint"));
                    if (uri != null)
                        uri = uri.replaceAll("file://", "");
                    else
                        uri = "";
                }
                String type = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                list.add(bytesSoFar);
                list.add(totalSize);
                list.add(status);
                list.add(title);
                list.add(uri);
                list.add(type);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on both success and exception, so the cursor is closed on every path.
            if (cursor != null) {
                cursor.close();
            }

        }
        return list;
    }

    /**
     * 刷新下载列表
     */
    public void refreshDownloadList() {
        List<DownloadItem> list = new ArrayList<DownloadItem>();
        String ids = PrefUtil.getString("downloadids", "");
        if (!TextUtils.isEmpty(ids)) {
            // Each entry is parsed with Long.parseLong, which throws NumberFormatException for a
            // non-numeric entry, so the preference must hold only numeric ids, e.g. "12,15,20"
            // gives three queries.
            String[] idlist = ids.split(",");
            for (int i = 0; i < idlist.length; i++) {
                long id = Long.parseLong(idlist[i]);
                List<Object> itemlist = queryDownload(id);
                // An id with no DownloadManager row returns an empty list and is skipped.
                if (itemlist.size() == 6) {
                    // The values arrive as boxed Objects, and String.valueOf lets Long and Integer
                    // be parsed the same way. The indices follow queryDownload: title 3, path 4,
                    // total 1, so far 0, status 2, type 5.
                    DownloadItem item = new DownloadItem((String) itemlist.get(3),
                            (String) itemlist.get(4), Long.parseLong(String.valueOf(itemlist.get(1))),
                            Long.parseLong(String.valueOf(itemlist.get(0))), id,
                            Integer.parseInt(String.valueOf(itemlist.get(2))),
                            (String) itemlist.get(5));
                    list.add(item);
                }
            }
        }
        // Orders by descending id, e.g. ids 12, 20, 15 are shown as 20, 15, 12.
        Collections.sort(list, new DownloadTimeComparator());

        // 更新剩余空间
        updateSizeText();

        DownloadListAdapter adapter = (DownloadListAdapter) listView
                .getAdapter();
        // When the count is unchanged, the existing adapter just receives the new items. When
        // there is no adapter yet or the count changed, a fresh adapter is built, and only then
        // are the flipper and edit mode re-applied.
        if (adapter != null && list.size() == adapter.getCount()) {
            adapter.setItems(list);
        } else {
            adapter = new DownloadListAdapter(this);
            adapter.setItems(list);
            listView.setAdapter(adapter);
            updateViewFlipper();

            // 保持编辑状态
            Boolean flag = (Boolean) (editButton.getTag());
            if (flag) {
                adapter.setEditMode(true);
            }
        }
    }

    class DownloadTimeComparator implements Comparator<DownloadItem> {
        public int compare(DownloadItem first, DownloadItem second) {
            // Reversed arguments give descending order by id.
            Long firstId = new Long(first.getId());
            Long secondId = new Long(second.getId());
            return secondId.compareTo(firstId);
        }
    }

    /**
     * The rebuild runs later on the handler's thread, not inside this call.
     */
    public void requestRefresh() {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download);
        instance = this;
        PrefUtil.init(this);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadObserver = new DownloadObserver();
        listView = findViewById(R.id.DownloadListView);
        viewFlipper = findViewById(R.id.DownloadViewFlipper);
        editButton = findViewById(R.id.Edit);
        editButton.setTag(false);
        sizeText = findViewById(R.id.SizeShow);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
            }

        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the adapter set by refreshDownloadList. The tag is flipped together with
                // the adapter's mode, so a later adapter rebuild restores the same mode.
                DownloadListAdapter adapter = (DownloadListAdapter) listView
                        .getAdapter();
                if (adapter.isEditMode()) {
                    adapter.setEditMode(false);
                    editButton.setTag(false);
                    editButton.setImageResource(R.drawable.downloadedit);
                } else {
                    adapter.setEditMode(true);
                    editButton.setTag(true);
                    editButton.setImageResource(R.drawable.downloadclearedit);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // The first build is posted to the handler, so it runs after onCreate returns.
        requestRefresh();
        updateSizeText();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops observing while paused, so changes made in the background trigger no refresh at
        // that time.
        getContentResolver().unregisterContentObserver(downloadObserver);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing true also watches descendant URIs, so a change to any single download notifies
        // the observer.
        getContentResolver().registerContentObserver(
                Uri.parse("content://downloads/my_downloads"), true,
                downloadObserver);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
