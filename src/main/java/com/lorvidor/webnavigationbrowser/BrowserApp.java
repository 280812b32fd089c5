/*
 * Application entry point that runs one-time setup when the process starts. It reads an offline
 * flag from manifest meta-data into the static AppUtils.isOffline, initializes the browser module
 * and pre-initializes Umeng analytics with manual page collection. It then loads ad configuration
 * before starting two ad SDKs that read their ids from it.
 */
package com.lorvidor.webnavigationbrowser;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lorvidor.ad.AdConfig;
import com.lorvidor.browser.BrowserSetup;
import com.lorvidor.webnavigationbrowser.util.AppUtils;
import com.qq.e.comm.managers.GDTAdSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class BrowserApp extends Application {

	@Override
	public void onCreate() {

		super.onCreate();

		// Read the offline flag from the manifest meta-data
		loadOfflineFlag();

		BrowserSetup.init(getApplicationContext());

		//UM
		UMConfigure.preInit(this, "","");

		// Page statistics rely on explicit calls, such as the MobclickAgent.onResume and onPause
		// calls in the activities' lifecycle methods.
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);


		// AdConfig must be initialized before the two SDK calls below, because their app ids and
		// app name are read from it.
		AdConfig.init(this);
		//tencent sdk
		GDTAdSdk.initWithoutStart(this, AdConfig.getGdtAppId());
		//toutiao sdk
		TTAdSdk.init(
				this,
				new TTAdConfig.Builder()
						.appId(AdConfig.getTtAppId())
						.appName(AdConfig.getAppName())
						.titleBarTheme(1)
						.allowShowNotify(true)
						.debug(false)
						.directDownloadNetworkType(4, 3, 2, 5, 1)
						.supportMultiProcess(false)
						.build());


	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * If the package lookup fails, AppUtils.isOffline keeps its previous value; if the key is
	 * absent from meta-data, it becomes false.
	 */
	void loadOfflineFlag() {

		PackageManager pm = getPackageManager();
		ApplicationInfo info = null;
		try {
			info = pm.getApplicationInfo(this.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		AppUtils.isOffline = info.metaData.getBoolean("isoffline", false);
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>"+AppUtils.isOffline);
	}


}
