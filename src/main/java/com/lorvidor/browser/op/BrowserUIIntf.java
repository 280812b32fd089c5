/*
 * Routes URLs and page requests from the store library's UI into browser fragments hosted by the
 * current activity. openUrl tries store links first, then external URIs through openUriOrFallback,
 * and otherwise opens a WebviewFragment. openUriOrFallback first sends the URI to the "search" API
 * and returns at once. A valid answer hands its "ret" object to handleParams. Otherwise it
 * re-enters itself with urlRouting set, so the second pass skips the API and offers to open the
 * URI in another app. handleParams maps known pageName values to fragments and passes everything
 * else to the parent.
 */
package com.lorvidor.browser.op;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.lorvidor.browser.BrowserApplication;
import com.lorvidor.browser.fragment.AppsFragment;
import com.lorvidor.browser.fragment.DownloadFragment;
import com.lorvidor.browser.fragment.FaveriteFragment;
import com.lorvidor.browser.fragment.SettingFragment;
import com.lorvidor.browser.fragment.WebviewFragment;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.service.StoreUIInf;
import com.lorvidor.storelib.service.impl.DefaultStoreUIImpl;
import com.lorvidor.util.APKUtil;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StaticVarUtil;
import com.lorvidor.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserUIIntf extends DefaultStoreUIImpl {

    @Override
    public void openUrl(String url, boolean doForward) {
        // With no current activity there is no fragment host, so the parent's handling is used
        // instead.
        if (BrowserApplication.currentActivity == null) {
            super.openUrl(url, doForward);
            return;
        }

        if (handleStoreLink(url, doForward))
            return;

        // Returns true for any external URI, even when the API answer that decides its fate has
        // not arrived yet.
        if (openUriOrFallback(url, null))
            return;

        // fromSettingsUrl may supply a ready fragment for the URL; when it gives null, a plain
        // WebviewFragment is built with the forward flag.
        WebviewFragment fragment = WebviewFragment.fromSettingsUrl(url);
        if (fragment == null) fragment = new WebviewFragment(url, doForward);
        BrowserApplication.currentActivity.addFragment(fragment, "WEBVIEWFRAGMENT", 0);
    }

    @Override
    public void handleParams(JSONObject params) {
        if (params != null) {
            JsonUtil p = new JsonUtil(params);
            if (p.has("pageName")) {
                String pageName = p.getString("pageName");
                if (!StringUtil.isEmpty(pageName)) {
                    // Four pageName values each open a browser fragment and return. A null params,
                    // a missing key, an empty name or an unknown name falls through to
                    // super.handleParams.
                    switch (pageName) {
                        case "apps_browser": {
                            AppsFragment fragment = new AppsFragment();
                            BrowserApplication.currentActivity.addFragment(fragment, "AppsFragment", 0);
                            return;
                        }
                        case "setting_browser": {
                            SettingFragment fragment = new SettingFragment();
                            BrowserApplication.currentActivity.addFragment(fragment, "SettingFragment", 0);
                            return;
                        }
                        case "faverites_browser": {
                            // selectPage defaults to 0 when the params lack it.
                            FaveriteFragment fragment = new FaveriteFragment(p.getInt("selectPage", 0));
                            BrowserApplication.currentActivity.addFragment(fragment, "FaveriteFragment", 0);
                            return;
                        }
                        case "download_browser": {
                            DownloadFragment fragment = new DownloadFragment();
                            BrowserApplication.currentActivity.addFragment(fragment, "DownloadFragment", 0);
                            return;
                        }
                        default:
                            break;
                    }
                }
            }
        }
        super.handleParams(params);
    }

    @Override
    public boolean canInstallApks(Context ctx) {
        // When the parent reports no install permission, the app's unknown-sources settings screen
        // is opened and false is returned, so the caller should not start an install now.
        if (super.canInstallApks(ctx))
            return true;
        APKUtil.openPackageSettings(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, StaticVarUtil.packageName);
        return false;
    }

    @Override
    public boolean openUriOrFallback(final String uri, String defUrl) {
        // Non-external URIs return false, which lets openUrl go on to the webview.
        if (!StringUtil.isExternalUri(uri))
            return false;

        // Ask the search API first, unless a fallback is already being routed
        if (!urlRouting && BrowserApplication.currentActivity != null && BrowserApplication.currentActivity.activity != null) {
            StoreUtils.runApiCall(BrowserApplication.currentActivity.activity, new StoreUtils.APICallIntf() {
                // Set in onStart and read in onFinish. It stays null if building the arguments
                // throws, and verifyResponse then decides the fallback.
                JSONObject result = null;

                @Override
                public void onStart() {
                    try {
                        JSONObject args = new JSONObject();
                        args.put("q", uri);
                        result = StoreUtils.callApi("search", args);
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onFinish() {
                    // A failed search (no answer, or an error code such as "no match") takes the
                    // fallback. The "ret" object may be absent; handleParams then passes null on.
                    if (StoreUtils.verifyResponse("search", result)) {
                        JSONObject ret = result.optJSONObject("ret");
                        handleParams(ret);
                    } else {
                        // While urlRouting is true the nested call skips the API branch and goes
                        // straight to the dialog. The flag is cleared right after, so later calls
                        // query the API again.
                        urlRouting = true;
                        openUriOrFallback(uri, null);
                        urlRouting = false;
                    }
                }
            });
            return true;
        }

        String displayScheme;

        String[] parts = uri.split("://");
        if (parts.length > 0)
            displayScheme = parts[0];
        else
            displayScheme = uri;

        if (BrowserApplication.currentActivity != null && BrowserApplication.currentActivity.activity != null) {
            createChoiceDialog(BrowserApplication.currentActivity.activity,
                    "是否打开第三方应用:" + displayScheme,
                    new String[]{"是", "否"},
                    new StoreUIInf.OnDialogClickListener() {
                        @Override
                        public void onButtonClick(int which) {
                            // Only the first button (index 0) opens the URI; the other button just
                            // closes the dialog.
                            switch (which) {
                                case 0: {
                                    openWithSystem(uri, displayScheme);
                                    break;
                                }
                            }
                        }
                    }
            ).show();
        } else {
            // Without an activity to host a dialog, the URI is opened without asking.
            openWithSystem(uri, displayScheme);
        }
        return true;
    }

    void openWithSystem(String uri, String displayScheme) {
        // If no installed app can handle the URI, a failure toast naming the scheme is shown and
        // no intent is started.
        if (!APKUtil.canHandleUri(uri)) {
            showToast("打开 " + displayScheme + " 失败!", Toast.LENGTH_SHORT);
            return;
        }

        try {
            JSONObject extras = new JSONObject();
            extras.put("uri", uri);
            // The URI travels as the "uri" extra of an ACTION_VIEW start; a JSON error shows the
            // same failure toast.
            APKUtil.startActionWithExtras(Intent.ACTION_VIEW, extras);
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("打开 " + displayScheme + " 失败!", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showToast(String msg, int duration) {
        super.showToast(msg, duration);
    }
}
