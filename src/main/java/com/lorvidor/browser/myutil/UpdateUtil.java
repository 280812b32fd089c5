/*
 * Checks an update description and asks the user whether to update. If they agree, it downloads
 * the APK with OkDownload, shows progress in a loading dialog and hands the finished file to the
 * installer. State lives in one shared instance: update() fills title, info, url, size, checksum
 * and force flag from the JSON, the choice dialog calls startDownload, and the listener reads
 * those fields while the task runs. So update must have succeeded before a download starts, and a
 * later update call replaces the fields any running download reads.
 */
package com.lorvidor.browser.myutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.service.StoreUIInf;
import com.lorvidor.util.APKUtil;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StaticVarUtil;
import com.lorvidor.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UpdateUtil {

    private static final UpdateUtil INSTANCE = new UpdateUtil();

    /**
     * Created for each download in startDownload and dismissed in taskEnd.
     */
    StoreUIInf.LoadingDialog loadingDialog = null;

    Activity activity;

    String fileName = null;

    String title;
    String info;
    String url;
    long fileSize;
    String fileMd5;
    boolean force;

    /**
     * True from taskStart until taskEnd.
     */
    boolean downloading = false;

    long totalLength = 0;
    long downloadedBytes = 0;

    /**
     * The file name is a hash of the url plus .apk, so the same url always maps to the same file
     * in the download dir. setPassIfAlreadyCompleted(false) makes a completed file download again
     * instead of being reused. The task uses one connection, with progress callbacks at most every
     * 30 ms.
     */
    public DownloadTask startDownload() {
        loadingDialog = StoreUtils.getUIService().createLoadingDialog(activity, "下载中", false);
        loadingDialog.show();

        //执行下载
        fileName = StringUtil.hash(url) + ".apk";
        DownloadTask task = new DownloadTask.Builder(url, com.lorvidor.storelib.util.Constants.downloadDir)
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1)
                .build();

        task.enqueue(downloadListener);
        return task;
    }

    DownloadListener4WithSpeed downloadListener = new DownloadListener4WithSpeed() {


        @Override
        public void taskStart(@NonNull DownloadTask task) {
            totalLength = 0;
            downloadedBytes = 0;
            downloading = true;
        }


        @Override
        public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint,
                              @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
            // The breakpoint info gives the total size and the bytes already present. When the
            // server reports no length, fileSize from the update JSON is used; if that is 0 too,
            // the dialog shows 0% instead of dividing by zero. For example, 3 MB of 12 MB shows
            // 25%.
            totalLength = info.getTotalLength();
            downloadedBytes = info.getTotalOffset();

            if (totalLength == 0) {
              totalLength = fileSize;
            }

            if (loadingDialog == null) {
                return;
            }

            if (totalLength == 0) {
                loadingDialog.setMessage("0%");
            } else {
                loadingDialog.setMessage((int)(downloadedBytes * 100 / totalLength) + "%");
            }
        }

        @Override
        public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaders) {

        }

        @Override
        public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaders) {

        }

        @Override
        public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {

        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
            // Same size fallback as infoReady. The message is the average speed, a comma, then the
            // percentage; for example, 6291456 of 12582912 bytes gives 50%.
            downloadedBytes = currentOffset;
            if (totalLength == 0) {
                totalLength = fileSize;
            }

            if (totalLength == 0) {
                loadingDialog.setMessage(taskSpeed.averageSpeed() + ",0%");
            } else {
                loadingDialog.setMessage(taskSpeed.averageSpeed() + "," + (downloadedBytes * 100 / totalLength) + "%");
            }
        }

        @Override
        public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {

        }



        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            downloading = false;

            // Cancelled or failed downloads only close the dialog.
            if (cause != EndCause.COMPLETED) {
                return;
            }

            //执行安装
            File updateFile = new File(com.lorvidor.storelib.util.Constants.downloadDir, fileName);
            // With a checksum given, the file's MD5 must match it, ignoring case and surrounding
            // spaces. A mismatch, or an unreadable file for which md5Of gives null, deletes the
            // file and skips installation. Without a checksum the file is installed directly.
            if (!StringUtil.isEmpty(fileMd5) && !fileMd5.trim().equalsIgnoreCase(md5Of(updateFile))) {
                updateFile.delete();
                return;
            }
            APKUtil.installApk(updateFile);
        }
    };

    /**
     * Streams the file through MD5 in 8 KB chunks and returns lowercase hex, two digits per digest
     * byte; any exception gives null.
     */
    private static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Returns true only when a dialog was shown. For that, the JSON must be present, its version
     * higher than StaticVarUtil.versionCode, the title non-empty and the url a web URL. The info
     * text becomes the dialog message.
     */
    public boolean update(Activity activity, JSONObject json) {
        if (json == null) {
            return false;
        }

        this.activity = activity;

        JsonUtil jb = new JsonUtil(json);

        int versionCode = jb.getInt("version", 0);
        if (versionCode <= StaticVarUtil.versionCode) {
            return false;
        }

        title = jb.getString("title");
        if (StringUtil.isEmpty(title)) {
            return false;
        }

        info = jb.getString("info");

        url = jb.getString("url");
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            return false;
        }

        fileSize = jb.getLong("fileSize");
        fileMd5 = jb.getString("fileMd5");

        // Any non-zero force value makes the update mandatory: only one choice is offered and the
        // dialog cannot be cancelled.
        force = jb.getInt("force", 0) != 0;

        String choiceText[] = null;
        if (force) {
            choiceText = new String[]{"更新"};
        } else {
            choiceText = new String[]{"更新", "暂不更新"};
        }

        AlertDialog.Builder dialog = StoreUtils.getUIService().createChoiceDialog(activity, info,
                choiceText, choice -> {
                    onUpdateChoice(choice);
                });


        if (force) {
            dialog.setCancelable(false);
        }
        dialog.show();

        return true;
    }

    public static UpdateUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Index 0 is 更新 and starts the download. Index 1, only offered when the update is not forced,
     * does nothing.
     */
    private void onUpdateChoice(int which) {
        switch (which) {
            case 0:
                startDownload();
                break;

            case 1:
                break;
        }
    }
}
