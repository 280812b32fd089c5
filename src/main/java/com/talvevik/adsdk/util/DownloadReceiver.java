/*
 * Install records are kept as one JSON object under "AppInstallLoop" in the shared EventStore
 * preferences, and each incoming download-manager broadcast is matched against them by downloadId.
 * A notification click may open several detail pages, one per matching record. A completion
 * handles only the first matching record and then returns.
 */
package com.talvevik.adsdk.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

import selvidor.EventStoreHolder;
import selvidor.AppIntents;
import selvidor.EventStore;
import selvidor.NativeAdData;

/**
 * Finishes an ad download: the ".apk.down" file of the install record becomes ".apk", the
 * download-finish and install-start trackers are sent and the installer opens. A notification
 * click reopens the detail page.
 */
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The store is created here when no other code has set it yet, so the receiver can read
        // prefs at any point in the process's life.
        if (EventStoreHolder.eventStore == null) {
            EventStoreHolder.eventStore = new EventStore();
        }
        String raw = EventStoreHolder.eventStore.prefs.getString("AppInstallLoop", null);
        if (raw == null) {
            return;
        }
        try {
            JSONObject root = new JSONObject(raw);
            for (Iterator<String> it = root.keys(); it.hasNext(); ) {
                JSONObject record = root.getJSONObject(it.next());
                // Click broadcasts check every record against the clicked IDs, and continue keeps
                // them off the completion path below.
                if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
                    long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                    if (ids != null) {
                        for (long id : ids) {
                            if (id == record.optLong("downloadId", -1)) {
                                NativeAdData.fromJson(record).openDetailActivity(id);
                            }
                        }
                    }
                    continue;
                }
                // Both sides default to -1, so a record without downloadId matches an intent
                // without EXTRA_DOWNLOAD_ID.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != record.optLong("downloadId", -1)) {
                    continue;
                }
                File apk = new File(record.getString("file"));
                File down = new File(apk.getPath() + ".down");
                // A failed rename ends handling with no trackers and no install. When no ".down"
                // file exists, the rename is skipped and the path in "file" is installed as it is.
                if (down.exists() && !down.renameTo(apk)) {
                    return;
                }
                NativeAdData ad = NativeAdData.fromJson(record);
                // The install still starts when fromJson gives null. Only the tracker reports
                // depend on a parsed ad.
                if (ad != null) {
                    ad.reportUrls(null, ad.downloadFinishTrackers);
                    ad.reportUrls(null, ad.installStartTrackers);
                }
                AppIntents.installApk(apk);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
