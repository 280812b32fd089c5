package com.lorvidor.browser;

import android.webkit.WebView;

import com.lorvidor.browser.fragment.WebviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewIntentTest {
    /** B2: a link from another app goes through the splash and ends in the web page. */
    @Test
    public void linkEndsInWebPage() throws Exception {
        BrowserRun run = BrowserRun.view("http://home.example/news");
        run.until(() -> run.top() instanceof BrowserActivity && run.fragment() instanceof WebviewFragment
                && BrowserRun.find(run.fragment().getView(), WebView.class) != null);
        WebView web = BrowserRun.find(run.fragment().getView(), WebView.class);
        run.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://home.example/news", shadowOf(web).getLastLoadedUrl());
    }
}
