/*
 * Parses an ad JSON object into the fields inherited from XCNativeAd, then acts on clicks: it
 * ignores rapid repeat clicks, reports click trackers, and branches on interactionType to open a
 * landing URL or a deeplink, or to start an APK download through DownloadManager. All tracking
 * goes through reportUrls, which expands __NAME__ query macros from the attached AdBaseView's
 * visible rect or from fallback values, then adds the URLs to TrackingUrlSender.urlQueue. The
 * adView field is shared state: onAdClick and reportUrls replace it with the view passed in, and
 * reportUrlList reuses whichever view was set last. A download records its id, file path and times
 * under the app package in the "AppInstallLoop" preference, so a later click can show a running
 * download instead of enqueuing a new one.
 */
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

/**
 * Keeps the JSON it was built from as well as the parsed fields, because the download path later
 * extends that same object and persists it.
 */
public final class NativeAdData extends XCNativeAd {
    /**
     * This is the object passed to the constructor, not a parsed copy; downloadApk later puts tm,
     * downloadId, file, downtm and installtm into it, so it changes after parsing.
     */
    public final JSONObject adJson;
    /**
     * The view that macro expansion reads. It stays null until onAdClick or reportUrls assigns
     * one, and while it is null reportUrls uses only fallback values.
     */
    public AdBaseView adView = null;

    /**
     * Only adId, adType and creativeType use getString/getInt, so a missing or mistyped value
     * there throws JSONException and the method returns null. Every other key uses opt* with a
     * default: -1 for templateType, interactionType, appSize, htmlWidth and htmlHeight, 0 for
     * price and imageMode, and an empty string for text. A nested array element that is not an
     * object also throws through getJSONObject, which aborts the whole parse.
     */
    public static NativeAdData fromJson(JSONObject object) {
        try {
            NativeAdData data = new NativeAdData(object);
            data.adId = object.getString("adId");
            data.adType = object.getInt("adType");
            data.creativeType = object.getInt("creativeType");
            // The list is always created, even when "tracks" is absent, and entries for which
            // TrackingData.fromJson returns null are skipped.
            data.tracks = new ArrayList<>();
            JSONArray tracks = object.optJSONArray("tracks");
            if (tracks != null) {
                for (int i = 0; i < tracks.length(); i++) {
                    TrackingData trackingData = TrackingData.fromJson(tracks.getJSONObject(i));
                    if (trackingData != null) {
                        data.tracks.add(trackingData);
                    }
                }
            }
            data.templateType = object.optInt("templateType", -1);
            data.price = object.optInt("price", 0);
            data.adLogoImage = ImageParser.fromJson(object.optJSONObject("adLogo"));
            data.adLogo2Image = ImageParser.fromJson(object.optJSONObject("adLogo2"));
            data.title = object.optString("title");
            data.description = object.optString("description");
            data.logoImage = ImageParser.fromJson(object.optJSONObject("logo"));
            data.icon = object.optString("icon");
            data.imageMode = object.optInt("imageMode", 0);
            data.coverImage = ImageParser.fromJson(object.optJSONObject("image"));
            // imageList follows the same pattern as tracks: it is never null after parsing, and
            // null parser results are dropped.
            data.imageList = new ArrayList<>();
            JSONArray imageList = object.optJSONArray("imageList");
            if (imageList != null) {
                for (int i = 0; i < imageList.length(); i++) {
                    ImageParser imageParser = ImageParser.fromJson(imageList.getJSONObject(i));
                    if (imageParser != null) {
                        data.imageList.add(imageParser);
                    }
                }
            }
            data.video = VideoInfo.fromJson(object.optJSONObject("video"));
            data.autoPlayVideo = object.optBoolean("autoPlayVideo", false);
            data.interactionType = object.optInt("interactionType", -1);
            data.targetUrl = object.optString("targetUrl");
            data.downloadUrl = object.optString("downloadUrl");
            data.deeplink = object.optString("deeplink");
            data.appName = object.optString("appName");
            data.appPackage = object.optString("appPackage");
            data.appIconUrl = object.optString("appIconUrl");
            data.appSize = object.optInt("appSize", -1);
            data.appDeveloper = object.optString("appDeveloper");
            data.appVersionName = object.optString("appVersionName");
            data.appDescription = object.optString("appDescription");
            // Every element of "appPermission" must be a JSON object. Name and description default
            // to empty strings when their keys are missing.
            data.appPermissions = new ArrayList<>();
            JSONArray permissions = object.optJSONArray("appPermission");
            if (permissions != null) {
                for (int i = 0; i < permissions.length(); i++) {
                    JSONObject permissionJson = permissions.getJSONObject(i);
                    XCAppPermission permission;
                    if (permissionJson == null) {
                        permission = null;
                    } else {
                        permission = new AppPermission();
                        permission.permissionName = permissionJson.optString("permissionName");
                        permission.permissionDesc = permissionJson.optString("permissionDesc");
                    }
                    if (permission != null) {
                        data.appPermissions.add(permission);
                    }
                }
            }
            data.appPermissionUrl = object.optString("appPermissionUrl");
            data.appPrivacyPolicyUrl = object.optString("appPrivacyPolicyUrl");
            data.wechatAppId = object.optString("wechatAppId");
            data.wechatAppPath = object.optString("wechatAppPath");
            data.htmlSnippet = object.optString("htmlSnippet");
            data.htmlWidth = object.optInt("htmlWidth", -1);
            data.htmlHeight = object.optInt("htmlHeight", -1);
            // Each tracker list is null, not empty, when its key is absent. reportUrls handles
            // null and empty lists the same way, so callers need not check.
            data.winNoticeTrackers = parseStringArray(object.optJSONArray("winNoticeUrl"));
            data.showTrackers = parseStringArray(object.optJSONArray("showUrl"));
            data.clickTrackers = parseStringArray(object.optJSONArray("clickUrl"));
            data.closeTrackers = parseStringArray(object.optJSONArray("closeUrl"));
            data.downloadTrackers = parseStringArray(object.optJSONArray("dlStartUrl"));
            data.downloadFinishTrackers = parseStringArray(object.optJSONArray("dlFinishUrl"));
            data.installStartTrackers = parseStringArray(object.optJSONArray("instStartUrl"));
            data.installFinishTrackers = parseStringArray(object.optJSONArray("instFinishUrl"));
            data.installOpenTrackers = parseStringArray(object.optJSONArray("instOpenUrl"));
            data.installActiveTrackers = parseStringArray(object.optJSONArray("instActiveUrl"));
            data.deeplinkOpenTrackers = parseStringArray(object.optJSONArray("deeplinkOpenUrl"));
            data.deeplinkSuccessTrackers = parseStringArray(object.optJSONArray("deeplinkSucUrl"));
            data.deeplinkFailTrackers = parseStringArray(object.optJSONArray("deeplinkFailUrl"));
            data.videoLoadTrackers = parseStringArray(object.optJSONArray("videoLoadUrl"));
            data.videoSkipTrackers = parseStringArray(object.optJSONArray("videoSkippedUrl"));
            data.videoCloseTrackers = parseStringArray(object.optJSONArray("videoClosedUrl"));
            data.playTrackers = parseStringArray(object.optJSONArray("playStartUrl"));
            data.pauseTrackers = parseStringArray(object.optJSONArray("playInteruptUrl"));
            data.endTrackers = parseStringArray(object.optJSONArray("playCompleteUrl"));
            data.fullScreenPlayTrackers = parseStringArray(object.optJSONArray("fullScreenPlayUrl"));
            data.previewPlayTrackers = parseStringArray(object.optJSONArray("previewPlayUrl"));
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for a null array, otherwise a raw ArrayList in array order with each element
     * read through optString. An empty string can end up in the list; reportUrls skips it later
     * because an empty URL produces no queued entry.
     */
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

    /**
     * Wall-clock milliseconds of the last accepted click. It is shared by every view that shows
     * this ad.
     */
    public long lastClickTime = 0L;

    /**
     * A click within 1000 ms of the last accepted one is dropped and lastClickTime is not updated.
     * For example, an accepted click at 5000 sets lastClickTime to 5000, a click at 5600 (interval
     * 600) is ignored, and a click at 6100 (interval 1100) is accepted. The debounce runs before
     * the null-view check, so a click with a null view still moves lastClickTime and then returns.
     */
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

        // This must happen before reportUrlList(clickTrackers), because reportUrlList passes
        // this.adView to reportUrls and the macros read their values from that view.
        if (this.adView != adView) {
            this.adView = adView;
        }
        // the interstitial's AdInteractionListener hears clicks too
        if (adView instanceof ExpressNativeAd && ((ExpressNativeAd) adView).dismissListener != null) {
            ((ExpressNativeAd) adView).dismissListener.onAdClicked(adView.adView, 0);
        }
        // Click trackers fire before any navigation and for every interactionType, including
        // values that fall to the default branch.
        reportUrlList(clickTrackers);
        // 2 opens targetUrl, 3 tries the deeplink and then falls back, 4 downloads, 5 launches the
        // deeplink only if an activity resolves it, and 6 launches the deeplink directly. Any
        // other value, including the parsed default -1, does nothing beyond the click trackers.
        switch (this.interactionType) {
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
                if (!StringUtils.isEmpty(this.deeplink)) {
                    String deeplink = this.deeplink.replace("{timestamp}", "" + timestamp);
                    try {
                        // Success trackers are reported once the launch call returns without
                        // throwing, whatever it returns. Fail trackers are reported only when
                        // parsing or launching throws.
                        reportUrlList(deeplinkOpenTrackers);
                        Uri uri = Uri.parse(deeplink);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppIntents.startActivitySafely(intent, null);
                        reportUrlList(deeplinkSuccessTrackers);
                    } catch (Exception e) {
                        e.printStackTrace();
                        reportUrlList(deeplinkFailTrackers);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * The deeplink is first checked with queryIntentActivities (flags 0), and any exception during
     * that check counts as unresolvable. If nothing resolves, this method does nothing at all: no
     * fallback and no fail trackers.
     */
    private void openVASTApp() {
        String deeplink = this.deeplink;
        boolean resolvable = false;
        if (!StringUtils.isEmpty(deeplink)) {
            try {
                Uri uri = Uri.parse(deeplink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                List<ResolveInfo> activities = AppContext.context.getPackageManager().queryIntentActivities(intent, 0);
                if (activities.size() > 0) {
                    resolvable = true;
                }
            } catch (Exception e) {
                // treated as not resolvable
            }
        }
        // the deeplink is launched only when an activity resolves it
        if (resolvable) {
            try {
                reportUrlList(deeplinkOpenTrackers);
                Uri uri = Uri.parse(deeplink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Success trackers require startActivitySafely to return true. A false result
                // reports neither success nor failure trackers.
                boolean result = AppIntents.startActivitySafely(intent, null);
                if (result) {
                    reportUrlList(deeplinkSuccessTrackers);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reportUrlList(deeplinkFailTrackers);
            }
        }
    }

    /**
     * Returns false when downloadUrl is empty or when the cache directory or its "download"
     * subdirectory cannot be created, and true on every other path. The finished APK is expected
     * at cacheDir/download/<urlToFileName(url)>.apk.
     */
    public final boolean downloadApk() {
        String url = downloadUrl;
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        File parentDirectory = CacheDirUtil.getCacheDir();
        // A directory that exists is used as is; one that is missing must be creatable, otherwise
        // the method gives up.
        if (!parentDirectory.exists() && !parentDirectory.mkdirs()) {
            parentDirectory = null;
        }
        if (parentDirectory != null) {
            File file = new File(parentDirectory, "download");
            // Here parentDirectory is narrowed to the "download" subdirectory, which all later
            // file paths use.
            parentDirectory = (!file.exists() && !file.mkdirs()) ? null : file;
        }
        if (parentDirectory == null) {
            return false;
        }

        // The .apk target and the temporary .apk.down file both come from this one name, so both
        // depend on urlToFileName returning the same name for the same URL.
        String fileName = StringUtils.urlToFileName(url);
        File dstFile = new File(parentDirectory, fileName + ".apk");
        // If the APK is already present it is installed straight away. That path skips the toast,
        // DownloadManager, the trackers and the saved install record.
        if (dstFile.exists()) {
            AppIntents.installApk(dstFile);
            return true;
        }

        // The toast is shown before any running download is checked, so it also appears when an
        // existing download is only re-shown.
        String pName = appName;
        if (StringUtils.isEmpty(pName)) {
            Toast.makeText(AppContext.context, "开始下载...", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(AppContext.context, "开始下载" + pName + "...", Toast.LENGTH_LONG).show();
        }
        long downloadId = -1;
        String pkg = appPackage;
        // The event store is created on first use; the same check is repeated before each later
        // use in this method.
        if (EventStoreHolder.eventStore == null) {
            EventStoreHolder.eventStore = new EventStore();
        }
        // "AppInstallLoop" holds one JSON object keyed by app package. A stored value that fails
        // to parse is treated as if nothing were stored.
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
        // The previous download id for this package is looked up here. A missing entry, or a
        // downloadId that is not a long, leaves downloadId at -1.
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
        // A non-negative id means an earlier download was recorded. Its status stays -1 if the
        // cursor is empty (for example, the download was removed) or the query throws.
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
                // The detail screen is reopened with the existing id and the method returns
                // without reporting download trackers. Other statuses, such as pending, successful
                // or failed, fall through and a new download is enqueued.
                openDetailActivity(downloadId);
                return true;
            }
        }

        // DownloadManager writes to this .apk.down path, not to dstFile; any leftover partial file
        // is deleted first so the new download starts from scratch.
        File file = new File(parentDirectory, fileName + ".apk.down");
        if (file.exists()) {
            file.delete();
        }
        request.setDestinationUri(Uri.fromFile(file));
        String dName = appName;
        if (StringUtils.isEmpty(dName)) {
            request.setTitle("下载");
        } else {
            request.setTitle("下载" + dName);
        }
        // The notification stays visible, and the APK MIME type is set on the request.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.allowScanningByMediaScanner();
        request.setMimeType("application/vnd.android.package-archive");

        DownloadManager downloadManager = (DownloadManager) AppContext.context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the new id. That id goes to the detail screen and is then stored in the
        // install record, so a later click can find this download.
        downloadId = downloadManager.enqueue(request);
        openDetailActivity(downloadId);

        // The recorded "file" is the final .apk path, not the .apk.down path being downloaded.
        String apkPath = dstFile.getAbsolutePath();
        reportUrlList(downloadTrackers);
        // save the current install task
        JSONObject installData = this.adJson;
        // The ad's own JSON, with download fields added, is stored under appPackage and replaces
        // any earlier entry for that package. downtm and installtm are reset to 0 for the new
        // attempt.
        if (installData != null) {
            try {
                String key = this.appPackage;
                installData.put("tm", System.currentTimeMillis());
                installData.put("downloadId", downloadId);
                installData.put("file", apkPath);
                installData.put("tm", System.currentTimeMillis());
                installData.put("downtm", 0);
                installData.put("installtm", 0);
                if (EventStoreHolder.eventStore == null) {
                    EventStoreHolder.eventStore = new EventStore();
                }
                SharedPreferences sp = EventStoreHolder.eventStore.prefs;
                // Preferences are read again so that entries for other packages are kept. If the
                // stored JSON cannot be parsed, a fresh object replaces it and those other entries
                // are lost.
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

    /**
     * A null or empty list returns true without touching adView; every path returns true. Each
     * URL's query is rebuilt by splitting at the first '?', then on '&', then each pair at the
     * first '='. Values of the form __NAME__ are replaced, and replacements are not URL-encoded.
     * For example, "host/path?w=__WIDTH__&id=7" with a visible width of 320 becomes
     * "host/path?w=320&id=7".
     */
    public final boolean reportUrls(AdBaseView view, List<String> list) {
        if (list == null) {
            return true;
        }
        if (list.isEmpty()) {

            return true;
        }
        // Passing a null view here clears a previously stored adView. reportUrlList passes the
        // stored view itself, so it never changes it.
        if (this.adView != view) {
            this.adView = view;
        }
        for (String url : list) {
            String newUrl = null;
            if (!StringUtils.isEmpty(url)) {
                // The limit of 2 keeps any later '?' inside the query. A URL with nothing after
                // '?' comes out unchanged, still ending in '?'.
                String[] urlParts = url.split("\\?", 2);
                StringBuilder urlBuilder = new StringBuilder(urlParts[0]);
                if (urlParts.length == 2) {
                    urlBuilder.append("?");
                    String[] parts = urlParts[1].split("&");
                    for (int i = 0; i < parts.length; i++) {
                        if (i > 0) {
                            urlBuilder.append("&");
                        }
                        // A parameter without '=' is copied as the bare key. The split limit of 2
                        // keeps further '=' characters in the value.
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
                                            videoPlayTime = "" + videoInfo.videoDuration;
                                        }
                                        replaceValue = videoPlayTime;
                                    } else if (k.equals("VIDEO_PLAYTIMEMS")) {
                                        // 视频播放总长度，毫秒
                                        String videoPlayTime = "";
                                        XCVideo videoInfo = adBaseView.ad.video;
                                        if (videoInfo != null) {
                                            videoPlayTime = "" + videoInfo.videoDuration * 1000;
                                        }
                                        replaceValue = videoPlayTime;
                                    } else if (k.equals("PLAY_BEGINTIME")) {
                                        replaceValue = "0";
                                    } else if (k.equals("PLAY_ENDTIME")) {
                                        String videoPlayTime = "";
                                        XCVideo videoInfo = adBaseView.ad.video;
                                        if (videoInfo != null) {
                                            videoPlayTime = "" + videoInfo.videoDuration;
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
                                    // Each branch below overwrites this initial "0". CUSTOMER_DESC
                                    // and unknown names set it back to null, so the original
                                    // __NAME__ text stays in the URL.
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
                                        // CURR_TIME is in seconds, while ORIGINTIME and
                                        // EVENT_TIME_* are in milliseconds. For example, a clock
                                        // of 1234567 ms gives "1234" for CURR_TIME and "1234567"
                                        // for the others.
                                        replaceValue = System.currentTimeMillis() / 1000 + "";
                                    } else if (k.equals("ORIGINTIME")) {
                                        replaceValue = System.currentTimeMillis() + "";
                                    } else if (k.equals("EVENT_TIME_START")) {
                                        replaceValue = System.currentTimeMillis() + "";
                                    } else if (k.equals("EVENT_TIME_END")) {
                                        replaceValue = System.currentTimeMillis() + "";
                                    } else if (k.equals("LATITUDE") || k.equals("LONGITUDE")) {
                                        // LATITUDE, LONGITUDE and WINNING_PRICE expand to an empty
                                        // value, which leaves "key=" in the URL.
                                        replaceValue = "";
                                    } else if (k.equals("SLD")) {
                                        replaceValue = "0";
                                    } else if (k.equals("CUSTOMER_DESC")) {
                                        replaceValue = null; // 不处理
                                    } else if (k.equals("VIDEO_PLAYTIME")) {
                                        // 视频播放总长度，秒
                                        replaceValue = "";
                                        // Fallback video macros read this ad's own video rather
                                        // than the view's ad. When there is no video, the value is
                                        // empty.
                                        XCVideo videoInfo = this.video;
                                        if (videoInfo != null) {
                                            replaceValue = "" + videoInfo.videoDuration;
                                        }
                                    } else if (k.equals("VIDEO_PLAYTIMEMS")) {
                                        // 视频播放总长度，毫秒
                                        replaceValue = "";
                                        XCVideo videoInfo = this.video;
                                        if (videoInfo != null) {
                                            replaceValue = "" + videoInfo.videoDuration * 1000;
                                        }
                                    } else if (k.equals("PLAY_BEGINTIME")) {
                                        replaceValue = "0";
                                    } else if (k.equals("PLAY_ENDTIME")) {
                                        replaceValue = "";
                                        XCVideo videoInfo = this.video;
                                        if (videoInfo != null) {
                                            replaceValue = "" + videoInfo.videoDuration;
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
                                // A null replacement keeps the original token; any other value,
                                // including an empty one, replaces it.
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
            // Null or empty results, which come from empty input URLs, are skipped. The others are
            // only added to the queue here and are not requested by this method.
            if (!StringUtils.isEmpty(newUrl)) {
                TrackingUrlSender.urlQueue.add(newUrl);
            }
        }
        return true;
    }

    /**
     * Passes five strings in a fixed order under the "ad" extra: icon URL, app name, title,
     * download id and app size. Because the list is positional, whatever reads it depends on this
     * order. An absent app size is sent as "-1".
     */
    public final void openDetailActivity(long downloadId) {
        Context context = AppContext.context;
        Intent intent = new Intent(context, AppDetailActivity.class);
        ArrayList detailParams = new ArrayList<>();
        detailParams.add(this.appIconUrl);
        detailParams.add(this.appName);
        detailParams.add(this.title);
        detailParams.add(downloadId + "");
        detailParams.add(this.appSize + "");
        intent.putStringArrayListExtra("ad", detailParams);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppIntents.startActivitySafely(intent, null);
    }

    /**
     * A custom controller gets the URL first, and true is returned if it handles it. Otherwise the
     * intent is pinned to the first activity that MATCH_DEFAULT_ONLY finds, or stays implicit when
     * none is found or the lookup throws. The method returns true for any non-empty URL, whatever
     * the launch result.
     */
    public final boolean openTargetUrl() {
        String url = this.targetUrl;
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        XCCustomController customController = AdNative.config.adInfo.customController;
        if (customController != null) {
            boolean handled = customController.interceptUrl(url);
            if (handled) {

                return true;
            }
        }
        Uri uri = Uri.parse(url);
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
        // The activity is started from the application-level AppContext.context rather than an
        // activity, so FLAG_ACTIVITY_NEW_TASK must be set on the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppIntents.startActivitySafely(intent, null);
        return true;
    }

    /**
     * Macros in these URLs reflect the view from the most recent onAdClick or reportUrls call, or
     * use fallbacks if none has been set.
     */
    public final void reportUrlList(List<String> list) {
        reportUrls(adView, list);
    }

    /**
     * Checks whether the deeplink resolves the same way openVASTApp does, and returns right after
     * a successful launch. A launch that returns false or throws, an unresolvable deeplink, or an
     * empty one all fall through to the landing page and download fallback.
     */
    private void openApp() {
        String deeplink = this.deeplink;
        boolean appInstalled = false;
        if (!StringUtils.isEmpty(deeplink)) {
            try {
                Uri uri = Uri.parse(deeplink);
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
                reportUrlList(deeplinkOpenTrackers);
                Uri uri = Uri.parse(deeplink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                boolean appOpen = AppIntents.startActivitySafely(intent, null);
                if (appOpen) {
                    reportUrlList(deeplinkSuccessTrackers);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                reportUrlList(deeplinkFailTrackers);
            }
        }
        // 应用内跳转失败，打开落地页，再失败则下载
        if ((StringUtils.isEmpty(targetUrl) || !openTargetUrl()) && !StringUtils.isEmpty(downloadUrl)) {
            downloadApk();
        }
    }
}
