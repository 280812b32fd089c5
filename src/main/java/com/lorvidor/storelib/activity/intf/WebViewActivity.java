/*
 * Hosts a web page inside an app page frame. onCreate binds the header views and hands the
 * launching intent's extras to initPage, which lets AdPageUtil choose the page to open in the
 * frame. Once the frame reports a successful load, the callback finds the embedded web element,
 * configures it and loads the requested URL. The nested clients send in-page links to the UI
 * service and copy loading progress and the page title into the header. Back presses walk the web
 * history before the activity is finished.
 */
package com.lorvidor.storelib.activity.intf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.activity.base.BaseActivity;
import com.lorvidor.storelib.ad.AdPageUtil;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.AppWebView;
import com.lorvidor.util.StringUtil;

public class WebViewActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private MainAppFrame mainFrame;
    ProgressBar progressBar;

    /**
     * Used when the extras carry no "pageName" entry.
     */
    final String defaultPageName = "webview";

    /**
     * Stays null until the frame finishes loading and yields a web element; onBackPressed checks
     * for that null.
     */
    AppWebView webView=null;

    private void initPage(Bundle bundle){
        // Without extras nothing is opened, so the frame stays empty and webView stays null.
        if(bundle==null) return ;
        String url = bundle.getString("url");
        //如果传递了pageName就是用对应页面，否则使用默认的
        String pageName = bundle.getString("pageName", defaultPageName);
        //是否激活js
        boolean enableJS = bundle.getBoolean("enableJS",true);
        //使用frame加载app页面
        mainFrame.setCallBack(new MainAppPage.CallBack() {
            @Override
            public void onLoadFinished(boolean succ) {
                if(!succ) return;
                // The element is looked up with id and type both "webview"; a page without it
                // leaves webView null and the URL never loads.
                WebViewActivity.this.webView = (AppWebView) mainFrame.findElementByIdAndType("webview", "webview");
                if(webView==null) return;
                // 设置WebView属性，能够执行Javascript脚本
                webView.webView.getSettings().setJavaScriptEnabled(enableJS);
                // 当点击链接时,希望App自己处理
                webView.webView.setWebViewClient(new AppWebViewClient());

                webView.webView.setWebChromeClient(new AppWebChromeClient());

                // url and enableJS are the values read from the extras when initPage ran.
                webView.webView.loadUrl(url);
            }
        });
        //也允许显示广告页!
        AdPageUtil.showAdPage(mainFrame,pageName);
    }

    class AppWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            Uri uri = request.getUrl();
            String url = uri.toString();
            // Links that pass StringUtil.isUrl are opened through the UI service instead of in
            // this view. Returning true stops this WebView from loading them itself, and returning
            // false lets it navigate in place.
            if(StringUtil.isUrl(url)){
                //打开内部新的页面
                StoreUtils.getUIService().openUrl(url,true);
                return true;
            }
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The bar is shown from page start until onPageFinished hides it.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    class AppWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The two-argument setProgress animates the change and needs API level 24 or higher.
            progressBar.setProgress(newProgress,true);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Replaces the loading placeholder set in onCreate with the page's own title.
            titleView.setText(title);
        }
    }
    @Override
    public boolean onBackPressed() {
        // Every path returns true, so the press is always consumed here. Each press steps back one
        // history entry, and the activity is finished only when there is no web element or no
        // history left.
        if(webView==null){
            //没有webview，直接退出webview页面
            activity.finish();
            return true;
        }
        if(webView.webView.canGoBack()){
            webView.webView.goBack();
            return true;
        }
        //已经回退到最上面一级了，退出webview页面。
        activity.finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity.setContentView(R.layout.activity_apppage);

        backButton = activity.findViewById(R.id.back);
        backButton.setOnClickListener(this::onBackClicked);
        titleView = activity.findViewById(R.id.title);
        titleView.setText("加载中");
        mainFrame = activity.findViewById(R.id.main_page);
        progressBar = activity.findViewById(R.id.progress);
        // Must run after the views above are bound, because the callback and both clients use
        // mainFrame, progressBar and titleView.
        initPage(activity.getIntent().getExtras());
    }

    /**
     * The header back button shares the same history-then-finish logic.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }
}
