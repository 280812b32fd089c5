/*
 * Passes the API service's upgrade config to UpdateUtil, answers the update dialog, and searches
 * the run's started intents for an APK install. The second test repeats this with an altered md5
 * and expects no install.
 */
package com.lorvidor.browser;

import android.app.AlertDialog;
import android.content.Intent;

import com.lorvidor.browser.myutil.UpdateUtil;
import com.lorvidor.storelib.StoreUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * An install is recognised by the APK MIME type on any started intent, whatever its position
     * in the list.
     */
    static boolean installStarted(BrowserRun run) {
        for (Intent intent : run.started) {
            if ("application/vnd.android.package-archive".equals(intent.getType())) return true;
        }
        return false;
    }

    /** B13: the server's update config is offered, downloaded, checked by md5 and installed. */
    @Test
    public void updateToInstall() throws Exception {
        BrowserRun run = BrowserRun.home();
        JSONObject config = StoreUtils.getApiService().queryUpgradeConfig(false);
        UpdateUtil.getInstance().update(run.top(), config);
        BrowserRun.choose("新版本更稳定", "更新");
        run.until(() -> installStarted(run));
    }

    /** B13: a download whose md5 differs is not installed. */
    @Test
    public void md5MismatchNotInstalled() throws Exception {
        BrowserRun run = BrowserRun.home();
        // Parsing a copy from its string means the put below changes only this copy, not the
        // object the service returned.
        JSONObject config = new JSONObject(StoreUtils.getApiService().queryUpgradeConfig(false).toString());
        config.put("fileMd5", "00000000000000000000000000000000");
        UpdateUtil.getInstance().update(run.top(), config);
        BrowserRun.choose("新版本更稳定", "更新");
        // Taken right after 更新 is chosen, so this is the dialog shown during the download. Its
        // closing marks the end of the download.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        run.until(() -> !progress.isShowing());
        // One more step runs whatever was queued after the dialog closed, before the test checks
        // that no install began.
        run.step();
        assertFalse(installStarted(run));
    }
}
