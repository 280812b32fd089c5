/*
 * Main browser screen run through BaseActivity. On creation it inflates the layout, registers a
 * NetWorkStateReceiver for connectivity broadcasts, pushes a MainFragment as the root fragment and
 * records itself in BrowserApplication.currentActivity. The upgrade check runs from onCreate when
 * the launching intent has no data, and otherwise from onActivityResult with request code 1.
 * onResume reloads installed packages and notifies BaseAppInfo listeners before reporting to
 * MobclickAgent, and onPause reports the pause. The receiver registered in onCreate is
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package com.lorvidor.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.lorvidor.browser.BrowserApplication;
import com.lorvidor.browser.activity.base.BaseActivity;
import com.lorvidor.browser.broadcastreceiver.NetWorkStateReceiver;
import com.lorvidor.browser.fragment.MainFragment;
import com.lorvidor.browser.fragment.base.BaseFragment;
import com.lorvidor.browser.myutil.UpdateUtil;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.model.APKInfo;
import com.lorvidor.storelib.model.BaseAppInfo;
import com.lorvidor.storelib_aar.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class BrowserMainActivity extends BaseActivity {
	private NetWorkStateReceiver networkReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity.setContentView(R.layout.activity_browser_main);
		// Passing 0 for both animations suppresses the window transition when this screen opens.
		activity.overridePendingTransition(0,0);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		networkReceiver = new NetWorkStateReceiver();
		// The flags overload of registerReceiver exists only from API 26, so older releases use
		// the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			activity.registerReceiver(networkReceiver,filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(networkReceiver,filter);
		}
		BaseFragment fragment = new MainFragment();
		// This call must happen in onCreate, because registerForActivityResult is only allowed
		// before the activity starts. The scan and permission launchers are created here, and
		// addFragment's repeat call then only copies the existing scan launcher.
		prepareFragment(fragment);
		addFragment(fragment,"MainFrame",0);
		BrowserApplication.currentActivity = this;
		// A link's splash returns later, with the config loaded: onActivityResult checks then.
		if (activity.getIntent().getData() == null) checkUpdate();
	}

	void checkUpdate() {
		// queryUpgradeConfig may return null; the update check runs only when a config object came back.
		JSONObject versionObj = StoreUtils.getApiService().queryUpgradeConfig(true);
		if (versionObj!=null) {
			UpdateUtil.getInstance().update(activity, versionObj);
		}
	}

	@Override
	public void onResume() {
		Log.v("BrowserMainActivity","onResume");
		BrowserApplication.currentActivity = this;
		APKInfo.loadInstalledPackages(null);
		BaseAppInfo.notifyListeners();

		MobclickAgent.onResume(activity);
	}

	@Override
	protected int getContainerId()
	{
		return R.id.fragment_container_view;
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		// 1 is the splash of a link from another app, which returns after onCreate: its config is loaded now.
		if (requestCode == 1) checkUpdate();
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		activity.unregisterReceiver(networkReceiver);
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(activity);
	}

}
