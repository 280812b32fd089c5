/*
 * Taps the search box's scan button and checks that the intent it starts targets ScanActivity. It
 * then hands a scan result back to the activity and expects the web page to load that text.
 */
package com.lorvidor.browser;

import android.app.Activity;
import android.content.Intent;

import com.lorvidor.browser.view.SearchBox;
import com.lorvidor.storelib_aar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /** B11: the scan button starts the scanner, and the scanned text opens as a web page. */
    @Test
    public void scanResultOpened() throws Exception {
        BrowserRun run = BrowserRun.home();
        BrowserRun.find(run.fragment().getView(), SearchBox.class).findViewById(R.id.scanBtn).performClick();
        // The test waits until a start-for-result has been recorded, then takes the first one.
        run.until(() -> !run.startedForResult.isEmpty());
        ShadowActivity.IntentForResult scan = run.startedForResult.get(0);
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // receiveResult delivers the result as if the scanner had returned RESULT_OK with the text
        // stored under SCAN_RESULT.
        shadowOf(run.top()).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://home.example/qr"));
        // shown waits until the web page and its client are wired, so the loaded URL is read only
        // after that.
        assertEquals("http://home.example/qr", shadowOf(WebPageTest.shown(run)).getLastLoadedUrl());
    }
}
