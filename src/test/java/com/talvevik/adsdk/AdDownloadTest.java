/*
 * Follows a download ad from the tap through to the app being opened. The path runs: the tap
 * starts the detail page, the download is enqueued, the page tracks progress until it closes, and
 * the completion broadcast leads to installation. A watch then opens the app once it is installed.
 * A shadow of DownloadManager rebuilds query results so that the SDK can read sizes as ints. The
 * test moves the download forward by editing the shadow request directly. The steps must run in
 * this order, because each one produces the state that the next one waits on.
 */
package com.talvevik.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.enneahedron.stubs.AdServer;
import com.talvevik.adsdk.activity.AppDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = AdDownloadTest.Downloads.class)
public class AdDownloadTest extends AdSdkTestBase {

    /** Robolectric's download cursor reads sizes only with getLong; this one answers getInt too, as Android's does. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        /**
         * The shadow answers every query the SDK sends to the download service while this test
         * runs.
         */
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // The rows that Robolectric already tracks are copied into a MatrixCursor. That cursor
            // converts the stored longs when getInt is called on them, so a caller reading sizes
            // as ints still gets the values.
            Cursor all = super.query(query);
            MatrixCursor rows = new MatrixCursor(new String[]{DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
            while (all.moveToNext()) {
                rows.addRow(new Object[]{all.getInt(all.getColumnIndex(DownloadManager.COLUMN_STATUS)),
                        all.getLong(all.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)),
                        all.getLong(all.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))});
            }
            // Only the status and the two size columns are copied, so any other column the SDK
            // asks for will not be found in the result.
            return rows;
        }
    }

    /** A6: a download ad's tap enqueues the APK, the detail page follows its progress and closes, the broadcast installs, the install watch opens the app. */
    @Test
    public void downloadShowsProgressInstallsAndOpensTheApp() throws Exception {
        // The third fetched feed ad is the download ad. In the feed test the same slot's third ad
        // opens AppDetailActivity.
        XCNativeExpressAd ad = load(2, new AdSlot.Builder().setSlotId("feed").setAdType(5).setWidth(360).setAdCount(3).build()).get(2);
        View view = ad.getExpressAdView();
        ad.render();
        view.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The download id is carried as the fourth entry of the detail intent's ad string list.
        long id = Long.parseLong(detail.getStringArrayListExtra("ad").get(3));
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow request is looked up by that id, and its status and sizes are then set by
        // hand: 512 KB of 1 MB, so a correct page shows 50 percent.
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        ShadowDownloadManager.ShadowRequest download = shadowOf(request);
        download.setStatus(DownloadManager.STATUS_RUNNING);
        download.setTotalSize(1024 * 1024);
        download.setBytesSoFar(512 * 1024);

        // The page is built from the same intent the tap started, so it follows the same download
        // id.
        AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
        ProgressBar bar = find(page.getWindow().getDecorView());
        Uri downloads = Uri.parse("content://downloads/my_downloads");
        // The test counts on this change notification to make the page query the download again.
        // The shadowed query then returns the running status and sizes.
        app.getContentResolver().notifyChange(downloads, null);
        // Half of 1024 × 1024 bytes gives a progress value of 50, which until() polls for.
        until(() -> bar.getProgress() == 50);

        // the download manager finishes the file and tells the receiver the SDK registered
        File down = new File(download.getDestination().getPath());
        // The SDK writes to a name ending in .apk.down, and renames it to .apk only once the
        // download is complete.
        assertTrue(down.getName().endsWith(".apk.down"));
        // Nothing is actually downloaded, so the file is created here for the completion step to
        // rename.
        assertTrue(down.createNewFile());
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.getContentResolver().notifyChange(downloads, null);
        // Once the status reads as successful, the page finishes itself.
        until(page::isFinishing);
        // The completion broadcast carries the same id. Idling the main looper runs the SDK's
        // receiver, which renames the file and starts the install.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        File apk = new File(down.getPath().replace(".apk.down", ".apk"));
        assertTrue(apk.exists());
        Intent install = shadowOf(app).getNextStartedActivity();
        // The install intent is recognised by its APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The trackers are sent off the main thread, so the test waits for the last one before
        // checking all three.
        waitFor("instStartUrl");
        assertTrue(AdServer.tracked.containsAll(java.util.Arrays.asList("dlStartUrl", "dlFinishUrl", "instStartUrl")));

        // the user installs it: the watch sends the install trackers and opens the app
        String pkg = "com.example.advertised2";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The package is installed and given a launcher activity, so that a launch intent for it
        // can be resolved when the install watch opens the app.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        waitFor("instOpenUrl");
        assertTrue(AdServer.tracked.containsAll(java.util.Arrays.asList("instFinishUrl", "instOpenUrl")));
        // The opened component must be exactly the launcher activity registered above.
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, idling the main looper between checks. The final
     * assert turns a condition that never came true into a test failure.
     */
    private static void until(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    /**
     * Walks the view tree depth first and returns the first ProgressBar it finds, or null if there
     * is none.
     */
    private static ProgressBar find(View view) {
        if (view instanceof ProgressBar) return (ProgressBar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ProgressBar found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
