/*
 * Routes store navigation. Links, parameter objects and app URIs are examined field by field and
 * sent to activity launches built by ActivityUtil and started through APKUtil. openUrl is the
 * central entry point: it tries a storelib link first, then an external app URI, and only then
 * launches an in-app page carrying the URL. handleStoreLink and handleParams both check url and
 * pageName first (in opposite order), then apkName, then fall back to a news list.
 * openUriOrFallback can re-enter openUrl for its fallback, and the dialog helpers map platform
 * buttons to choice indexes.
 */
package com.lorvidor.storelib.service.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.activity.base.ActivityUtil;
import com.lorvidor.storelib.service.StoreUIInf;
import com.lorvidor.util.APKUtil;
import com.lorvidor.util.AndroidUtil;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StaticVarUtil;
import com.lorvidor.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultStoreUIImpl implements StoreUIInf {

    // Handles links of the form storelib://<base64-encoded JSON>
    static public boolean handleStoreLink(String storeUri, boolean enableJS) {
        // The 11-character scheme prefix is dropped before decoding; a payload that is not valid
        // Base64, or whose text is not a JSON object, yields false so the caller can try other
        // routes.
        if (!storeUri.startsWith("storelib://"))
            return false;

        byte[] base64Data;
        try {
            base64Data = Base64.decode(storeUri.substring(11).getBytes(), Base64.NO_WRAP);
        } catch (IllegalArgumentException ex) {
            return false;
        }
        if (base64Data == null)
            return false;
        try {
            JSONObject linkJson = new JSONObject(new String(base64Data));
            // Fields are tried in the order pageName, url, apkName; optString returns an empty
            // string for a missing key, so an absent field simply falls through to the next check.
            String pageName = linkJson.optString("pageName");
            if (!StringUtil.isEmpty(pageName)) {
                StoreUtils.getUIService().openPage(pageName);
                return true;
            }

            String url = linkJson.optString("url");
            if (!StringUtil.isEmpty(url)) {
                // openUrl calls handleStoreLink again first, so a decoded url that is itself a
                // storelib link is unwrapped in turn.
                StoreUtils.getUIService().openUrl(url, enableJS);
                return true;
            }
            String title = linkJson.optString("title");
            String apkName = linkJson.optString("apkName");
            if (!StringUtil.isEmpty(apkName)) {
                StoreUtils.getUIService().openApkDetail(apkName, title);
                return true;
            }
            else {
                // When there is no pageName, url or apkName, the link always opens a news list,
                // even if every field is empty; a missing tagId or cid becomes -1. For example,
                // {"cid":3} opens the list with cid 3, tagId -1, and an empty title, keyword and
                // newsType.
                int tagId = linkJson.optInt("tagId", -1);
                int cid = linkJson.optInt("cid", -1);
                String keyword = linkJson.optString("keyword");
                String newsType = linkJson.optString("newsType");
                StoreUtils.getUIService().openNewsList(title, cid, tagId, keyword, newsType);
                return true;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * True only while handleParams or openUriOrFallback is inside its nested openUrl call; it is
     * protected so that subclass overrides can read it during that call.
     */
    protected boolean urlRouting = false;
    @Override
    public void openUrl(String url, boolean enableJS) {
        if (handleStoreLink(url, enableJS))
            return;

        // The fallback is null here, so an app URI that no installed app can handle returns false
        // and drops through to the in-app page.
        if (openUriOrFallback(url, null))
            return;

        // Intent.getExtras returns a copy of the extras, so the edited bundle must be put back
        // with putExtras for the new keys to reach the activity. This relies on buildLaunchIntent
        // having set extras, since getExtras returns null when there are none; the other launch
        // methods follow the same pattern.
        Intent intent = ActivityUtil.buildLaunchIntent(5);
        Bundle bundle = intent.getExtras();
        bundle.putString("url", url);
        bundle.putBoolean("enableJS", enableJS);
        intent.putExtras(bundle);
        APKUtil.startActivity(intent);
    }

    @Override
    public void showToast(String text, int duration) {
        // Uses the application context, so a toast can be shown without a current activity.
        Toast.makeText(StaticVarUtil.appContext, text, duration).show();
    }

    @Override
    public void handleParams(JSONObject params) {
        // The order is url, then pageName, then apkName, then a news list. Unlike handleStoreLink,
        // enableJS defaults to true here, and a news list opens only when at least one of its
        // fields is set.
        if (params == null)
            return;
        JsonUtil ju = new JsonUtil(params);
        ju.setLenient(true);
        String title = ju.optString("title", "");
        boolean enableJS = ju.optBoolean("enableJS", true);
        String url = ju.optString("url", "");
        if (!StringUtil.isEmpty(url)) {
            urlRouting = true;
            openUrl(url, enableJS);
            urlRouting = false;
            return;
        }

        String pageName = ju.optString("pageName", "");
        if (!StringUtil.isEmpty(pageName)) {
            openPage(pageName);
            return;
        }

        int tagId = ju.optInt("tagId", -1);
        int cid = ju.optInt("cid", -1);
        String apkName = ju.optString("apkName", "");
        String keyword = ju.optString("keyword", "");
        String newsType = ju.optString("newsType", "");

        if (!StringUtil.isEmpty(apkName)) {
            openApkDetail(apkName, title);
            return;
        }

        // Nothing opens when title, keyword and newsType are empty and both ids are negative;
        // {"tagId":0} still opens a list, because 0 is not below 0.
        if (StringUtil.isEmpty(title) && StringUtil.isEmpty(keyword) && StringUtil.isEmpty(newsType) && tagId < 0 && cid < 0)
            return;
        openNewsList(title, cid, tagId, keyword, newsType);
    }

    @Override
    public void openNewsList(String title, int cid, int tagId, String keyword, String newsType) {
        Intent intent = ActivityUtil.buildLaunchIntent(2);
        Bundle bundle = intent.getExtras();
        bundle.putInt("cid", cid);
        bundle.putInt("tagId", tagId);
        bundle.putString("keyword", keyword);
        bundle.putString("newsType", newsType);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        APKUtil.startActivity(intent);
    }

    @Override
    public void openPage(String pageName) {
        Intent intent = ActivityUtil.buildLaunchIntent(2);
        Bundle bundle = intent.getExtras();
        bundle.putString("pageName", pageName);
        intent.putExtras(bundle);
        APKUtil.startActivity(intent);
    }

    @Override
    public LoadingDialog createLoadingDialog(Context context, String message, boolean isCancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        // With a null message, the dialog keeps its default message instead of having null set.
        if (message != null)
            dialog.setMessage(message);
        dialog.setCancelable(isCancelable);
        return dialog;
    }

    @Override
    public boolean canInstallApks(Context context) {
        // Below Android 8.0 there is no per-app install permission to check, so true is returned
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return true;
        // By operator precedence this reads: the first AndroidUtil brand check fails, and either
        // (the special-brand check fails and BRAND does not match the compared name) or the SDK is
        // below Android 11. Only devices that fail this test reach the real permission check.
        if (!AndroidUtil.isVivo() &&
                (!AndroidUtil.isSpecialBrand() &&
                        !Build.BRAND.equalsIgnoreCase("motorola") || Build.VERSION.SDK_INT < Build.VERSION_CODES.R))
            return true;
        // Asks the package manager whether this app may request package installs, using the
        // application context rather than the context passed in.
        return StaticVarUtil.appContext.getPackageManager().canRequestPackageInstalls();
    }

    @Override
    public void openApkDetail(String apkName, String title) {
        Intent intent = ActivityUtil.buildLaunchIntent(1);
        Bundle bundle = intent.getExtras();
        bundle.putString("apkName", apkName);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        APKUtil.startActivity(intent);
    }

    /**
     * These helpers ignore the platform's which value and report a choice index instead: 0 for the
     * single or first button, 1 for the neutral button, and the last index for the negative
     * button. With a null listener, a click does nothing.
     */
    private static void onSingleButtonClick(OnDialogClickListener listener, int which) {
        if (listener == null)
            return;
        listener.onButtonClick(0);
    }
    private static void onFirstButtonClick(OnDialogClickListener listener, int which) {
        if (listener == null)
            return;
        listener.onButtonClick(0);
    }
    private static void onNeutralButtonClick(OnDialogClickListener listener, DialogInterface dialog, int which) {
        if (listener == null)
            return;
        listener.onButtonClick(1);
    }
    private static void onLastButtonClick(OnDialogClickListener listener, String[] choices, int which) {
        if (listener == null)
            return;
        listener.onButtonClick(choices.length - 1);
    }

    @Override
    public DialogBuilder createChoiceDialog(Context context, String title, String[] choices, OnDialogClickListener listener) {
        DialogBuilder builder = new DialogBuilder(context);
        if (title != null)
            builder.setMessage(title);

        // With null choices, the dialog has at most a message and no buttons.
        if (choices == null)
            return builder;

        if (choices.length == 1) {
            builder.addPositiveButton(choices[0], which -> onSingleButtonClick(listener, which));
            return builder;
        }

        // Two choices give positive 0 and negative 1; three give positive 0, neutral 1 and
        // negative 2. With four or more choices, only the first, second and last get buttons,
        // because the dialog has three button slots.
        builder.addPositiveButton(choices[0], which -> onFirstButtonClick(listener, which));
        if (choices.length >= 3)
            builder.setNeutralButton(choices[1], (dialog, which) -> onNeutralButtonClick(listener, dialog, which));
        return builder.addNegativeButton(choices[choices.length - 1], which -> onLastButtonClick(listener, choices, which));
    }

    public boolean openUriOrFallback(String uri, String fallbackUrl) {
        // Returns false for anything StringUtil does not treat as an app URI, leaving the caller
        // to handle it.
        if (!StringUtil.isAppUri(uri))
            return false;
        // When no installed app can handle the URI, the fallback URL is opened with JavaScript
        // enabled and counted as handled; without a fallback, the caller gets false.
        if (!APKUtil.canHandleUri(uri)) {
            if (fallbackUrl != null) {
                urlRouting = true;
                openUrl(fallbackUrl, true);
                urlRouting = false;
                return true;
            }
            return false;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("uri", uri);
            if (APKUtil.startActionWithExtras(Intent.ACTION_VIEW, param))
                return true;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // A failed launch still returns true after showing the toast, so callers such as openUrl
        // do not go on to open the in-app page.
        showToast("打开 " + uri + " 失败!", Toast.LENGTH_SHORT);
        return true;
    }
}
