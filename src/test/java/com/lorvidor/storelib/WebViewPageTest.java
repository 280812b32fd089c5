/*
 * Opens a plain http URL through openUrl and builds the started StoreLibActivity. It then waits
 * until a WebView inside main_page reports that exact URL as the last one it loaded.
 */
package com.lorvidor.storelib;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** S6: a web URL opens in the store's web view page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewPageTest extends StoreTestBase {
    /**
     * Searches depth first and returns the first WebView at or under v, or null when there is
     * none.
     */
    static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWebView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void urlOpensInTheWebViewPage() throws Exception {
        String url = "http://home.example/news/1.html";
        StoreUtils.getUIService().openUrl(url, true);
        Activity activity = startNextActivity();
        View page = activity.findViewById(R.id.main_page);
        // The WebView is searched for again each round, since it appears only once the page is
        // built.
        waitFor(() -> findWebView(page) != null && url.equals(shadowOf(findWebView(page)).getLastLoadedUrl()));
    }
}
