/*
 * Tracks OkDownload file downloads as a static list of entries, each with a URL, a file name
 * inside Constants.downloadDir, byte counts and a status. restore rebuilds the list from the
 * UserPref string "downFileList", and startDownload adds an entry and enqueues a task. That task's
 * listener finds the entry by URL and turns callbacks into codes for updateStatus. The codes are 0
 * start, 1 info, 2 progress, 9 done, -8 canceled and -9 other end. updateStatus maps each code to
 * a status, saves the list and notifies registered listeners. UI code reads the button and status
 * texts and calls performAction to start, pause or open.
 */
package com.lorvidor.storelib.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.webkit.URLUtil;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class DownloadFile {
    /**
     * Every tracked entry in queue order; saveFiles persists it, restore rebuilds it, and
     * getAllFiles returns this same list rather than a copy.
     */
    private static final List<DownloadFile> downloadFiles = new ArrayList<DownloadFile>();
    /**
     * Registered listeners, kept as a set so one listener is held only once; updateStatus and the
     * two dispatch methods walk it.
     */
    private static final Set<DownloadFileListener> listeners = new HashSet<DownloadFileListener>();

    public static List getAllFiles() {
        return downloadFiles;
    }
    /**
     * onStatus receives the code for the listener's own file, matched by URL. dispatchRefresh
     * calls onUpdate and dispatchUpdate calls onRefresh. A listener whose isDone is true is
     * skipped or dropped.
     */
    public interface DownloadFileListener {
        void onStatus(int statusCode, DownloadFile file, DownloadTask task);
        void onUpdate();
        void onRefresh();
        DownloadFile getFile();
        boolean isDone();
    }
    public enum DOWNFILESTATUS {
        UNKNOWN, DOWNLOADBREAK, DOWNLOADING, DOWNLOADED,
        INSTALLING, INSTALLED
    }

    public String fileName;
    public String url;
    public long totalSize;
    public long offsetSize;
    public DOWNFILESTATUS status;
    /**
     * Last code passed to updateStatus, -1 when first built; cancelDownload acts only while it is
     * 0, 1 or 2.
     */
    public int statusCode;
    /**
     * True once the entry is in downloadFiles, through startDownload or restore; a queued entry
     * that is downloading, downloaded or installed is not restarted.
     */
    public boolean queued = false;
    /**
     * Attached once a download completes, by attachLocalFile; it then supplies the icon, display
     * name, button text and installed state.
     */
    public LocalFile localFile = null;

    /**
     * Iterates a copy because entries are removed from downloadFiles inside the loop.
     */
    public static void clearAll() {
        List<DownloadFile> files = new ArrayList<DownloadFile>(downloadFiles);
        for(DownloadFile file : files) {
            downloadFiles.remove(file); 
            file.getFile().delete();
        }
        saveFiles();
        dispatchRefresh();
    }
    /**
     * Rebuilds an entry from saved JSON. Only a present file whose offset equals a positive total
     * comes back DOWNLOADED with code 9 and a LocalFile; anything else is UNKNOWN with -1. For
     * example, total 2048 and offset 2048 gives DOWNLOADED, but if the file is missing the offset
     * resets to 0 and the entry is UNKNOWN.
     */
    public DownloadFile(JsonUtil json) {
        fileName = json.getString("fileName");
        url = json.getString("url");
        totalSize = json.getLong("totalSize", 0L);
        offsetSize = json.getLong("offsetSize", 0L);
        //下载文件不存在时，offsetSize=0
        if(!getFile().exists())
            offsetSize = 0L;
        if(totalSize == offsetSize && totalSize > 0L) {
            statusCode = 9;
            this.status = DOWNFILESTATUS.DOWNLOADED;
            // isApk falls back to 0 when absent, which happens whenever the entry was saved
            // without a LocalFile.
            int isApk = json.getInt("isApk", 0);
            this.attachLocalFile(isApk);
        }
        else {
            statusCode = -1;
            status = DOWNFILESTATUS.UNKNOWN;
        }
    }
    /**
     * Starts a fresh entry at offset 0 and deletes any file already at the target path, so the
     * download begins from scratch.
     */
    public DownloadFile(String url, String filename, long size) {
        this.url = url;
        this.fileName = filename;
        this.totalSize = size;
        this.offsetSize = 0L;
        getFile().delete();
        statusCode = -1;
        status = DOWNFILESTATUS.UNKNOWN;
    }
    /**
     * Rebuilt on each call from Constants.downloadDir and fileName; the file may not exist yet.
     */
    public File getFile() {
        return new File(Constants.downloadDir.getAbsolutePath(),fileName);
    }

    public Drawable getIcon() {return localFile == null ? null : localFile.getIcon();}
    public String getButtonText() {
        // For DOWNLOADED the attached LocalFile decides the text, and INSTALLING shows no text at
        // all.
        switch(this.status) {
            case DOWNLOADED:
                if(this.localFile != null)
                    return this.localFile.getButtonText();
                else return "打开";
            case DOWNLOADBREAK:
                return "继续";
            case UNKNOWN:
                return "下载";
            case DOWNLOADING:
                // Percent done, truncated: 512 of 2048 bytes gives "25%".
                // An unknown size (0 or -1) shows 0%.
                long percent = this.totalSize > 0 ? this.offsetSize * 100L / this.totalSize : 0;
                return String.format("%d%%",percent);
            case INSTALLED:
                return "打开";
            case INSTALLING:
                return "";
        }
        return "";
    }
    public String getStatusText() {
        switch(this.status) {
            case DOWNLOADED:
                return "下载完成";
            case DOWNLOADBREAK:
                return "暂停";
            case UNKNOWN:
                return "未知";
            case DOWNLOADING:
                return "下载中";
            case INSTALLED:
                return "已安装";
            case INSTALLING:
                return "安装中";
        }
        return "";
    }
    public String getDisplayName() {
        return localFile == null ? fileName : this.localFile.getDisplayName();
    }

    /**
     * Only the first call creates a LocalFile, so the 0 passed later by updateStatus never
     * replaces one restored with its saved isApk. An installed result moves the entry to
     * INSTALLED.
     */
    void attachLocalFile(int isApk) {
        if(this.localFile != null)
            return;
        this.localFile = LocalFile.create(this.getFile(), isApk);
        if(this.localFile.installed)
            this.status = DOWNFILESTATUS.INSTALLED;
    }

    /**
     * Reuses a listed entry with the same URL and built file name. Otherwise it returns a new
     * entry whose old file is deleted; that entry joins downloadFiles only when startDownload
     * runs.
     */
    public static DownloadFile getOrCreate(String url, String contentDisposition, String mimeType,long size) {
        String filename = buildFileName(url, contentDisposition, mimeType);
        for(DownloadFile dwfile: downloadFiles) {
            if(dwfile.url.equals(url) && dwfile.fileName.equals(filename))
                return dwfile;
        }
        return new DownloadFile(url, filename,size);
    }

    public static String buildFileName(String url, String contentDisposition, String mimeType) {
        String fn = "", suffix = "";
        String md5name = StringUtil.md5(url);
        String[] segments = url.split("\\?")[0].split("/");
        String mname = segments[segments.length - 1];
        if(!StringUtil.isEmpty(mname)) {
            int dotPos = mname.lastIndexOf('.');
            if(dotPos >= 0) {
                suffix = mname.substring(dotPos);
                fn = mname.substring(0, dotPos);
            }
        }
        else fn = md5name;
        if(StringUtil.isEmpty(suffix)) {
            mname = URLUtil.guessFileName(url, contentDisposition, mimeType);
            int dotPos = mname.lastIndexOf('.');
            suffix = mname.substring(dotPos);
            if(StringUtil.isEmpty(fn))
                fn = mname.substring(0, dotPos);
        }
        return fn + "_" + md5name + suffix;
    }

    public void startDownload() {
        // An already queued entry is only moved to the end of the list. Only a paused one, or one
        // restored unfinished (UNKNOWN), goes on to be restarted.
        if(queued) {
            downloadFiles.remove(this);
            downloadFiles.add(this);
            if(status != DownloadFile.DOWNFILESTATUS.DOWNLOADBREAK && status != DownloadFile.DOWNFILESTATUS.UNKNOWN) return;
        }
        // Tracking is by URL alone, so an entry whose URL is already listed is not added or saved
        // again.
        boolean tracked = false;
        for(DownloadFile dwnfile:downloadFiles) {
            if(dwnfile.url.equals(this.url)) {
                tracked = true;
                break;
            }
        }
        if(!tracked) {
            queued = true;
            downloadFiles.add(this);
            saveFiles();
        }
        // This bare task, with the same URL, folder and name, is built only to ask the dispatcher
        // whether an equal task is already running or waiting; if one is, nothing new is enqueued.
        DownloadTask task = new DownloadTask.Builder(url,Constants.downloadDir)
                .setFilename(fileName).build();

        DownloadTask oldTask = OkDownload.with().downloadDispatcher().findSameTask(task);
        if(oldTask != null) {
            return;
        }
        // The real task reports progress at most every 200 ms and uses one connection. It
        // downloads again even when a completed file exists, and it sends callbacks to the
        // listener below.
        task = new DownloadTask.Builder(url, Constants.downloadDir)
                .setFilename(fileName).setMinIntervalMillisCallbackProcess(200)
                .setPassIfAlreadyCompleted(false).setConnectionCount(1).build();
        task.enqueue(listener);
    }

    /**
     * Single button handler: a running download is paused by cancelling it, which taskEnd reports
     * as -8 and so DOWNLOADBREAK. UNKNOWN and DOWNLOADBREAK restart, a finished or installed file
     * opens through its LocalFile, and INSTALLING does nothing.
     */
    public void performAction() {
        switch(status) {
            case DOWNLOADING:
                cancelDownload();
                break;
            case UNKNOWN:
                startDownload();
                break;
            case DOWNLOADBREAK:
                startDownload();
                break;
            case DOWNLOADED:
            case INSTALLED:
                if(localFile != null)
                    localFile.open();
                break;
            case INSTALLING:
                break;
        }
    }
    /**
     * Cancels only while the last code shows the task active (0, 1 or 2). The live task is found
     * through an equal task built from URL, folder and name.
     */
    public void cancelDownload() {
        if(statusCode == 0 || statusCode == 1 ||
                statusCode == 2) {//下载中则取消任务
            DownloadTask oldTask = new DownloadTask.Builder(url,Constants.downloadDir)
                    .setFilename(fileName).build();
            oldTask = OkDownload.with().downloadDispatcher().findSameTask(oldTask);
            if(oldTask != null) oldTask.cancel();
        }
    }

    /**
     * status and statusCode are not stored; the JSON constructor derives them again from the sizes
     * and the file on disk.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("fileName", fileName);
            json.put("url", url);
            json.put("totalSize", totalSize);
            json.put("offsetSize", offsetSize);
            if(localFile != null)
                json.put("isApk", localFile.isApk);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
    /**
     * Refreshes each LocalFile and keeps DOWNLOADED and INSTALLED in step with its installed flag;
     * for example, an app removed from the device moves INSTALLED back to DOWNLOADED. The only
     * status not kept is INSTALLING, whose file is deleted and whose entry is dropped. The list is
     * saved only when something was removed.
     */
    public static void pruneFiles() {
        if(downloadFiles.isEmpty()) return;
        boolean modified = false;
        for(Iterator it=downloadFiles.iterator();it.hasNext();) {
            DownloadFile dwnfile = (DownloadFile) it.next();
            if(dwnfile.localFile != null) {
            	dwnfile.localFile.refresh();
            	if(dwnfile.status == DOWNFILESTATUS.DOWNLOADED && dwnfile.localFile.installed)
                    dwnfile.status = DOWNFILESTATUS.INSTALLED;
                if(dwnfile.status == DOWNFILESTATUS.INSTALLED && !dwnfile.localFile.installed)
                    dwnfile.status = DOWNFILESTATUS.DOWNLOADED;
            }
            if(dwnfile.status == DOWNFILESTATUS.DOWNLOADED || dwnfile.status == DOWNFILESTATUS.DOWNLOADBREAK ||
                    dwnfile.status == DOWNFILESTATUS.UNKNOWN || dwnfile.status == DOWNFILESTATUS.DOWNLOADING ||
                    dwnfile.status == DOWNFILESTATUS.INSTALLED) continue;
            dwnfile.getFile().delete();
            // Removing through the iterator keeps the loop valid while the list shrinks.
            it.remove(); modified = true;
        }
        if(!modified) return;
        saveFiles();
    }

    /**
     * Writes the whole list as one JSON array string under "downFileList", the key restore reads.
     */
    private static void saveFiles() {
        JSONArray infos = new JSONArray();
        for(DownloadFile dwnfile:downloadFiles) {
            JSONObject json = dwnfile.toJson();
            infos.put(json);
        }
        UserPref.getInstance().putString("downFileList", infos.toString());
    }
    /**
     * Restored entries are marked queued and then pruned. When parsing yields null or an empty
     * list, the in-memory list is cleared and the empty array is saved. Constants.init must have
     * run first, because the JSON constructor checks the file in downloadDir.
     */
    public static void restore() {
        String jstr = UserPref.getInstance().getString("downFileList", "");
        List data = JsonUtil.parseList(jstr);
        if(data != null && !data.isEmpty()) {
            for(Object obj:data) {
                JsonUtil json = (JsonUtil) obj;
                DownloadFile dwnfile = new DownloadFile(json);
                dwnfile.queued = true;
                downloadFiles.add(dwnfile);
            }
            pruneFiles();
        }
        else {
            downloadFiles.clear();
            saveFiles();
        }
    }

    /**
     * Matches on URL only, so when URLs repeat the first listed entry wins.
     */
    public static DownloadFile findByTask(DownloadTask task) {
        String taskUrl = task.getUrl();
        for(DownloadFile dwnfile:downloadFiles) {
            if(dwnfile.url.equals(taskUrl))
                return dwnfile;
        }
        return null;
    }
	/**
	 * Codes without a case change only statusCode. The whole list is saved on every call,
	 * including each progress callback. Listeners that are done, have no file, or have a file with
	 * a different URL are skipped.
	 */
	public void updateStatus(DownloadTask task, int statusCode) {
        this.statusCode = statusCode;
        switch (statusCode) {
            case -9:
            case -8:
                this.status = DOWNFILESTATUS.DOWNLOADBREAK;
                break;
            case 0:
            case 1:
            case 2:
                this.status = DOWNFILESTATUS.DOWNLOADING;
                break;
            case 9:
                this.status = DOWNFILESTATUS.DOWNLOADED;
                this.attachLocalFile(0);
                break;
            case -1:
                this.status = DOWNFILESTATUS.UNKNOWN;
                break;
        }
        saveFiles();
        for(DownloadFileListener fileListener : listeners) {
            if(fileListener.isDone())
                continue;
            DownloadFile file = fileListener.getFile();
            if(file == null || !file.url.equals(task.getUrl()))
                continue;
            fileListener.onStatus(statusCode, file, task);
        }
    }
    /**
     * Walks a copy so listeners can be removed during the loop; the contains check skips any that
     * an earlier callback removed. Done listeners are dropped and the rest get onUpdate.
     */
    public static void dispatchRefresh() {
        for(DownloadFileListener fileListener : new ArrayList<DownloadFileListener>(listeners)) {
            if(!listeners.contains(fileListener))
                continue;
            if(fileListener.isDone())
                listeners.remove(fileListener);
            else
                fileListener.onUpdate();
        }
    }
    /**
     * Same pattern as dispatchRefresh, but a listener whose file is no longer in downloadFiles is
     * also dropped; the rest get onRefresh.
     */
    public static void dispatchUpdate() {
        for(DownloadFileListener fileListener : new ArrayList<DownloadFileListener>(listeners)) {
            if(!listeners.contains(fileListener))
                continue;
            DownloadFile file = fileListener.getFile();
            if(file != null && !downloadFiles.contains(file)) {
                listeners.remove(fileListener);
                continue;
            }
            if(fileListener.isDone())
                listeners.remove(fileListener);
            else
                fileListener.onRefresh();
        }
    }
    public static void addListener(DownloadFileListener listener) {
        if(listeners.contains(listener))
            return;
        listeners.add(listener);
    }
    public static void removeListener(DownloadFileListener listener) {
        if(!listeners.contains(listener))
            return;
        listeners.remove(listener);
    }
    /**
     * The entry leaves the list before saving, so the saved list no longer holds it; the bytes are
     * then deleted and listeners refreshed.
     */
    public void delete() {
        downloadFiles.remove(this);
        saveFiles();
        getFile().delete();
        dispatchRefresh();
    }
    /**
     * Each entry holds one of these listeners, but every callback looks its entry up by the task
     * URL through findByTask, and callbacks with no listed entry return early.
     */
    DownloadListener4WithSpeed listener = new DownloadListener4WithSpeed() {
        @Override
        public void infoReady(DownloadTask task, BreakpointInfo info,
                              boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {
            DownloadFile dwnfile = findByTask(task);
            if(dwnfile == null) return;
            // Total and already-written length come from the breakpoint info; code 1 is reported
            // whether or not the download resumes from an offset.
            dwnfile.totalSize = info.getTotalLength();
            dwnfile.offsetSize = info.getTotalOffset();
            if(dwnfile.offsetSize > 0L) {
                dwnfile.updateStatus(task,1);
            }
            else {
                dwnfile.updateStatus(task,1);
            }
        }

        @Override
        public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {
        }

        @Override
        public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
            DownloadFile dfile=findByTask(task);
            if(dfile==null) return;
            dfile.offsetSize=currentOffset;
            // Reaching the total length counts as finished before taskEnd arrives: with a total of
            // 2048, an offset of 2048 gives 9 and 1024 gives 2.
            if(dfile.totalSize==currentOffset)
                dfile.updateStatus(task,9);
            else
                dfile.updateStatus(task,2);
        }

        @Override
        public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {
        }

        @Override
        public void taskStart(DownloadTask task) {
            DownloadFile dwnfile = findByTask(task);
            if(dwnfile == null)
                return;
            dwnfile.updateStatus(task,0);
        }

        @Override
        public void taskEnd(DownloadTask task, EndCause cause, Exception error, SpeedCalculator taskSpeed) {
            DownloadFile dwnfile = findByTask(task);
            if(dwnfile == null) return;
            switch (cause) {

                case CANCELED:
                    dwnfile.updateStatus(task,-8);
                    break;
                case COMPLETED:
                    // The offset is set to the total so the saved entry restores as complete
                    // through the JSON constructor.
                    dwnfile.offsetSize = dwnfile.totalSize;
                    dwnfile.updateStatus(task,9);
                    break;
                default:
                    // Every cause other than cancel or completion becomes -9, that is
                    // DOWNLOADBREAK, so the button offers to continue.
                    dwnfile.updateStatus(task,-9);
                    break;
            }
        }

        @Override
        public void connectStart(DownloadTask task, int blockIndex, Map requestHeaderFields) {
        }

        @Override
        public void connectEnd(DownloadTask task, int blockIndex,int responseCode, Map responseHeaderFields) {
        }
    };
}
