/*
 * doInBackground runs off the main thread: it makes the folder, fetches info.url through
 * APIUtil.fetchUrl and copies the body to the file in 64 KB chunks, returning the file or null.
 * onPostExecute runs on the main thread and, only when there is a file, opens the installer
 * through a FileProvider content URI.
 */
package com.lorvidor.webnavigationbrowser.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import com.lorvidor.util.APIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Downloads the update to update/browser.apk, where SettingActivity looks for it, then opens the
 * installer.
 */
public class ApkDownloadTask extends AsyncTask<Void, Void, File> {
    private Context context;
    private UpdateInfo info;

    public ApkDownloadTask(Context context, UpdateInfo info) {
        this.context = context;
        this.info = info;
    }

    @Override
    protected File doInBackground(Void... voids) {
        File target = AppUtils.getStorageFile(context, "update/browser.apk");
        // FileOutputStream cannot create missing folders, so the update folder is made first.
        target.getParentFile().mkdirs();
        Response response = APIUtil.fetchUrl(info.url, 10000);
        if (response == null) {
            return null;
        }
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Releases the connection on success and error alike.
            response.close();
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the installer. The read grant lets the
        // installer open the content URI.
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Must name a declared FileProvider whose paths cover this file, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(i);
    }
}
