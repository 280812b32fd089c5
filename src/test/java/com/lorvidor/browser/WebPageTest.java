/*
 * Covers the search box and a loaded web page. open() asks the UI service to open a URL and
 * returns the page's WebView through shown(), which other test classes also use. Page events are
 * driven by calling the WebView's client and chrome client directly, so each check on progress,
 * trace or navigation follows a callback the test fired itself.
 */
package com.lorvidor.browser;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.lorvidor.browser.fragment.MainFragment;
import com.lorvidor.browser.fragment.WebviewFragment;
import com.lorvidor.browser.myutil.BSPObj;
import com.lorvidor.browser.view.SearchBox;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib_aar.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    static WebView open(BrowserRun run, String url) throws Exception {
        StoreUtils.getUIService().openUrl(url, true);
        return shown(run);
    }

    /** The web view of the web page on top, once the page has wired it. */
    static WebView shown(BrowserRun run) throws Exception {
        // The WebViewClient check matters: until it is set, getWebViewClient returns null and the
        // callers' calls on it would fail.
        run.until(() -> run.fragment() instanceof WebviewFragment && run.fragment().getView() != null
                && BrowserRun.find(run.fragment().getView(), WebView.class) != null
                && shadowOf(BrowserRun.find(run.fragment().getView(), WebView.class)).getWebViewClient() != null);
        return BrowserRun.find(run.fragment().getView(), WebView.class);
    }

    /** B4: a typed address opens as a URL, words go to the store search (an app here), words with no match are told, an empty entry opens nothing. */
    @Test
    public void searchOrUrlEntry() throws Exception {
        BrowserRun run = BrowserRun.home();
        SearchBox box = BrowserRun.find(run.fragment().getView(), SearchBox.class);
        EditText input = BrowserRun.find(box, EditText.class);
        // Input of spaces only counts as empty, so after the step the home fragment must still be
        // on top.
        input.setText("  ");
        box.findViewById(R.id.searchBtn).performClick();
        run.step();
        assertTrue(run.fragment() instanceof MainFragment);
        input.setText("home.example/a");
        box.findViewById(R.id.searchBtn).performClick();
        assertEquals("http://home.example/a", shadowOf(shown(run)).getLastLoadedUrl());
        input.setText("weather");
        box.findViewById(R.id.searchBtn).performClick();
        // weather matches an app, which shows up as a started intent carrying the app's package
        // under apkName.
        run.until(() -> !run.started.isEmpty() && "com.example.weather".equals(
                run.started.get(run.started.size() - 1).getStringExtra("apkName")));
        input.setText("天气 北京");
        box.findViewById(R.id.searchBtn).performClick();
        // Words with no match end in a toast that quotes the input.
        run.until(() -> "未找到 天气 北京".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** B5: progress, history recorded, back/forward/home, and the search box hiding on scroll. */
    @Test
    public void webPage() throws Exception {
        BrowserRun run = BrowserRun.home();
        WebView web = open(run, "http://home.example/a");
        ShadowWebView shadow = shadowOf(web);
        View page = run.fragment().getView();
        ProgressBar progress = BrowserRun.find(page, ProgressBar.class);
        // onPageStarted shows the bar, and onProgressChanged then sets its value straight to 60.
        shadow.getWebViewClient().onPageStarted(web, "http://home.example/a", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(60, progress.getProgress());
        // pushEntryToHistory puts the URL in the shadow's history, giving goBack and goForward
        // entries to move between.
        shadow.pushEntryToHistory("http://home.example/a");
        shadow.getWebViewClient().onPageFinished(web, "http://home.example/a");
        assertEquals(View.GONE, progress.getVisibility());
        JSONArray trace = BSPObj.getPrefs().getJsonArray("traceLog", new JSONArray());
        // The newest trace record is the last element of the array, with the URL under desc.
        assertEquals("http://home.example/a", trace.getJSONObject(trace.length() - 1).getString("desc"));

        web.loadUrl("http://home.example/b");
        shadow.pushEntryToHistory("http://home.example/b");
        shadow.getWebViewClient().onPageFinished(web, "http://home.example/b");
        // The shadow only counts goBack and loads nothing, so the test fires onPageFinished for a
        // itself before going forward.
        page.findViewById(R.id.PreviousBtn).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.getWebViewClient().onPageFinished(web, "http://home.example/a");
        page.findViewById(R.id.NextBtn).performClick();
        assertEquals(1, shadow.getGoForwardInvocations());

        SearchBox box = BrowserRun.find(page, SearchBox.class);
        // Scrolling down 1000 pixels must hide the search box, and scrolling back to 0 must show
        // it again.
        web.scrollTo(0, 1000);
        assertEquals(View.GONE, box.getVisibility());
        web.scrollTo(0, 0);
        assertEquals(View.VISIBLE, box.getVisibility());

        page.findViewById(R.id.HomeTabBtn).performClick();
        run.step();
        assertTrue(run.fragment() instanceof MainFragment);
    }
}
