/*
 * A list row that shows one DownloadFile's status text, name, size progress and icon, plus a
 * DownFileButton bound to the same file. After building its views it registers itself as a
 * DownloadFile listener. onStatus and onRefresh then redraw the row and forward the event to the
 * button. detach sets the flag that isDone reports and unregisters the row, so an owner must call
 * it when the row is discarded.
 */
package com.lorvidor.browser.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liulishuo.okdownload.DownloadTask;
import com.lorvidor.storelib.page.view.DownFileButton;
import com.lorvidor.storelib.util.DownloadFile;
import com.lorvidor.storelib_aar.R;
import com.lorvidor.util.NumberUtil;
import com.lorvidor.util.ViewUtil;

public class DownloadItem extends LinearLayout implements DownloadFile.DownloadFileListener {
    LinearLayout itemLayout;
    ImageView iconView;
    TextView descText;
    TextView statusText;
    TextView titleText;
    Activity activity;
    public DownFileButton downButton;
    DownloadFile file;

    boolean detached = false;

    public DownloadItem(Activity activity, DownloadFile file) {
        super(activity);
        this.activity = activity;
        this.file = file;
        this.initViews();
    }

    void initViews() {
        this.itemLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.e_downloaditem, this, false);
        // Rounds the inflated row's corners with radius 10.
        ViewUtil.setCornerRadius(itemLayout, 10.0F);
        addView(itemLayout);
        statusText = itemLayout.findViewById(R.id.downloaditem_status);
        iconView = itemLayout.findViewById(R.id.downloaditem_icon);
        titleText = itemLayout.findViewById(R.id.downloaditem_title);
        descText = itemLayout.findViewById(R.id.downloaditem_desc);
        downButton = itemLayout.findViewById(R.id.downloaditem_downbutton);
        downButton.bindFile(this.file);
        // The button handles its own clicks.
        downButton.setOnClickListener(downButton);
        refreshViews();
        // Registration comes last, after every view is found, so an early callback's refreshViews
        // has all its fields set.
        DownloadFile.addListener(this);

        setOnLongClickListener(v -> onLongClick(v));
    }

    private boolean onLongClick(View v) {
        // A long press toggles the button's delete-confirm mode and redraws it. Returning true
        // consumes the press.
        this.downButton.confirmDelete = !this.downButton.confirmDelete;
        this.downButton.refreshState();
        return true;
    }

    void refreshViews() {
        statusText.setText(file.getStatusText());
        titleText.setText(file.getDisplayName());
        downButton.refreshState();
        // Downloaded, installing and installed files show only the total size. Other states show
        // the downloaded and total sizes joined by " / ".
        if (file.status == DownloadFile.DOWNFILESTATUS.DOWNLOADED
                || file.status == DownloadFile.DOWNFILESTATUS.INSTALLING
                || file.status == DownloadFile.DOWNFILESTATUS.INSTALLED) {
            descText.setText(NumberUtil.formatSize(file.totalSize));
        } else {
            descText.setText(NumberUtil.formatSize(file.offsetSize) + " / " + NumberUtil.formatSize(file.totalSize));
        }
        Drawable icon = file.getIcon();
        // When the file has no icon, the icon view keeps whatever it showed before.
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onStatus(int state, DownloadFile file, DownloadTask task) {
        refreshViews();
        downButton.onStatus(state, file, task);
    }

    @Override
    public void onRefresh() {
        refreshViews();
        downButton.onRefresh();
    }

    @Override
    public boolean isDone() {
        // True only after detach, which tells the listener side this row no longer wants updates.
        return detached;
    }

    @Override
    public DownloadFile getFile() {
        return file;
    }

    public void detach() {
        detached = true;
        DownloadFile.removeListener(this);
    }
}
