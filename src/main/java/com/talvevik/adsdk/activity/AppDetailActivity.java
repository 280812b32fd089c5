/*
 * Shows a half-transparent overlay card with an app's icon, name and description and a progress
 * bar that follows one system DownloadManager download, and closes itself once that download
 * succeeds or fails. onCreate reads a five-string list from the "ad" extra: the icon's cache key,
 * the name, the description, the download id and the expected size. It builds the whole view tree
 * in code and keeps the progress bar and percent label in fields for updateProgress. That method
 * queries the DownloadManager by downloadId and refreshes both views. A ScheduledObserver built
 * with this activity is registered with the content resolver only between onResume and onPause,
 * and the executor field is reached from outside only through the static accessors and is shut
 * down in onDestroy.
 */
package com.talvevik.adsdk.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvevik.adsdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

import selvidor.AppContext;
import selvidor.AppDetailCloseListener;
import selvidor.AdLogger;
import selvidor.CacheDirUtil;
import selvidor.DisplayUtil;
import selvidor.ScheduledObserver;
import selvidor.StringUtils;

/**
 * Description:应用详情页，显示下载进度，下载结束后自动关闭此页面。
 */
public class AppDetailActivity extends Activity {

    /**
     * Obtained in onCreate; updateProgress runs its queries against it.
     */
    public DownloadManager downloadManager;
    /**
     * 下载管理的id
     */
    long downloadId;
    /**
     * Fallback total size in bytes, used when the DownloadManager reports the total as -1; comes
     * from the fifth list entry.
     */
    int defaultTotalSize;//默认apk大小值
    ProgressBar progressBar;
    TextView percentText;//百分比
    /**
     * Never created here; it is set through setExecutor and shut down in onDestroy if still
     * running.
     */
    private ScheduledExecutorService executor;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so it listens only
     * while the page is in the foreground.
     */
    private ScheduledObserver downloadObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 初始化广告UI
         */
        Intent intent = getIntent();
        // Without an intent, or without exactly five entries, there is nothing to show, so the
        // page closes before any view or observer is built.
        if (intent == null) {
            finish();
            return;
        }
        ArrayList<String> ad = intent.getStringArrayListExtra("ad");
        if (ad == null || ad.size() != 5) {
            finish();
            return;
        }
        // Entries 4 and 3 must be decimal numbers; parseInt and parseLong throw
        // NumberFormatException otherwise, and nothing here catches it.
        defaultTotalSize = Integer.parseInt(ad.get(4));
        if (defaultTotalSize == -1) {
            // 100 * 1024 * 1024 = 104,857,600 bytes.
            defaultTotalSize = 100 * 1024 * 1024; //默认一百兆
        }
        downloadId = Long.parseLong(ad.get(3));
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        //监听下载内容的变化
        downloadObserver = new ScheduledObserver(this);
        // Full-screen root with a 50%-alpha grey background, so the screen underneath shows
        // through above the card.
        LinearLayout contentView = new LinearLayout(AppContext.context);
        contentView.setBackgroundColor(Color.argb(128, 128, 128, 128));
        contentView.setOrientation(LinearLayout.VERTICAL);
        //获取屏幕宽高
        DisplayMetrics dm = getApplicationContext().getResources()
                .getDisplayMetrics();
        LinearLayout container = new LinearLayout(AppContext.context);
        container.setBackgroundResource(R.drawable.appdetail_bg);
        ViewGroup.MarginLayoutParams cl = new ViewGroup.MarginLayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);//MarginLayoutParams获取与设置子View的属性值
        // The top margin pushes the card down by 9/20 of the screen height, so it fills only the
        // lower part. For example, 1920 px tall gives 9 * 1920 / 20 = 864 px.
        cl.setMargins(0, 9 * dm.heightPixels / 20, 0, 0);
        container.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(container, cl);

        // 标题栏的整体容器
        ViewGroup.MarginLayoutParams tbl = new ViewGroup.MarginLayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(58));
        tbl.setMargins(0, 0, 0, 0);
        LinearLayout toolbar = new LinearLayout(AppContext.context);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        container.addView(toolbar, tbl);

        // 关闭按钮
        ViewGroup.MarginLayoutParams closeParams = new ViewGroup.MarginLayoutParams(
                DisplayUtil.dpToPx(12), DisplayUtil.dpToPx(12));
        closeParams.setMargins(DisplayUtil.dpToPx(12), DisplayUtil.dpToPx(6),
                DisplayUtil.dpToPx(6), DisplayUtil.dpToPx(6));
        ImageView closeButton = new ImageView(AppContext.context);
        closeButton.setBackgroundResource(R.drawable.close_black);
        closeButton.setScaleType(ScaleType.CENTER_CROP);
        toolbar.addView(closeButton, closeParams);
        // Closing is handled by AppDetailCloseListener, which receives this activity.
        closeButton.setOnClickListener(new AppDetailCloseListener(this));


        // 标题文字
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width 0 with weight 1 gives the title all toolbar width left after the close button. The
        // 30dp right padding shifts the centred text to the left.
        titleParams.weight = 1;
        TextView appTitle = new TextView(AppContext.context);
        appTitle.setGravity(Gravity.CENTER);
        appTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        appTitle.setText("应用详情");
        appTitle.setTextColor(Color.BLACK);
        appTitle.setTextSize(17);
        appTitle.setPadding(0, 0, DisplayUtil.dpToPx(30), 0);
        toolbar.addView(appTitle, titleParams);

        // 灰色分隔线
        View line = new View(AppContext.context);
        line.setBackgroundColor(Color.parseColor("#E6E6E6"));
        ViewGroup.MarginLayoutParams lineParams = new ViewGroup.MarginLayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(1));
        // The same 1dp full-width params object is reused for the bottom separator.
        container.addView(line, lineParams);

        //显示应用图标
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(60), DisplayUtil.dpToPx(60));
        blp.gravity = Gravity.CENTER;
        blp.setMargins(0, DisplayUtil.dpToPx(39), 0, DisplayUtil.dpToPx(13));
        ImageView icon = new ImageView(AppContext.context);
        icon.setScaleType(ScaleType.CENTER_CROP);
        container.addView(icon, blp);
        // The icon file is named by StringUtils.hash of the first entry. If the cache directory is
        // missing and cannot be created, root becomes null and the name resolves against the
        // working directory. decodeFile returns null for an unreadable file, which leaves the
        // ImageView empty.
        File root = CacheDirUtil.getCacheDir();
        if (!root.exists() && !root.mkdirs()) {
            root = null;
        }
        icon.setImageBitmap(
                BitmapFactory.decodeFile(
                        new File(root,
                                StringUtils.hash(ad.get(0))
                        ).getAbsolutePath()
                )
        );

        //显示应用名称
        ViewGroup.MarginLayoutParams cp = new ViewGroup.MarginLayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        cp.setMargins(0, 0, 0, 0);
        TextView nameView = new TextView(AppContext.context);
        nameView.setGravity(Gravity.CENTER);
        nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        nameView.setText(ad.get(1));
        nameView.setTextSize(17);
        nameView.setTextColor(Color.BLACK);
        nameView.setSingleLine();
        container.addView(nameView, cp);

        // 评星（固定图片，非实际）
        LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(136), DisplayUtil.dpToPx(14)
        );
        ratingParams.setMargins(0, DisplayUtil.dpToPx(13), 0, 0);
        ratingParams.gravity = Gravity.CENTER;
        ImageView ratingStars = new ImageView(AppContext.context);
        ratingStars.setBackgroundResource(R.drawable.star);
        ratingStars.setScaleType(ScaleType.CENTER_CROP);
        container.addView(ratingStars, ratingParams);

        // 应用描述
        ViewGroup.MarginLayoutParams plp = new ViewGroup.MarginLayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        plp.setMargins(0, DisplayUtil.dpToPx(34), 0, DisplayUtil.dpToPx(45));
        TextView desc = new TextView(AppContext.context);
        desc.setGravity(Gravity.CENTER);
        desc.setText(ad.get(2));
        desc.setSingleLine();
        desc.setTextSize(12);
        desc.setTextColor(Color.parseColor("#666666"));
        // Single line with an end ellipsis, so a long description is cut with "…" and the card
        // height does not change.
        desc.setEllipsize(TextUtils.TruncateAt.END);
        container.addView(desc, plp);

        // 灰色分隔线
        View bottomLine = new View(AppContext.context);
        bottomLine.setBackgroundColor(Color.parseColor("#E6E6E6"));
        container.addView(bottomLine, lineParams);

        // 提醒文字
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mlp.setMargins(0, DisplayUtil.dpToPx(24), 0, DisplayUtil.dpToPx(10));
        TextView prompt = new TextView(AppContext.context);
        prompt.setGravity(Gravity.CENTER);
        prompt.setText("正在下载中...");
        prompt.setTextSize(11);
        prompt.setTextColor(
                Color.parseColor("#808080"));
        container.addView(prompt, mlp);

        // 进度条
        ViewGroup.MarginLayoutParams barLayout = new ViewGroup.MarginLayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(33));
        barLayout.setMargins(DisplayUtil.dpToPx(42), 0, DisplayUtil.dpToPx(42), 0);
        //设置百分数文本
        ViewGroup bar = new FrameLayout(AppContext.context);
        container.addView(bar, barLayout);
        // A horizontal bar with max 100, so setProgress takes the percentage directly. The percent
        // label is added after it to the same FrameLayout and therefore draws on top.
        progressBar = new ProgressBar(AppContext.context, null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg));
        bar.addView(progressBar);


        percentText = new TextView(AppContext.context);
        percentText.setGravity(Gravity.CENTER);
        percentText.setTextSize(13);
        percentText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        percentText.setTextColor(Color.BLACK);
        bar.addView(percentText);

        this.addContentView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * A static accessor pair is the only way other classes reach the private executor.
     */
    public static ScheduledExecutorService getExecutor(AppDetailActivity activity) {
        return activity.executor;
    }

    /**
     * Returns its argument so the caller can store and use the executor in one expression.
     */
    public static ScheduledExecutorService setExecutor(AppDetailActivity activity, ScheduledExecutorService e) {
        activity.executor = e;
        return e;
    }

    /**
     * Reads the bytes so far, the total and the status of downloadId from the first cursor row. If
     * there is no row, nothing changes.
     */
    public void updateProgress() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                AdLogger.log("bytesDownloaded" + bytesDownloaded);
                AdLogger.log("bytesTotal" + bytesTotal);
                AdLogger.log("status" + status);
                // Both a finished and a failed download end the page. Pending, running and paused
                // downloads update the bar.
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    AdLogger.log("finish");
                    // 下载结束
                    finish();
                } else {
                    // With an unknown total, the default size is used until the download passes
                    // it; after that the total is kept 5 KiB ahead, so the bar never reaches 100.
                    // Example: 125,829,120 bytes downloaded gives a total of 125,834,240. In KiB
                    // that is 122,880 * 100 / 122,885, which gives 99.
                    if (bytesTotal == -1) {
                        // 不知道文件大小
                        bytesTotal = bytesDownloaded < defaultTotalSize ? defaultTotalSize : bytesDownloaded + 5 * 1024;
                    }
                    // Working in KiB keeps the later multiplication by 100 inside int range.
                    // 52,428,800 bytes * 100 would exceed 2^31 - 1, but 51,200 KiB * 100 =
                    // 5,120,000 fits.
                    bytesDownloaded /= 1024;
                    bytesTotal /= 1024;
                    // Integer division truncates. Example: 30,720 of 102,400 KiB gives 30.
                    int progress = bytesDownloaded * 100 / bytesTotal;
                    AdLogger.log("progress" + progress);
                    percentText.setText(progress + "%");
                    progressBar.setProgress(progress);
                }
            }
        } catch (Exception e) {
            // Any exception from the query, the column lookups or the arithmetic is only printed,
            // and the views keep their last values.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after finish() and after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down only an executor that was set and is still running.
        if (executor != null && !executor.isShutdown()) executor.shutdown();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the observer is never left registered after
        // the page leaves the foreground.
        getContentResolver().unregisterContentObserver(downloadObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Watches the download provider's URI and its descendants (notifyForDescendants = true),
        // so a change to any row reaches downloadObserver.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
    }
}
