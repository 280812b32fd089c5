/*
 * Follows one app from UNINSTALLED to INSTALLED. markWantOpen(true) starts its download, and the
 * finished file leads to an install intent. The test then installs the package in the shadow
 * package manager for loadInstalledPackages to find. StoreServer.reports counts the reports the
 * app sends, keyed "package:step".
 */
package com.lorvidor.storelib;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.enneahedron.stubs.StoreServer;
import com.lorvidor.storelib.model.APKInfo;
import com.lorvidor.storelib.model.AppInfo;
import com.lorvidor.storelib.model.BaseAppInfo;
import com.lorvidor.storelib.util.Constants;
import com.lorvidor.storelib.util.StoreAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** S8: an app is downloaded, handed to the installer, and its steps reported to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTest extends StoreTestBase {
    @Test
    public void downloadInstallAndReports() throws Exception {
        // Gives StatFs queries on the download directory 1000 total, free and available blocks
        // before the download starts.
        ShadowStatFs.registerStats(Constants.downloadDir, 1000, 1000, 1000);
        StoreAPI.requestAppInfo("com.example.music");
        AppInfo app = AppInfo.findByPackageName("com.example.music");
        assertEquals(BaseAppInfo.APKSTATUS.UNINSTALLED, app.getApkStatus());

        app.markWantOpen(true);
        // The download is complete when the file's length reaches the fileSize the server gave.
        waitFor(() -> app.getApkFile().length() == app.fileSize);
        waitFor(() -> StoreServer.reports.containsKey("com.example.music:3"));
        // Step 2 must have been reported exactly once by the time step 3 arrives.
        assertEquals(1, (int) StoreServer.reports.get("com.example.music:2"));
        assertEquals(BaseAppInfo.APKSTATUS.DOWNLOADED, app.getApkStatus());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        PackageInfo pi = new PackageInfo();
        pi.packageName = app.apkName;
        // versionCode is narrowed to int to fit PackageInfo's field.
        pi.versionCode = (int) app.versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        // This rescan finds the package, reports step 4 once and marks the app INSTALLED.
        APKInfo.loadInstalledPackages(null);
        assertEquals(1, (int) StoreServer.reports.get("com.example.music:4"));
        assertEquals(BaseAppInfo.APKSTATUS.INSTALLED, app.getApkStatus());
    }
}
