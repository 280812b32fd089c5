/*
 * Hosts the browser's screens in one FragmentActivity and hands lifecycle, back and result
 * callbacks to a delegate picked by the launching intent's "activity" extra. On a first launch
 * with a data URI, onCreate sends that link through BrowserSplashActivity with request code 1, and
 * onActivityResult opens the URL the splash returns. A broadcast receiver for the "search" action
 * opens typed text as an address or a search. The delegate is only set in onCreate, so popToRoot,
 * popFragment and showFragment rely on onCreate having run.
 */
package com.lorvidor.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.browser.activity.base.ActivityInterface;
import com.lorvidor.browser.activity.base.ActivityUtil;
import com.lorvidor.browser.fragment.base.BaseFragment;
import com.lorvidor.browser.myutil.BSPObj;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.util.FileUtil;
import com.lorvidor.webnavigationbrowser.util.AppUtils;

import java.io.File;

public class BrowserActivity extends FragmentActivity {
    public ActivityInterface activityDelegate = null;
    /**
     * Set in each onCreate, so it refers to the most recently created instance.
     */
    public static BrowserActivity instance;

    // Opens what the older SearchActivity broadcasts under the action "search": an address, or
    // words with the chosen search engine.
    private BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Text that AppUtils.isUrl accepts goes through formatUrl; anything else, e.g.
            // "weather today", is turned into a search URL.
            String url = intent.getStringExtra("url");
            StoreUtils.getUIService().openUrl(AppUtils.isUrl(url) ? AppUtils.formatUrl(url) : AppUtils.toSearchUrl(context, url), true);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The delegate sees every result first; the request-code check below is handled here as
        // well.
        if (activityDelegate != null) {
            activityDelegate.onActivityResult(requestCode, resultCode, data);
        }
        // Code 1 is the splash started in onCreate; finishSplashIfReady returns the same "url"
        // extra it was given, so the link opens after the splash closes.
        if(requestCode == 1 && resultCode == RESULT_OK && data != null){
            String url = data.getStringExtra("url");
            StoreUtils.getUIService().openUrl(url,true);
        }
    }

    @Override
    public void onBackPressed() {
        // Returning true from the delegate consumes the press; otherwise FragmentActivity's
        // default back handling runs.
        if (activityDelegate != null && activityDelegate.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // From API 33 a registration can state its export flag; RECEIVER_NOT_EXPORTED keeps
        // outside apps from delivering "search" broadcasts to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(searchReceiver, new IntentFilter("search"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(searchReceiver, new IntentFilter("search"));
        }
        Intent intent = this.getIntent();
        Uri data = intent.getData();
        // A recreated activity (e.g. after rotation) already opened its link.
        if(data != null && savedInstanceState == null){
            String url = intent.getDataString();
            if(url != null){
                Intent splashIntent = new Intent(this, BrowserSplashActivity.class);
                splashIntent.putExtra("url", url);
                startActivityForResult(splashIntent, 1);
            }
        }
        // attachActivity comes before the delegate's onCreate so the host is already set when it
        // runs; a missing "activity" extra passes null to createActivity.
        activityDelegate = ActivityUtil.createActivity(intent.getStringExtra("activity"));
        activityDelegate.attachActivity(this);
        activityDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (activityDelegate != null) {
            activityDelegate.onDestroy();
        }
        // Pairs with the registerReceiver call made once in this instance's onCreate.
        unregisterReceiver(searchReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The delegate pauses before the activity and resumes after it, mirroring the lifecycle
        // order.
        if (activityDelegate != null) {
            activityDelegate.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activityDelegate != null) {
            activityDelegate.onResume();
        }
    }

    /**
     * These three use activityDelegate without a null check, so they must only be called after
     * onCreate.
     */
    public void popToRoot() {
        activityDelegate.popToRoot();
    }

    public boolean popFragment(boolean force) {
        return activityDelegate.popFragment(force);
    }

    public boolean showFragment(BaseFragment fragment, String tag, int flag) {
        return activityDelegate.addFragment(fragment, tag, flag);
    }

    /**
     * Clears what the settings page's two clear rows clear: the cache folders and files, then the
     * trace and history.
     */
    public void clearAllData() {
        // After the three named folders are removed, only plain files directly inside rootDir are
        // deleted; its other subfolders stay.
        File rootDir = FileUtil.getAppFile("");
        for (String name : new String[]{"download", "log", "storelib"}) {
            File dir = FileUtil.getAppFile(name);
            if (dir.exists()) FileUtil.deleteDir(dir);
        }
        File[] fileList = rootDir.listFiles();
        // listFiles returns null when rootDir is not a readable directory, so the loop is skipped
        // then.
        if (fileList != null) {
            for (File f : fileList) {
                if (f.isFile()) f.delete();
            }
        }
        // Trace and history are cleared even if some file deletes above failed, since delete's
        // result is ignored.
        BSPObj.clearTrace();
        BSPObj.clearHistory();
    }
}
