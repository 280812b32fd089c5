/*
 * Starts app downloads for BaseAppInfo entries through OkDownload and relays each task's callbacks
 * back to its app info. The app info is found again through the task's tag, which holds the APK
 * name. Codes sent to onDownloadStatus are 0 start, 1 info, 2 progress, 9 completed and -9 any
 * other end. Byte counts travel on the task under tag keys 100 (total) and 101 (offset). The
 * single instance is built at class load, and its constructor dereferences Constants.downloadDir.
 */
package com.lorvidor.storelib.util;

import android.util.Log;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.model.BaseAppInfo;
import com.lorvidor.util.StringUtil;

import java.util.Map;

public class DownloadUtil {
	/**
	 * Created when the class loads, so Constants.init must have set downloadDir before this class
	 * is first used.
	 */
	private static final DownloadUtil instance = new DownloadUtil();
	DownloadUtil() {
		if(!Constants.downloadDir.exists()) {
			Constants.downloadDir.mkdirs();
		}
	}
	/**
	 * Returns the app's existing task if there is one. Otherwise it uses apkUrl, then
	 * apkUrl64. With both empty, a message page opens and null is returned.
	 */
	public DownloadTask startTask(BaseAppInfo bai) {
		DownloadTask oldTask = bai.findDownloadTask();
		if(oldTask != null) {
			return oldTask;
		}
		String url = bai.apkUrl;
		if(StringUtil.isEmpty(url))
			url = bai.apkUrl64;
		if(StringUtil.isEmpty(url)) {
			StoreUtils.showToast("下载链接都为空！！！");
			return null;
		}
		String fileName = bai.getFileName();
		// Reports progress at most every 30 ms, downloads again even when a completed file exists,
		// and uses one connection.
		oldTask = new DownloadTask.Builder(url,Constants.downloadDir)
				.setFilename(fileName).setMinIntervalMillisCallbackProcess(30)
						.setPassIfAlreadyCompleted(false).setConnectionCount(1).build();
		// The APK name tag is how every callback finds the app again; a task without it is
		// ignored.
		oldTask.setTag(bai.apkName);
		oldTask.enqueue(listener);
		return oldTask;
	}
	DownloadListener4WithSpeed listener = new DownloadListener4WithSpeed() {
		// Returns null for an untagged task; otherwise the lookup goes through
		// BaseAppInfo.findByApkName.
		BaseAppInfo getAppInfo(DownloadTask task){
			if(task.getTag() == null)
				return null;
			String apkName = (String) task.getTag();
			return BaseAppInfo.findByApkName(apkName);
		}
		@Override
		public void infoReady(DownloadTask task, BreakpointInfo info,
							  boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {
			BaseAppInfo baseApp = getAppInfo(task);
			if(baseApp == null) return;
			// Key 100 holds the total length and key 101 the written offset; progress keeps 101
			// current.
			task.addTag(100, info.getTotalLength());
			task.addTag(101, info.getTotalOffset());
			baseApp.onDownloadStatus(task, 1);
		}

		@Override
		public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {
		}

		@Override
		public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
			BaseAppInfo baseApp = getAppInfo(task);
			if(baseApp == null) return;
			task.addTag(101, currentOffset);
			baseApp.onDownloadStatus(task, 2);
		}

		@Override
		public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {
		}

		@Override
		public void taskStart(DownloadTask task) {
			BaseAppInfo baseApp = getAppInfo(task);
			if(baseApp == null) return;
			baseApp.onDownloadStatus(task, 0);
		}

		@Override
		public void taskEnd(DownloadTask task, EndCause cause, Exception error, SpeedCalculator taskSpeed) {
			BaseAppInfo baseApp = getAppInfo(task);
			if(baseApp == null) return;
			Log.i("status", cause.toString());
			// Only a completed task is reported as 9; a cancel or an error is -9.
			if(cause == EndCause.COMPLETED) {
				baseApp.onDownloadStatus(task, 9);
			}
			else {
				Log.e("download", "【8、taskEnd】" + cause.name() + "：" + (error == null ? "" : error.getMessage()));
				baseApp.onDownloadStatus(task, -9);
			}
		}

		@Override
		public void connectStart(DownloadTask task, int blockIndex, Map requestHeaderFields) {
			getAppInfo(task);
		}

		@Override
		public void connectEnd(DownloadTask task, int blockIndex,int responseCode, Map responseHeaderFields) {
			getAppInfo(task);
		}
	};
	public static DownloadUtil getInstance() { return instance;  }
}
