/*
 * Shows a web page in a WebView inflated from a layout, with JavaScript turned on and the address
 * taken from the element's "url" data. The view is created once and cached, and the page's pause
 * and resume calls are forwarded to it once it exists.
 */
package com.lorvidor.storelib.page.e;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;

public class AppWebView extends AppElemBase
{
    public WebView webView=null;

	public AppWebView(MainAppPage page, String type, JsonUtil data)
	{
		super(page, type, data);
	}

	@Override
	public ViewGroup createView(View container)
	{
        if(webView!=null) return webView;

        webView = (WebView)page.inflateLayout(R.layout.e_webview);
        applyLayout(webView);
        initSettings();
        String url=data.getString("url");
        // With no url, the view is returned blank.
        if(!StringUtil.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return webView;
	}

    @Override
    public void onPause()
    {
        // Lifecycle calls that arrive before createView find webView still null and are ignored.
        if(webView==null) return;
        webView.onPause();
    }

    @Override
    public void onResume()
    {
        if(webView==null) return;
        webView.onResume();
    }

    void initSettings() {
        final WebSettings settings=webView.getSettings();
        settings.setJavaScriptEnabled(true);
    }
}
