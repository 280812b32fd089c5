/*
 * Hosts one web page in an AppWebView found inside the fragment's app frame, with an optional
 * fixed title, a search box, a progress bar and a bottom bar. Nothing is wired until
 * onLoadFinished reports a loaded frame; it then finds the page elements, configures the WebView,
 * attaches the two client classes and loads the URL last. The clients drive the progress bar and
 * nav buttons, and record each visit with the page's favicon through recordVisit and
 * saveIconToFile. The fragment is on the EventBus only between onCreateView and onDestroyView,
 * which keeps the tab count in the bottom bar current. Menu actions from the bottom bar go through
 * menuCallback.
 */
package com.lorvidor.browser.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorvidor.browser.BrowserApplication;
import com.lorvidor.browser.fragment.base.BaseFragment;
import com.lorvidor.browser.myutil.BSPObj;
import com.lorvidor.browser.myutil.WindowHelper;
import com.lorvidor.browser.view.BottomBar;
import com.lorvidor.browser.view.MenuView;
import com.lorvidor.browser.view.SearchBox;
import com.lorvidor.browser.view.WindowChangeEvent;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.ad.AdPageUtil;
import com.lorvidor.storelib.page.e.AppProgressBar;
import com.lorvidor.storelib.page.e.AppWebView;
import com.lorvidor.storelib.service.StoreUIInf;
import com.lorvidor.storelib.util.DownloadFile;
import com.lorvidor.storelib_aar.R;
import com.lorvidor.util.CopyUtil;
import com.lorvidor.util.DensityUtil;
import com.lorvidor.util.FileUtil;
import com.lorvidor.util.LocationUtil;
import com.lorvidor.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebviewFragment extends BaseFragment {
    final String viewTag = "webview";
    String url;
    public String title=null;
    boolean javaScriptEnabled;
    /**
     * Set true by every navigation the WebView keeps for itself; recordVisit resets it only in the
     * branch where webView is null.
     */
    boolean urlOverridden=false;
    /**
     * Last favicon received; cleared on each in-WebView navigation so the next visit record
     * doesn't reuse the previous page's icon.
     */
    Bitmap icon=null;

    AppWebView webView=null;
    ProgressBar progressBar=null;
    SearchBox searchBox=null;
    BottomBar bottomBar=null;

    // Maps "http://settings/<query>[,<title>]" to the legal page with an optional fixed title.
    public static WebviewFragment fromSettingsUrl(String url) {
        if(url==null) return null;
        if(!url.startsWith(settingsUrlPrefix)) return null;
        String[] arr=url.split(",",2);
        url="http://home.example/c_home/app_legal/?"+arr[0].substring(settingsUrlPrefix.length());
        String title=null;
        if(arr.length==2) title=arr[1];
        return new WebviewFragment(url,title);
    }

    /**
     * Uses the layout without a title bar; JavaScript follows the caller.
     */
    public WebviewFragment(String url,boolean javaScriptEnabled) {
        super(R.layout.fragment_browser_notitlebar);
        this.url = url;
        this.javaScriptEnabled = javaScriptEnabled;
    }
    /**
     * Uses the title-bar layout and always enables JavaScript; a null title lets the page's own
     * title fill the bar.
     */
    private WebviewFragment(String url,String title) {
        super(R.layout.fragment_browser_titlebar);
        this.title=title;
        this.url = url;
        this.javaScriptEnabled = true;
    }

    @Override
    public boolean canHandleBack() {
        return false;
    }

    @Override
    protected void onLoadFinished(boolean loaded) {
        // Wiring and the initial load happen only once the page has loaded.
        if(!loaded) return;
        // Without the "webview" element nothing below runs, so no clients are attached and no page
        // is loaded.
        webView=(AppWebView)this.appFrame.findElementByIdAndType("webview","webview");
        if(webView==null) return;
        AppProgressBar pb=(AppProgressBar)this.appFrame.findElementByIdAndType("pb","progress");
        if(pb!=null) progressBar=pb.getProgressBar();

        searchBox=(SearchBox)this.appFrame.findElementViewByIdAndType(SearchBox.TAG,null);

        // A fixed title replaces the search box with the title bar; otherwise the title bar, if
        // the layout has one, is hidden.
        if(title!=null&&titleBar!=null) {
            if(searchBox!=null) searchBox.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setTitle(title);
        } else {
            if(titleBar!=null) titleBar.setVisibility(View.GONE);
        }

        WebSettings ws=webView.webView.getSettings();
        ws.setJavaScriptEnabled(javaScriptEnabled);
        // Image blocking starts from the stored preference; onBlockImageChanged can change it
        // later.
        ws.setBlockNetworkImage(BSPObj.isImageBlocked());
        webView.webView.setWebViewClient(new AppWebViewClient());
        webView.webView.setWebChromeClient(new AppWebChromeClient());
        webView.webView.setDownloadListener(this::onDownloadRequested);
        // Scroll-driven hiding is attached only when the layout has no title bar.
        if(titleBar==null) {
            webView.webView.setOnScrollChangeListener(this::toggleBarsOnScroll);
        }

        bottomBar = (BottomBar) this.appFrame.findElementViewByIdAndType(BottomBar.elemName,null);
        if(bottomBar!=null) {
            bottomBar.setWebView(webView.webView);
            bottomBar.updateNavButtons();
            bottomBar.setTabNumber(""+ WindowHelper.getWebviewCount());
            bottomBar.setCallback(menuCallback);
        }
        // Pages opened with a fixed title show no bottom bar even though it has been wired.
        if(title!=null&&bottomBar!=null) {
            bottomBar.setVisibility(View.GONE);
        }

        // Loaded last so both clients and the download listener are in place before the first page
        // event.
        webView.webView.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so onWindowChange only runs while this view
        // exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The WebView is destroyed after unregistering, so no further events reach this fragment.
        if(webView!=null) webView.webView.destroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        AdPageUtil.showAdPage(this.appFrame,"webview_browser");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWindowChange(WindowChangeEvent e) {
        if(bottomBar!=null) bottomBar.setTabNumber(""+ WindowHelper.getWebviewCount());
    }

    class AppWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri=request.getUrl();
            String url=uri.toString();
            if(StringUtil.isExternalScheme(url)) {
                StoreUtils.getUIService().openUrl(url,true);
                return true;
            }
            urlOverridden=true;
            icon=null;
            return false;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if(progressBar!=null) progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            if(progressBar!=null) progressBar.setVisibility(View.GONE);
            if(bottomBar!=null) bottomBar.updateNavButtons();
            EventBus.getDefault().post(new WindowChangeEvent());
            recordVisit();
        }
        @Override
        public void onLoadResource(WebView view, String url) {
        }
        @Override
        public void onPageCommitVisible(WebView view, String url) {
        }
    }

    class AppWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs 0 to 100 and the bar animates to it.
            if(progressBar!=null) progressBar.setProgress(newProgress,true);
        }
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            WebviewFragment.this.icon=icon;
            recordVisit();
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A fixed title is never overwritten by the page title, but the search box always
            // shows the page title.
            if(titleBar!=null&&WebviewFragment.this.title==null)
                titleBar.setTitle(title);
            if(searchBox!=null) searchBox.setTitle(title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            StoreUtils.getUIService().createChoiceDialog(getContext(),"网站请求位置权限，是否同意？",new String[]{"同意","拒绝"},new StoreUIInf.OnDialogClickListener() {
                @Override
                public void onButtonClick(int idx) {
                    if(idx==0) {
                        String[] permissions= LocationUtil.getMissingPermissions();
                        if(permissions==null) {
                            callback.invoke(origin,true,true);
                            return;
                        }
                        BrowserApplication.currentActivity.requestPermissions(permissions,(granted)->{
                            grantIfAllowed(permissions,callback,origin,granted);
                        });
                    } else {
                        callback.invoke(origin,false,true);
                    }
                }
            }).show();
        }
        // Grants geolocation only if every requested permission was granted.
        private static void grantIfAllowed(String[] permissions,GeolocationPermissions.Callback callback, String origin, Map<String, Boolean> permissionsResult) {
            // An empty result map returns without invoking the callback, so the origin gets
            // neither a grant nor a denial.
            if(permissionsResult.size()==0) return;
            // Each requested permission must appear in the result and be true; the first missing
            // or false one ends without granting.
            for(String permission:permissions) {
                if(!permissionsResult.containsKey(permission)) return;
                if(permissionsResult.get(permission)==false) return;
            }
            callback.invoke(origin,true,true);
        }
    }

    /**
     * Receives the bottom-bar menu actions; those that read the page return early while webView is
     * null.
     */
    MenuView.MenuViewCallback menuCallback=new MenuView.MenuViewCallback() {
        @Override
        public void onExit() {}

        @Override
        public void onSettings() {
            activity.addFragment(new SettingFragment(),"SettingFragment",0);
        }

        @Override
        public void onCopyLink() {
            if(webView==null) return;
            // Copies the WebView's current URL, which may differ from the url the fragment was
            // created with after navigation.
            CopyUtil.copyUri("URI",Uri.parse(webView.webView.getUrl()));
            StoreUtils.showToast("链接已拷贝");
        }

        @Override
        public void onShare() {
            if(webView==null) return;
            String url=webView.webView.getUrl();
            String title=webView.webView.getTitle();
            if(StringUtil.isEmpty(url)) {
                StoreUtils.getUIService().showToast("分享失败!",0);
                return;
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            if(!StringUtil.isEmpty(title)) {
                sendIntent.putExtra(Intent.EXTRA_TITLE,title);
            }
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "分享网页给"));
        }

        @Override
        public void onBookmark() {
            activity.addFragment(new FaveriteFragment(),"FaveriteFragment",0);
        }

        @Override
        public void onAddFavorite() {
            if(webView==null) return;
            String url=webView.webView.getUrl();
            BSPObj.addFavorite(webView.webView.getTitle(),url,saveIconToFile(false));
            StoreUtils.showToast("添加至收藏!");
        }

        @Override
        public void onDownload() {
            activity.addFragment(new DownloadFragment(),"DownloadFragment",0);
        }

        @Override
        public void onNoTraceChanged(boolean val) {
            if(val) {
                StoreUtils.showToast("无痕模式已开启");
            } else {
                StoreUtils.showToast("无痕模式已关闭");
            }
        }

        @Override
        public void onClearTrace() {
            BSPObj.clearTrace();
            StoreUtils.showToast("访问记录已清理!");
        }

        @Override
        public void onBlockImageChanged(boolean val) {
            if(webView==null) return;
            webView.webView.getSettings().setBlockNetworkImage(val);
            webView.webView.reload();
            if(val) {
                StoreUtils.showToast("无图模式已开启");
            } else {
                StoreUtils.showToast("无图模式已关闭");
            }
        }

        @Override
        public void refresh() {
            if(webView==null) return;
            webView.webView.reload();
        }
    };

    /**
     * Stores the current URL, title and trace icon path; when webView is null it only resets
     * urlOverridden and records nothing.
     */
    void recordVisit() {
        if(webView==null) {
            urlOverridden=false;
            return;
        }
        String url=webView.webView.getUrl();
        BSPObj.addTrace(webView.webView.getTitle(),url,saveIconToFile(true));
    }
    /**
     * A DownloadFile marked queued starts without asking; otherwise the user confirms. Every
     * outcome calls goBack, and a start also opens the download list through
     * menuCallback.onDownload.
     */
    void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        DownloadFile df=DownloadFile.getOrCreate(url,contentDisposition,mimetype,contentLength);
        if(df.queued) {
            df.startDownload();
            menuCallback.onDownload();
            webView.webView.goBack();
            return;
        }
        StoreUtils.getUIService().createChoiceDialog(getContext(),"下载["+df.fileName+"]吗？",new String[]{"是","否"},new StoreUIInf.OnDialogClickListener() {
            @Override
            public void onButtonClick(int idx) {
                if(idx==0) {
                    df.startDownload();
                    menuCallback.onDownload();
                    webView.webView.goBack();
                } else {
                    webView.webView.goBack();
                }
            }
        }).show();
    }
    /**
     * Scroll position where the current downward run began; -1 means no downward run is in
     * progress.
     */
    int scrollDownOrigin=-1;
    /**
     * Scroll position where the current upward run began; -1 means no upward run is in progress.
     */
    int scrollUpOrigin=-1;
    /**
     * Distance in pixels a run must exceed, 100dp converted by DensityUtil.
     */
    int scrollThreshold=DensityUtil.dpToPx(100f);
    // Hides the search box (or title bar) after scrolling down past the threshold, shows it again after scrolling up.
    void toggleBarsOnScroll(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY > oldScrollY) {
            scrollUpOrigin=-1;
            if(scrollDownOrigin<0) scrollDownOrigin=oldScrollY;
            if((scrollY-scrollDownOrigin)>scrollThreshold) {
                if(searchBox!=null&&searchBox.getVisibility()==View.VISIBLE)
                    searchBox.setVisibility(View.GONE);
                if(searchBox==null&&titleBar!=null&&titleBar.getVisibility()==View.VISIBLE)
                    titleBar.setVisibility(View.GONE);
            }
        }
        if (scrollY < oldScrollY) {
            scrollDownOrigin=-1;
            if(scrollUpOrigin<0) scrollUpOrigin=oldScrollY;
            if((scrollUpOrigin-scrollY)>scrollThreshold) {
                if(searchBox!=null&&searchBox.getVisibility()!=View.VISIBLE)
                    searchBox.setVisibility(View.VISIBLE);
                if(searchBox==null&&titleBar!=null&&titleBar.getVisibility()!=View.VISIBLE)
                    titleBar.setVisibility(View.VISIBLE);
            }
        }
    }
    String saveIconToFile(boolean trace) {
        // No favicon means no file and a null path for the caller to store.
        if(icon==null) return null;
        ByteArrayOutputStream os=new ByteArrayOutputStream();
        // Quality 100 is ignored by PNG, which is lossless, so the same icon always gives the same
        // bytes and the same hash.
        icon.compress(Bitmap.CompressFormat.PNG,100,os);
        byte[] bytes=os.toByteArray();
        // Naming the file by the hash of its bytes lets identical icons share one file, which is
        // written only if it doesn't exist yet.
        String id= StringUtil.hash(bytes);
        String path;
        if(trace) {
            path="icons/trace";
        } else {
            path="icons/faverites";
        }
        File dir=FileUtil.getFile(path);
        if(!dir.exists()) dir.mkdirs();
        File file=new File(dir,id);
        if(!file.exists())
            FileUtil.writeBytes(file,bytes);
        // Returns a path relative to FileUtil's base, such as "icons/trace/<hash>", not an
        // absolute file path.
        return path+"/"+id;
    }

    /**
     * Prefix checked and stripped by fromSettingsUrl; any URL starting with it is routed to the
     * legal page.
     */
    public static String settingsUrlPrefix="http://settings/";
}
