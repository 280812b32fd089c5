/*
 * Settings screen that loads the "setting_browser" config through an API call and shows it only if
 * the config has pages. The static methods are shared with MainFragment. handleSetupEvent checks
 * setup-list events and passes clicks to a per-tag action. Those actions are: check for updates,
 * open default-app settings, clear cache or trace after a confirming dialog, store the image-block
 * and no-trace switches, open agreement or privacy URLs, launch help, or push the about page.
 * refreshSetupItems writes the current cache size, version and switch states back into the
 * matching items.
 */
package com.lorvidor.browser.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.lorvidor.browser.BrowserApplication;
import com.lorvidor.browser.fragment.base.BaseFragment;
import com.lorvidor.browser.myutil.BSPObj;
import com.lorvidor.browser.myutil.UpdateUtil;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.activity.base.ActivityUtil;
import com.lorvidor.storelib.model.AppConfig;
import com.lorvidor.storelib.page.e.SetupListView;
import com.lorvidor.storelib.util.Constants;
import com.lorvidor.storelib.util.StoreAPI;
import com.lorvidor.storelib_aar.R;
import com.lorvidor.util.APKUtil;
import com.lorvidor.util.FileUtil;
import com.lorvidor.util.NumberUtil;
import com.lorvidor.util.StaticVarUtil;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class SettingFragment extends BaseFragment {

    public SettingFragment()
    {
        super(R.layout.fragment_browser_titlebar);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setTitle("设置");
        StoreUtils.runApiCallFromView(view, new StoreUtils.APICallIntf() {
            @Override
            public void onStart() {
                StoreAPI.loadAppConfig("setting_browser");
            }
            @Override
            public void onFinish() {
                // onFinish reads the config back by the same key that onStart loaded it under.
                AppConfig cfg = Constants.getAppConfig("setting_browser");
                // An absent or page-less config leaves the frame with whatever it already had.
                if (cfg!=null && !cfg.pages.isEmpty()) {
                    appFrame.setConfig(cfg);
                }
            }
        });
    }
    @Override
    protected Object handleObjectCall(String objName, Object from, Map data) {
        return handleSetupEvent(objName, from, data);
    }
    @Override
    protected void onLoadFinished(boolean loaded) {
        SetupListView lv = (SetupListView) appFrame.findElementByIdAndType("setup", null);
        if (lv!=null) refreshSetupItems(lv);
    }
    /**
     * Each item is found by tag, cast to Item00View, and skipped if absent. The cache figure is
     * the total size of the app's root directory, formatted by NumberUtil.
     */
    public static void refreshSetupItems(SetupListView lv) {
        SetupListView.Item00View item = (SetupListView.Item00View) lv.findItemByTag("setup_clear_cache");
        if (item!=null) {
            File cacheDir = FileUtil.getAppFile("");
            long size = FileUtil.getSize(cacheDir);
            item.setNText(NumberUtil.formatSize(size));
        }
        item = (SetupListView.Item00View) lv.findItemByTag("setup_check_update");
        if (item!=null) {
            item.setNText("当前版本:"+ StaticVarUtil.versionName);
        }
        item = (SetupListView.Item00View) lv.findItemByTag("setup_no_picture");
        if (item!=null) {
            item.setSwitch(BSPObj.isImageBlocked());
        }
        item = (SetupListView.Item00View) lv.findItemByTag("setup_no_trace");
        if (item!=null) {
            item.setSwitch(BSPObj.isNoTrace());
        }
    }
    public static Object handleSetupEvent(String objName, Object from, Map data) {
        if (objName==null) return null;
        String tag;
        // Only these two names with a String "tag" entry in data get past here; any other name, a
        // null or missing tag, or a non-String tag returns null.
        if (objName.equals("setupClick") || objName.equals("setupSwitch")) {
            if (data==null) return null;
            Object v = data.get("tag");
            if (v==null) return null;
            if (!(v instanceof String)) return null;
            tag = (String) v;
        }
        else return null;

        // Only "setupClick" from an Item00View is acted on; everything else that passed the checks
        // above returns null.
        if (from instanceof SetupListView.Item00View) {
            if ("setupClick".equals(objName)) return onSetupItemClick((SetupListView.Item00View) from, tag);
        }
        return null;
    }
    private static Object onSetupItemClick(SetupListView.Item00View from, String tag) {
        // Tags not listed fall to default and do nothing; the method returns null in every case.
        switch (tag) {
            case "setup_check_update":
                checkUpdate(from);
                break;
            case "setup_default_browser":
                openDefaultBrowserSettings(from);
                break;
            case "setup_clear_cache":
                confirmClearCache(from);
                break;
            case "setup_clear_trace":
                confirmClearTrace(from);
                break;
            case "setup_no_picture":
                // The switch rows store the item's checked state as it is at the moment of the
                // click.
                BSPObj.setImageBlocked(from.isChecked());
                break;
            case "setup_no_trace":
                BSPObj.setNoTrace(from.isChecked());
                break;
            case "setup_view_agreement":
                // Agreement uses getAppParam(1), privacy uses getAppParam(0); for package
                // com.lorvidor.browser this opens settingsUrlPrefix + "app=yhxy-rlh,用户协议".
                StoreUtils.getUIService().openUrl(WebviewFragment.settingsUrlPrefix+getAppParam(1)+",用户协议", true);
                break;
            case "setup_view_privacy":
                StoreUtils.getUIService().openUrl(WebviewFragment.settingsUrlPrefix+getAppParam(0)+",隐私政策", true);
                break;
            case "setup_view_help":
                Intent intent = ActivityUtil.buildLaunchIntent(6);
                intent.putExtra("IS_AUTO_EXIT", false);
                intent.putExtra("STATUS_BAR_ICON_COLOR", 1);
                intent.putExtra("STATUS_BAR_BG_COLOR", -1);
                intent.putExtra("SUBMIT_BUTTON_BG_COLOR", Color.GRAY);
                APKUtil.startActivity(intent);
                break;
            case "setup_view_about":
                AboutViewFragment nextFragment = new AboutViewFragment(tag);
                // The about page is pushed onto the app-wide current activity, tagged
                // "AboutViewFragment".
                BrowserApplication.currentActivity.addFragment(nextFragment, "AboutViewFragment", 0);
                break;
            default:
                break;
        }
        return null;
    }
    static void openDefaultBrowserSettings(SetupListView.SetupItemView view) {
        APKUtil.startAction("android.settings.MANAGE_DEFAULT_APPS_SETTINGS");
    }
    static void confirmClearCache(SetupListView.SetupItemView view) {
        // Only index 0, "确定", runs the cleanup; cancelling changes nothing.
        StoreUtils.getUIService().createChoiceDialog(view.getContext(), "清除缓存吗？", new String[]{"确定", "取消"},
                index -> {
                    if (index == 0) {
                        clearCacheConfirmed(view, index);
                    }
                }).show();
    }
    private static void clearCacheConfirmed(SetupListView.SetupItemView view, int index) {
        File rootDir = FileUtil.getAppFile("");
        // Three known subdirectories are deleted whole, then only plain files directly in the
        // root; any other subdirectory is kept. listFiles can return null, which skips the loop.
        if (rootDir.exists()) {
            File downloadDir = FileUtil.getAppFile("download");
            if (downloadDir.exists()) FileUtil.deleteDir(downloadDir);
            File logDir = FileUtil.getAppFile("log");
            if (logDir.exists()) FileUtil.deleteDir(logDir);
            File storeDir = FileUtil.getAppFile("storelib");
            if (storeDir.exists()) FileUtil.deleteDir(storeDir);
            File[] fileList = rootDir.listFiles();
            if (fileList!=null) {
                for (File f : fileList) {
                    if (f.isFile()) f.delete();
                }
            }
        }
        if (view instanceof SetupListView.Item00View) {
            // The size is measured again after deletion and shown on the item, so it reflects what
            // remains.
            long size = FileUtil.getSize(rootDir);
            ((SetupListView.Item00View) view).setNText(NumberUtil.formatSize(size));
            StoreUtils.getUIService().showToast("清除缓存成功!", 0);
        }
    }
    static void confirmClearTrace(SetupListView.SetupItemView view) {
        StoreUtils.getUIService().createChoiceDialog(view.getContext(), "清理痕迹吗？", new String[]{"确定", "取消"},
                index -> {
                    if (index == 0) {
                        clearTraceConfirmed(index);
                    }
                }).show();
    }
    private static void clearTraceConfirmed(int index) {
        // Trace is cleared first, then history, and a toast confirms both.
        BSPObj.clearTrace();
        BSPObj.clearHistory();
        StoreUtils.getUIService().showToast("清理痕迹成功!", 0);
    }
    static void checkUpdate(SetupListView.SetupItemView view) {
        // The loading dialog is closed in onFinish before the result is handled.
        ProgressDialog dialog = StoreUtils.getUIService().createLoadingDialog(view.getContext(), "检查更新", false);
        dialog.show();
        // The view's context is cast to Activity, so the item must sit inside an Activity context.
        StoreUtils.runApiCall(((Activity)view.getContext()), new StoreUtils.APICallIntf() {
            @Override
            public void onStart() {
                StoreUtils.getApiService().queryUpgradeConfig(false);
            }
            @Override
            public void onFinish() {
                dialog.dismiss();
                // A null result is taken as meaning no newer version exists; otherwise UpdateUtil
                // handles the upgrade on the current activity.
                JSONObject upgradeConfig = StoreUtils.getApiService().queryUpgradeConfig(true);
                if (upgradeConfig==null) StoreUtils.getUIService().showToast("当前是最高版本!", 0);
                else UpdateUtil.getInstance().update(BrowserApplication.currentActivity.activity, upgradeConfig);
            }
        });
    }
    public static String getAppParam(int type) {
        // Type 0 gives the privacy parameter and any other type the agreement parameter. Because +
        // binds tighter than ?:, the else branch for "com.lorvidor.browser" is "app=yhxy-rlh". An
        // unlisted package falls through to "".
        switch (StaticVarUtil.packageName) {
            case "com.lorvidor.browser":
                return (type==0) ? "app=llq" : "app=yhxy-" + "rlh";
            case "com.pomelo.browser":
                return (type==0) ? "app=xyllq" : "app=yhxy-" + "my";
            case "com.enneahedron.browser":
                return (type==0) ? "app=ffllq" : "app=yhxy-" + "jmt";
            case "com.sagacity.browser":
                return (type==0) ? "app=zzllq" : "app=yhxy-" + "zr";
            case "com.dimension.browser":
                return (type==0) ? "app=lzllq" : "app=yhxy-" + "syw";
        }
        return "";
    }

}
