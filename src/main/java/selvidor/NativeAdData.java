package selvidor;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.talvevik.adsdk.XCCustomController;
import com.talvevik.adsdk.XCNativeAd;
import com.talvevik.adsdk.activity.AppDetailActivity;
import com.talvevik.adsdk.api.AdNative;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NativeAdData extends XCNativeAd {
    public final JSONObject adJson;
    public AdBaseView adView = null;

    public static NativeAdData fromJson(JSONObject object) {
        try {
            NativeAdData data = new NativeAdData(object);
            data.adTitle = object.getString("adId");
            data.imageMode = object.getInt("adType");
            data.interactionType = object.getInt("creativeType");
            data.imageList = new ArrayList<>();
            JSONArray tracks = object.optJSONArray("tracks");
            if (tracks != null) {
                for (int i = 0; i < tracks.length(); i++) {
                    TrackingData trackingData = TrackingData.fromJson(tracks.getJSONObject(i));
                    if (trackingData != null) {
                        data.imageList.add(trackingData);
                    }
                }
            }
            data.width = object.optInt("templateType", -1);
            data.adType = object.optInt("price", 0);
            data.mainImage = ImageParser.fromJson(object.optJSONObject("adLogo"));
            data.iconImage = ImageParser.fromJson(object.optJSONObject("adLogo2"));
            data.description = object.optString("title");
            data.adSource = object.optString("description");
            data.logoImage = ImageParser.fromJson(object.optJSONObject("logo"));
            data.ctaText = object.optString("icon");
            data.height = object.optInt("imageMode", 0);
            data.coverImage = ImageParser.fromJson(object.optJSONObject("image"));
            data.appPermissions = new ArrayList<>();
            JSONArray imageList = object.optJSONArray("imageList");
            if (imageList != null) {
                for (int i = 0; i < imageList.length(); i++) {
                    ImageParser imageParser = ImageParser.fromJson(imageList.getJSONObject(i));
                    if (imageParser != null) {
                        data.appPermissions.add(imageParser);
                    }
                }
            }
            data.video = VideoInfo.fromJson(object.optJSONObject("video"));
            data.isVideoAd = object.optBoolean("autoPlayVideo", false);
            data.duration = object.optInt("interactionType", -1);
            data.appName = object.optString("targetUrl");
            data.appVersion = object.optString("downloadUrl");
            data.developer = object.optString("deeplink");
            data.privacyUrl = object.optString("appName");
            data.permissionUrl = object.optString("appPackage");
            data.appDescription = object.optString("appIconUrl");
            data.appSize = object.optInt("appSize", -1);
            data.appPackage = object.optString("appDeveloper");
            data.title = object.optString("appVersionName");
            data.imageUrls = object.optString("appDescription");
            data.adExtras = new ArrayList<>();
            JSONArray adExtras = object.optJSONArray("appPermission");
            if (adExtras != null) {
                for (int i = 0; i < adExtras.length(); i++) {
                    JSONObject permissionJson = adExtras.getJSONObject(i);
                    XCAppPermission adExtra;
                    if (permissionJson == null) {
                        adExtra = null;
                    } else {
                        adExtra = new AppPermission();
                        adExtra.permissionName = permissionJson.optString("permissionName");
                        adExtra.permissionDesc = permissionJson.optString("permissionDesc");
                    }
                    if (adExtra != null) {
                        data.adExtras.add(adExtra);
                    }
                }
            }
            data.source = object.optString("appPermissionUrl");
            data.buttonText = object.optString("appPrivacyPolicyUrl");
            data.actionUrl = object.optString("wechatAppId");
            data.deepLink = object.optString("wechatAppPath");
            data.iconUrl = object.optString("htmlSnippet");
            data.clickMode = object.optInt("htmlWidth", -1);
            data.adStyle = object.optInt("htmlHeight", -1);
            data.clickTrackers = parseStringArray(object.optJSONArray("winNoticeUrl"));
            data.showTrackers = parseStringArray(object.optJSONArray("showUrl"));
            data.closeTrackers = parseStringArray(object.optJSONArray("clickUrl"));
            data.impressionTrackers = parseStringArray(object.optJSONArray("closeUrl"));
            data.downloadTrackers = parseStringArray(object.optJSONArray("dlStartUrl"));
            data.installTrackers = parseStringArray(object.optJSONArray("dlFinishUrl"));
            data.permissionList = parseStringArray(object.optJSONArray("instStartUrl"));
            data.installFinishTrackers = parseStringArray(object.optJSONArray("instFinishUrl"));
            data.appInfoList = parseStringArray(object.optJSONArray("instOpenUrl"));
            data.trackList = parseStringArray(object.optJSONArray("instActiveUrl"));
            data.vastTrackers = parseStringArray(object.optJSONArray("deeplinkOpenUrl"));
            data.dislikeOptions = parseStringArray(object.optJSONArray("deeplinkSucUrl"));
            data.filterWords = parseStringArray(object.optJSONArray("deeplinkFailUrl"));
            data.aggregateImages = parseStringArray(object.optJSONArray("videoLoadUrl"));
            data.extensionList = parseStringArray(object.optJSONArray("videoSkippedUrl"));
            data.videoTrackers = parseStringArray(object.optJSONArray("videoClosedUrl"));
            data.playTrackers = parseStringArray(object.optJSONArray("playStartUrl"));
            data.pauseTrackers = parseStringArray(object.optJSONArray("playInteruptUrl"));
            data.endTrackers = parseStringArray(object.optJSONArray("playCompleteUrl"));
            data.skipTrackers = parseStringArray(object.optJSONArray("fullScreenPlayUrl"));
            data.errorTrackers = parseStringArray(object.optJSONArray("previewPlayUrl"));
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList parseStringArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        ArrayList list = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            String v = jsonArray.optString(i);
            if (v != null) {
                list.add(v);
            }
        }
        return list;
    }

    public NativeAdData(JSONObject adJson) {
        this.adJson = adJson;
    }

    public long lastClickTime = 0L;

    public final void onAdClick(AdBaseView adView) {
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastClickTime;
        boolean needIgnoreClick = false;
        if (interval < 1000L) {
            AdLogger.log("click too fast needIgnoreClick");
            needIgnoreClick = true;
        } else {
            lastClickTime = currentTime;
        }
        if (needIgnoreClick) {
            return;
        }
        if (adView == null) {
            return;
        }

        if (this.adView != adView) {
            this.adView = adView;
        }
        // the interstitial's AdInteractionListener hears clicks too
        if (adView instanceof ExpressNativeAd && ((ExpressNativeAd) adView).dismissListener != null) {
            ((ExpressNativeAd) adView).dismissListener.onAdClicked(adView.adView, 0);
        }
        reportUrlList(closeTrackers);
        int xcInteractionType = this.duration;
        switch (xcInteractionType) {
            case 2:
                openTargetUrl();
                break;
            case 3:
                openApp();
                break;
            case 4:
                downloadApk();
                break;
            case 5:
                openVASTApp();
                break;
            case 6: {
                long timestamp = System.currentTimeMillis();
                if (!StringUtils.isEmpty(this.developer)) {
                    String deeplink = this.developer.replace("{timestamp}", "" + timestamp);
                    try {
                        reportUrlList(vastTrackers);
                        Uri uri = Uri.parse(deeplink);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppIntents.startActivitySafely(intent, null);
                        reportUrlList(dislikeOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                        reportUrlList(filterWords);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    private void openVASTApp() {
        String hipObject = this.developer;
        boolean openInMarket = false;
        if (!StringUtils.isEmpty(hipObject)) {
            try {
                Uri uri = Uri.parse(hipObject);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                List<ResolveInfo> activities = AppContext.context.getPackageManager().queryIntentActivities(intent, 0);
                if (activities.size() > 0) {
                    openInMarket = true;
                }
            } catch (Exception e) {
                // treated as not resolvable
            }
        }
        // the deeplink is launched only when an activity resolves it
        if (openInMarket) {
            try {
                List<String> arrayStringl = vastTrackers;
                reportUrlList(arrayStringl);
                Uri uri = Uri.parse(hipObject);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                boolean result = AppIntents.startActivitySafely(intent, null);
                if (result) {
                    List<String> arrayStringld = dislikeOptions;
                    reportUrlList(arrayStringld);
                }
            } catch (Exception e) {
                e.printStackTrace();
                List<String> arrayStringlf = filterWords;
                reportUrlList(arrayStringlf);
            }
        }
    }

    public final boolean downloadApk() {
        String url = appVersion;
        boolean isEmpty = StringUtils.isEmpty(url);
        if (isEmpty) {
            return false;
        }

        Uri uri = android.net.Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        File parentDirectory = CacheDirUtil.getCacheDir();
        if (!parentDirectory.exists() && !parentDirectory.mkdirs()) {
            parentDirectory = null;
        }
        if (parentDirectory != null) {
            File file = new File(parentDirectory, "download");
            parentDirectory = (!file.exists() && !file.mkdirs()) ? null : file;
        }
        if (parentDirectory == null) {
            return false;
        }

        String fileName = StringUtils.urlToFileName(url);
        File dstFile = new File(parentDirectory, fileName + ".apk");
        if (dstFile.exists()) {
            AppIntents.installApk(dstFile);
            return true;
        }

        String pName = privacyUrl;
        if (StringUtils.isEmpty(pName)) {
            Toast.makeText(AppContext.context, "开始下载...", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(AppContext.context, "开始下载" + pName + "...", Toast.LENGTH_LONG).show();
        }
        long downloadId = -1;
        String pkg = permissionUrl;
        if (EventStoreHolder.eventStore == null) {
            EventStoreHolder.eventStore = new EventStore();
        }
        String installLoopJson = EventStoreHolder.eventStore.prefs.getString("AppInstallLoop", null);
        JSONObject installInfo;
        if (installLoopJson != null) {
            try {
                installInfo = new JSONObject(installLoopJson);
            } catch (JSONException e) {
                e.printStackTrace();
                installInfo = null;
            }
        } else {
            installInfo = null;
        }
        if (installInfo != null && installInfo.length() > 0) {
            if (installInfo.has(pkg)) {
                try {
                    JSONObject json = installInfo.getJSONObject(pkg);
                    downloadId = json.getLong("downloadId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (downloadId >= 0) {
            DownloadManager downloadManager = (DownloadManager) AppContext.context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            // 执行查询
            Cursor cursor = null;

            int status = -1;
            try {
                cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    // 获取下载状态
                    status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // a download of this package is still running or paused: show it instead of starting again
            if (status >= 0 && (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED)) {
                openDetailActivity(downloadId);
                return true;
            }
        }

        File file = new File(parentDirectory, fileName + ".apk.down");
        if (file.exists()) {
            file.delete();
        }
        request.setDestinationUri(Uri.fromFile(file));
        String dName = privacyUrl;
        if (StringUtils.isEmpty(dName)) {
            request.setTitle("下载");
        } else {
            request.setTitle("下载" + dName);
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.allowScanningByMediaScanner();
        request.setMimeType("application/vnd.android.package-archive");

        DownloadManager downloadManager = (DownloadManager) AppContext.context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        openDetailActivity(downloadId);

        String showUrl = dstFile.getAbsolutePath();
        reportUrlList(downloadTrackers);
        // save the current install task
        JSONObject installData = this.adJson;
        if (installData != null) {
            try {
                String key = this.permissionUrl;
                installData.put("tm", System.currentTimeMillis());
                installData.put("downloadId", downloadId);
                installData.put("file", showUrl);
                installData.put("tm", System.currentTimeMillis());
                installData.put("downtm", 0);
                installData.put("installtm", 0);
                if (EventStoreHolder.eventStore == null) {
                    EventStoreHolder.eventStore = new EventStore();
                }
                SharedPreferences sp = EventStoreHolder.eventStore.prefs;
                String json = sp.getString("AppInstallLoop", null);
                JSONObject installLoop = null;
                if (json != null) {
                    try {
                        installLoop = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (installLoop == null) {
                    installLoop = new JSONObject();
                }
                installLoop.put(key, installData);
                if (EventStoreHolder.eventStore == null) {
                    EventStoreHolder.eventStore = new EventStore();
                }
                EventStoreHolder.eventStore.saveInstallLoop(installLoop);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public final boolean reportUrls(AdBaseView view, List<String> list) {
        if (list == null) {
            return true;
        }
        if (list.isEmpty()) {

            return true;
        }
        if (this.adView != view) {
            this.adView = view;
        }
        for (String url : list) {
            String hipObject = url;
            String newUrl = null;
            if (!StringUtils.isEmpty(hipObject)) {
                String[] urlParts = hipObject.split("\\?", 2);
                StringBuilder urlBuilder = new StringBuilder(urlParts[0]);
                if (urlParts.length == 2) {
                    urlBuilder.append("?");
                    String[] parts = urlParts[1].split("&");
                    for (int i = 0; i < parts.length; i++) {
                        if (i > 0) {
                            urlBuilder.append("&");
                        }
                        String[] keyValue = parts[i].split("=", 2);
                        urlBuilder.append(keyValue[0]);
                        if (keyValue.length == 2) {
                            urlBuilder.append("=");
                            String value = keyValue[1];
                            if(value.startsWith("__")&&value.endsWith("__")){
                                String replaceValue = null;
                                AdBaseView adBaseView = this.adView;
                                if (adBaseView != null) {
                                    // macros filled from the attached view
                                    String k = value.substring(2, value.length() - 2);
                                    if (k.equals("WIDTH")) {
                                        replaceValue = "" + adBaseView.getVisibleRect().width();
                                    } else if (k.equals("HEIGHT")) {
                                        replaceValue = "" + adBaseView.getVisibleRect().height();
                                    } else if (k.equals("IMP_X1")) {
                                        replaceValue = "" + adBaseView.getVisibleRect().left;
                                    } else if (k.equals("IMP_Y1")) {
                                        replaceValue = "" + adBaseView.getVisibleRect().top;
                                    } else if (k.equals("IMP_X2")) {
                                        replaceValue = "" + adBaseView.getVisibleRect().right;
                                    } else if (k.equals("IMP_Y2")) {
                                        replaceValue = "" + adBaseView.getVisibleRect().bottom;
                                    } else if (k.equals("BTN_X1")) {
                                        replaceValue = "" + adBaseView.getVisibleRect().left;
                                    } else if (k.equals("BTN_Y1")) {
                                        replaceValue = "" + adBaseView.getVisibleRect().top;
                                    } else if (k.equals("BTN_X2")) {
                                        replaceValue = "" + adBaseView.getVisibleRect().right;
                                    } else if (k.equals("BTN_Y2")) {
                                        replaceValue = "" + adBaseView.getVisibleRect().bottom;
                                    } else if (k.equals("DOWN_X") || k.equals("DOWN_Y") || k.equals("UP_X") || k.equals("UP_Y")) {
                                        replaceValue = "-999";
                                    } else if (k.equals("DP_WIDTH")) {
                                        replaceValue = "" + DisplayUtil.pxToDp(adBaseView.getVisibleRect().width());
                                    } else if (k.equals("DP_HEIGHT")) {
                                        replaceValue = "" + DisplayUtil.pxToDp(adBaseView.getVisibleRect().height());
                                    } else if (k.equals("DP_DOWN_X") || k.equals("DP_DOWN_Y") || k.equals("DP_UP_X") || k.equals("DP_UP_Y")) {
                                        replaceValue = "-999";
                                    } else if (k.equals("SLD")) {
                                        replaceValue = "0";
                                    } else if (k.equals("VIDEO_PLAYTIME")) {
                                        // 视频播放总长度，秒
                                        String videoPlayTime = "";
                                        XCVideo videoInfo = adBaseView.ad.video;
                                        if (videoInfo != null) {
                                            videoPlayTime = "" + videoInfo.width;
                                        }
                                        replaceValue = videoPlayTime;
                                    } else if (k.equals("VIDEO_PLAYTIMEMS")) {
                                        // 视频播放总长度，毫秒
                                        String videoPlayTime = "";
                                        XCVideo videoInfo = adBaseView.ad.video;
                                        if (videoInfo != null) {
                                            videoPlayTime = "" + videoInfo.width * 1000;
                                        }
                                        replaceValue = videoPlayTime;
                                    } else if (k.equals("PLAY_BEGINTIME")) {
                                        replaceValue = "0";
                                    } else if (k.equals("PLAY_ENDTIME")) {
                                        String videoPlayTime = "";
                                        XCVideo videoInfo = adBaseView.ad.video;
                                        if (videoInfo != null) {
                                            videoPlayTime = "" + videoInfo.width;
                                        }
                                        replaceValue = videoPlayTime;
                                    } else if (k.equals("PLAY_FIRST_FRAME") || k.equals("PLAY_LAST_FRAME")) {
                                        replaceValue = "1";
                                    } else if (k.equals("PLAY_MODE")) {
                                        // 播放模式
                                        replaceValue = "0";
                                    } else if (k.equals("PLAY_SCENE")) {
                                        replaceValue = "1";
                                    } else if (k.equals("PLAY_STATUS")) {
                                        // 播放状态
                                        replaceValue = "0";
                                    } else if (k.equals("PLAY_TYPE")) {
                                        replaceValue = "1";
                                    }
                                }
                                if (replaceValue == null) {
                                    // no view attached or not a view macro: use fallback values, unknown macros stay as they are
                                    String k = value.substring(2, value.length() - 2);
                                    replaceValue = "0";
                                    AdLogger.log("adView " + "WIDTH:0" + "HEIGHT:0");
                                    if (
                                            k.equals("WIDTH") ||
                                                    k.equals("HEIGHT") ||
                                                    k.equals("IMP_X1") ||
                                                    k.equals("IMP_Y1") ||
                                                    k.equals("IMP_X2") ||
                                                    k.equals("IMP_Y2") ||
                                                    k.equals("BTN_X1") ||
                                                    k.equals("BTN_Y1") ||
                                                    k.equals("BTN_X2") ||
                                                    k.equals("BTN_Y2")
                                    ) {
                                        replaceValue = "0";
                                    } else if (k.equals("DOWN_X") ||
                                            k.equals("DOWN_Y") ||
                                            k.equals("UP_X") ||
                                            k.equals("UP_Y")) {
                                        replaceValue = "-999";
                                    } else if (k.equals("DP_WIDTH")) {
                                        replaceValue = "" + DisplayUtil.pxToDp(0);
                                    } else if (k.equals("DP_HEIGHT")) {
                                        replaceValue = "" + DisplayUtil.pxToDp(0);
                                    } else if (k.equals("DP_DOWN_X") || k.equals("DP_DOWN_Y") || k.equals("DP_UP_X") || k.equals("DP_UP_Y")) {
                                        replaceValue = "-999";
                                    } else if (k.equals("CURR_TIME")) {
                                        replaceValue = System.currentTimeMillis() / 1000 + "";
                                    } else if (k.equals("ORIGINTIME")) {
                                        replaceValue = System.currentTimeMillis() + "";
                                    } else if (k.equals("EVENT_TIME_START")) {
                                        replaceValue = System.currentTimeMillis() + "";
                                    } else if (k.equals("EVENT_TIME_END")) {
                                        replaceValue = System.currentTimeMillis() + "";
                                    } else if (k.equals("LATITUDE") || k.equals("LONGITUDE")) {
                                        replaceValue = "";
                                    } else if (k.equals("SLD")) {
                                        replaceValue = "0";
                                    } else if (k.equals("CUSTOMER_DESC")) {
                                        replaceValue = null; // 不处理
                                    } else if (k.equals("VIDEO_PLAYTIME")) {
                                        // 视频播放总长度，秒
                                        replaceValue = "";
                                        XCVideo videoInfo = this.video;
                                        if (videoInfo != null) {
                                            replaceValue = "" + videoInfo.width;
                                        }
                                    } else if (k.equals("VIDEO_PLAYTIMEMS")) {
                                        // 视频播放总长度，毫秒
                                        replaceValue = "";
                                        XCVideo videoInfo = this.video;
                                        if (videoInfo != null) {
                                            replaceValue = "" + videoInfo.width * 1000;
                                        }
                                    } else if (k.equals("PLAY_BEGINTIME")) {
                                        replaceValue = "0";
                                    } else if (k.equals("PLAY_ENDTIME")) {
                                        replaceValue = "";
                                        XCVideo videoInfo = this.video;
                                        if (videoInfo != null) {
                                            replaceValue = "" + videoInfo.width;
                                        }
                                    } else if (k.equals("PLAY_FIRST_FRAME") || k.equals("PLAY_LAST_FRAME")) {
                                        replaceValue = "1";
                                    } else if (k.equals("PLAY_MODE")) {
                                        // 播放模式
                                        replaceValue = "0";
                                    } else if (k.equals("PLAY_SCENE")) {
                                        replaceValue = "1";
                                    } else if (k.equals("PLAY_STATUS")) {
                                        // 播放状态
                                        replaceValue = "0";
                                    } else if (k.equals("PLAY_TYPE")) {
                                        replaceValue = "1";
                                    } else if (k.equals("WINNING_PRICE")) {
                                        replaceValue = "";
                                    } else {
                                        replaceValue = null;
                                    }
                                }
                                if (replaceValue == null) {
                                    urlBuilder.append(value);
                                } else {
                                    urlBuilder.append(replaceValue);
                                }
                            }else{
                                urlBuilder.append(keyValue[1]);
                            }
                        }
                    }
                }
                newUrl = urlBuilder.toString();
            }
            if (!StringUtils.isEmpty(newUrl)) {
                TrackingUrlSender.urlQueue.add(newUrl);
            }
        }
        return true;
    }

    public final void openDetailActivity(long downloadId) {
        Context context = AppContext.context;
        Intent intent = new Intent(context, AppDetailActivity.class);
        ArrayList detailParams = new ArrayList<>();
        detailParams.add(this.appDescription);
        detailParams.add(this.privacyUrl);
        detailParams.add(this.description);
        detailParams.add(downloadId + "");
        detailParams.add(this.appSize + "");
        intent.putStringArrayListExtra("ad", detailParams);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppIntents.startActivitySafely(intent, null);
    }

    public final boolean openTargetUrl() {
        String hipObject;
        String urlPrefix = this.appName;
        if (StringUtils.isEmpty(hipObject = appName)) {
            return false;
        }
        XCCustomController customController = AdNative.config.adInfo.customController;
        if (customController != null) {
            boolean handled = customController.interceptUrl(urlPrefix);
            if (handled) {

                return true;
            }
        }
        Uri uri = Uri.parse(hipObject);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            PackageManager packageManager = AppContext.context.getPackageManager();
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                ResolveInfo resolveInfo = resolveInfos.get(0);
                intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppIntents.startActivitySafely(intent, null);
        return true;
    }

    public final void reportUrlList(List<String> list) {
        reportUrls(adView, list);
    }

    private void openApp() {
        String hipObject = this.developer;
        boolean appInstalled = false;
        if (!StringUtils.isEmpty(hipObject)) {
            try {
                Uri uri = Uri.parse(hipObject);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                List<ResolveInfo> activities = AppContext.context.getPackageManager().queryIntentActivities(intent, 0);
                if (activities.size() > 0) {
                    appInstalled = true;
                }
            } catch (Exception e) {
                // treated as not resolvable
            }
        }
        if (appInstalled) {
            try {
                List<String> arrayStringlto = vastTrackers;
                reportUrlList(arrayStringlto);
                Uri uri = Uri.parse(hipObject);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                boolean appOpen = AppIntents.startActivitySafely(intent, null);
                if (appOpen) {
                    List<String> arrayStringlte = dislikeOptions;
                    reportUrlList(arrayStringlte);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                List<String> arrayStringltf = filterWords;
                reportUrlList(arrayStringltf);
            }
        }
        // 应用内跳转失败，打开落地页，再失败则下载
        if ((StringUtils.isEmpty(appName) || !openTargetUrl()) && !StringUtils.isEmpty(appVersion)) {
            downloadApk();
        }
    }
}
