/*
 * Starts the app from a link with BrowserRun.view and waits through the screens until the browser
 * activity shows a web view. The tests then check the load, the update dialog, what back leaves
 * behind, and that recreating the activity does not replay the link.
 */
package com.lorvidor.browser;

import android.webkit.WebView;

import com.lorvidor.browser.fragment.MainFragment;
import com.lorvidor.browser.fragment.WebviewFragment;
import com.lorvidor.browser.view.BottomBar;
import com.lorvidor.browser.view.SearchBox;
import com.lorvidor.browser.view.WeatherBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewIntentTest {
    /**
     * B2: a link from another app goes through the splash and ends in the web page; the update
     * check runs, and back shows the full home page, as after a launcher start.
     */
    @Test
    public void linkEndsInWebPage() throws Exception {
        BrowserRun run = BrowserRun.view("http://home.example/news");
        // The wait requires both the browser activity and a WebView inside the fragment, because
        // the splash comes first and the fragment may exist before its WebView does.
        run.until(() -> run.top() instanceof BrowserActivity && run.fragment() instanceof WebviewFragment
                && BrowserRun.find(run.fragment().getView(), WebView.class) != null);
        WebView web = BrowserRun.find(run.fragment().getView(), WebView.class);
        // getLastLoadedUrl stays null until a load happens, so the test waits before comparing.
        run.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://home.example/news", shadowOf(web).getLastLoadedUrl());
        // The update dialog's message shows that the update check also runs when the app starts
        // from a link.
        assertEquals("新版本更稳定", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        run.top().onBackPressed();
        // Waiting for the bottom bar as well ensures the home page has built its full view before
        // the other parts are checked.
        run.until(() -> run.fragment() instanceof MainFragment && BrowserRun.find(run.fragment().getView(), BottomBar.class) != null);
        assertNotNull(BrowserRun.find(run.fragment().getView(), WeatherBar.class));
        assertNotNull(BrowserRun.find(run.fragment().getView(), SearchBox.class));
    }

    /** Back on the home page after a link, the screen recreated (as on rotation) does not open the link through the splash again. */
    @Test
    public void recreatedLinkOpensOnce() throws Exception {
        BrowserRun run = BrowserRun.view("http://home.example/news");
        run.until(() -> run.top() instanceof BrowserActivity && run.fragment() instanceof WebviewFragment
                && BrowserRun.find(run.fragment().getView(), WebView.class) != null);
        run.top().onBackPressed();
        run.until(() -> run.fragment() instanceof MainFragment && !run.fragment().isHidden());
        // The bottom activity of the stack is recreated. A stack size of 1 afterwards shows the
        // link did not start the splash again.
        run.stack.get(0).recreate();
        run.step();
        assertEquals(1, run.stack.size());
    }
}
