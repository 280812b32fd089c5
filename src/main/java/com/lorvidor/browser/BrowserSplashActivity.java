/*
 * Runs the app's launch: a consent dialog on first start, then one-time setup of analytics, the ad
 * SDKs and the store, an optional splash ad page, and a hand-off to the main screen or back to
 * BrowserActivity. Two store tasks decide the exit: one waits up to 25 × 200 ms for the TTAdSdk,
 * GDTAdSdk and KsAdSDK start callbacks before showing the ad page, and the other waits as long for
 * an ad to show and then counts a ready signal. finishSplashIfReady leaves only once readyCount
 * reaches requiredCount. BrowserApplication also calls loadPages and initBrowserViews.
 */
package com.lorvidor.browser;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.lorvidor.browser.activity.base.ActivityUtil;
import com.lorvidor.browser.myutil.Constants;
import com.lorvidor.browser.op.BrowserUIIntf;
import com.lorvidor.browser.view.BBWindows;
import com.lorvidor.browser.view.BottomBar;
import com.lorvidor.browser.view.SearchBox;
import com.lorvidor.browser.view.TitleBar;
import com.lorvidor.browser.view.WeatherBar;
import com.lorvidor.storelib.StoreSetup;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.ad.AdPageUtil;
import com.lorvidor.storelib.ad.AdSdkUtil;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib_aar.R;
import com.lorvidor.util.AndroidUtil;
import com.lorvidor.util.DensityUtil;
import com.lorvidor.util.FileUtil;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.LogUtil;
import com.lorvidor.util.SPUtil;
import com.lorvidor.util.StaticVarUtil;
import com.lorvidor.util.StringUtil;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.talvevik.adsdk.XCAdConfig;
import com.talvevik.adsdk.XCAdSdk;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CustomSplashScreen")
public class BrowserSplashActivity extends AppCompatActivity {
    /**
     * Start result per SDK, shared across instances: 0 not yet reported, 1 success, 2 failure;
     * allSdksReady only checks for a non-zero value.
     */
    private static int ttInitState;
    private static int gdtInitState;
    private static int ksInitState;
    MainAppFrame mainAppFrame = null;
    FrameLayout splashContainer;
    /**
     * requiredCount starts at 1 and becomes 2 when an ad shows. Without an ad, the wait task's
     * finish is the one signal. With an ad, that finish makes 1 of 2 and the ad close makes 2 of
     * 2.
     */
    int readyCount = 0, requiredCount = 1;
    LinearLayout splashView = null;
    /**
     * Static, so it outlives this activity; only the first splash flow in a process calls init.
     */
    static boolean sdkInitialized;
    /**
     * Set only by the "splashAdShow" log; it ends the second wait loop early and lets a close
     * count as a signal.
     */
    boolean splashAdShown = false;

    /**
     * Empty, so the back key cannot leave the splash or the consent dialog.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Reads ad app ids and names from the store's "getAppParams" call; a failed check or empty
     * "ret" returns and leaves Constants as they were.
     */
    private static void loadAppParams() {
        JSONObject resp = StoreUtils.callApi("getAppParams", null);

        if (!StoreUtils.verifyResponse("getAppParams", resp)) {
            return;
        }

        // "ret" holds the parameters as a JSON string that JsonUtil parses.
        String data = resp.optString("ret");
        if (StringUtil.isEmpty(data)) {
            return;
        }

        JsonUtil arg = new JsonUtil(data);
        Constants.setTtAppId(arg.getString("TTAppId"));
        Constants.setTtAppName(arg.getString("TTAppName"));
        Constants.setGdtAppId(arg.getString("APPID"));
        Constants.setKsAppId(arg.getString("KSAppId"));
        Constants.setKsAppName(arg.getString("KSAppName"));

        // A missing "change" passes null to saveConfig.
        JSONObject change = arg.getJsonObject("change", null);
        AdPageUtil.saveConfig(change);
    }

    private void startSplashFlow() {
        // Called only after consent, either from the agree button or because the preference was
        // already set.
        StaticVarUtil.initAppWithFlag(this, true);
        Constants.init(this);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        StoreUtils.runFuncCall(() -> {
            loadAppParams();
        });

        if (sdkInitialized) {
            // 再次进入时只有约五分之一的概率展示开屏
            int rand = ((int) (Math.random() * 100) % 5);
            if (rand != 0) {
                // 100 is above any requiredCount, so the call below leaves at once without loading
                // the ad page.
                readyCount = 100;
                finishSplashIfReady();
                return;
            }
        } else {
            // sdkInitialized is set after init, so a later entry in the same process takes the
            // random branch above.
            init();
            sdkInitialized = true;
        }

        // Only found on the path that shows the splash; the lifecycle methods null-check it for
        // the early-return path.
        mainAppFrame = findViewById(R.id.mainAppFrame);
        mainAppFrame.setCallBack(new MainAppPage.CallBack() {
            @Override
            public void onLog(String tag, String msg){
                switch (msg){
                    case "splashAdShow":
                        // The ad page now covers the screen, so the fallback splash view is hidden
                        // and one more ready signal is required.
                        splashView.setVisibility(View.GONE);
                        splashAdShown = true;
                        requiredCount++;
                        break;
                    case "splashAdClose":
                        // A close with no prior show is ignored, so it cannot end the splash by
                        // itself.
                        if(splashAdShown){
                            finishSplashIfReady();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public Object onQuery(String methodName, JSONObject arg, String webviewId) {
                // Answers the page's size query with the real screen width and height converted to
                // dp; any other query returns null.
                if(methodName.equals("splashViewSize")){
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("width", DensityUtil.pxToDp(DensityUtil.getRealWidth()));
                        ret.put("height", DensityUtil.pxToDp(DensityUtil.getRealHeight()));
                        return ret;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

        });

        StoreUtils.runApiCall(this, new StoreUtils.APICallIntf() {
            @Override
            public void onStart() {
                // Up to 25 sleeps of 200 ms (5 s); it stops early once all three SDKs have
                // reported, whether they succeeded or failed.
                int n = 25;
                while (--n >= 0 && !allSdksReady()){
                    AndroidUtil.sleepQuietly(200);
                }
            }

            @Override
            public void onFinish() {
                // Runs after the wait even if some SDK never reported.
                AdPageUtil.showAdPage(mainAppFrame,"all_splash");
            }
        });

        StoreUtils.runApiCall(this, new StoreUtils.APICallIntf() {
            @Override
            public void onStart() {
                StoreUtils.getApiService().queryByName("home_browser");

                // Up to 5 s for an ad to appear; if none does, the finish below is the single
                // required signal and the splash ends.
                int n = 25;
                while (--n >= 0 && !splashAdShown){
                    AndroidUtil.sleepQuietly(200);
                }
            }

            @Override
            public void onFinish() {
                finishSplashIfReady();
            }
        });
    }

    public static void initKsSdk() {
        // Returning false keeps KsAdSDK from reading location.
        KsCustomController ksCustomController = new KsCustomController() {
            @Override
            public boolean canReadLocation() {
                return false;
            }
        };
        KsAdSDK.init(StaticVarUtil.appContext, new SdkConfig.Builder()
                .customController(ksCustomController)
                .appId(Constants.getKsAppId())
                .appName(Constants.getKsAppName())
                .showNotification(true)
                .debug(false)
                .setStartCallback(new KsInitCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        // A failure still sets a non-zero state, so the wait in startSplashFlow
                        // does not run its full length.
                        ksInitState = 2;
                        System.out.println("start fail msg: " + msg);
                    }

                    @Override
                    public void onSuccess() {
                        System.out.println("start success");
                        AdSdkUtil.setKsSdkReady(true);
                        ksInitState = 1;
                    }
                })
                .build());
        // Started after init so the start callback above is registered when it fires.
        KsAdSDK.start();
    }

    static void initBrowserViews(){
        // Each call registers a view class under the element name given with it.
        SearchBox.registerElement("bb_searchbox");
        WeatherBar.registerElement("bb_weather");
        BottomBar.registerElement("bb_bottombar");
        TitleBar.registerElement("bb_titlebar");
        BBWindows.registerElement("bb_windows");
    }

    void init() {
        // The log file is named before the SDKs start, and every SDK reads the ids that
        // startSplashFlow loaded into Constants before calling init.
        LogUtil.setLogFileName("log.txt");
        prepareLaunch();
        initGdtSdk();
        initTtSdk();
        initXcSdk();
        initKsSdk();
        initStore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_splash);
        initSplashView();
        // The same "agreed"/"ok" preference that BrowserApplication reads to decide on full
        // analytics init.
        SharedPreferences agreedPrefs = getSharedPreferences("agreed", MODE_PRIVATE);
        boolean agreed = agreedPrefs.getBoolean("ok", false);
        if (!agreed) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.alert, null);
            // Not cancelable, so the user has to pick one of the two buttons.
            final Dialog alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setCancelable(false).setView(contentView).show();
            TextView titleView = contentView.findViewById(R.id.tv_title);
            titleView.setText("欢迎使用" + getResources().getString(R.string.app_name));
            TextView textView = contentView.findViewById(R.id.tv_content);
            textView.setText(R.string.browser_content_privacy_protocol);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            TextView declineButton = contentView.findViewById(R.id.tv_quit);
            TextView agreeButton = contentView.findViewById(R.id.tv_cancle);
            declineButton.setText("不同意");
            agreeButton.setText("同意");
            declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // Declining finishes and exits the whole process, so no SDK is set up.
                    System.exit(0);
                }
            });
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = agreedPrefs.edit();
                    editor.putBoolean("ok", true);
                    // commit writes synchronously, so the flag is stored before the flow below
                    // starts the SDKs.
                    editor.commit();
                    alertDialog.dismiss();
                    startSplashFlow();
                }
            });
        } else {
            startSplashFlow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mainAppFrame != null) mainAppFrame.refreshPages();
    }

    @Override
    public void onPause(){
        super.onPause();
        if(mainAppFrame != null) mainAppFrame.pauseAllPages();
        // Paired pause and resume calls, as the manual page mode set in BrowserApplication
        // requires.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        if(mainAppFrame != null) mainAppFrame.resumeAllPages();
        MobclickAgent.onResume(this);
    }

    void initSplashView(){
        splashContainer = findViewById(R.id.splashFrame);
        // Inflated with the container's layout params and added at index 0, beneath any children
        // already in the container.
        splashView = (LinearLayout)getLayoutInflater().inflate(R.layout.splash_view, splashContainer, false);
        splashContainer.addView(splashView, 0);
    }

    void finishSplashIfReady(){
        // Each call counts one ready signal; calls short of requiredCount return without leaving.
        if(++readyCount < requiredCount){
            return;
        }
        // A "url" extra means BrowserActivity started the splash for a link, so the link goes back
        // as RESULT_OK; otherwise the main screen is started.
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            Intent data = new Intent();
            data.putExtra("url", url);
            setResult(RESULT_OK, data);
        } else {
            ActivityUtil.startActivity("BrowserMainActivity");
        }
        finish();
    }

    public void initGdtSdk() {
        // These settings are applied before initWithoutStart, and the start callback reports the
        // state.
        GlobalSetting.setEnableCollectAppInstallStatus(false);
        GlobalSetting.setAgreeReadAndroidId(false);
        GDTAdSdk.initWithoutStart(StaticVarUtil.appContext, Constants.getGdtAppId());
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                gdtInitState = 1;
                AdSdkUtil.setGdtSdkReady(true);
            }

            @Override
            public void onStartFailed(Exception e) {
                gdtInitState = 2;
            }

        });
    }

    static void loadPages() {
        // A null result caches nothing, and a parse error caches nothing because it happens before
        // the loop; a value that is not an object is cached as null.
        String content = FileUtil.readAssetText("pages.json");
        if (content == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject(content);
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject page = data.optJSONObject(key);
                StoreUtils.cacheJson(key, page);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void initStore() {
        StoreUtils.init("basic,basic");
        StoreSetup.setStoreUI(new BrowserUIIntf());
    }

    public void initTtSdk() {
        TTCustomController ttCustomController = new TTCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return false;
            }
        };
        TTAdSdk.init(StaticVarUtil.appContext, new TTAdConfig.Builder()
                .customController(ttCustomController)
                .appId(Constants.getTtAppId())
                .appName(Constants.getTtAppName())
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType()
                .useMediation(true)
                .supportMultiProcess(false)
                .build());

        // DPSdk is started only after TTAdSdk succeeds; on failure only the state is set.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void fail(int code, String msg) {
                ttInitState = 2;
                LogUtil.log(msg);
            }

            @Override
            public void success() {
                ttInitState = 1;
                AdSdkUtil.setCsjSdkReady(true);
                DPSdk.init(StaticVarUtil.appContext, "SDK_Setting_5061969.json", new DPSdkConfig.Builder().debug(true).build());
                DPSdk.start((started, msg) -> onDpStart(started, msg));
                LogUtil.log("success");
            }
            private static void onDpStart(boolean started, String msg){
            }
        });
    }

    public void initXcSdk() {
        XCAdConfig config = new XCAdConfig.Builder()
                .setDebug(false)
                .setAppId("YOUR_APP_ID")
                .setAppName("YOUR_APP_SECRET")
                .setAppKey(StaticVarUtil.channel)
                .build();
        XCAdSdk.init(StaticVarUtil.appContext, config);
        // A cached OAID is reused. Otherwise one is requested, and only a non-empty one is stored
        // in memory and under "OAIDFLAG" and then set as the channel id before checkInit; an empty
        // OAID leaves the channel id unset.
        if (StringUtil.isEmpty(StaticVarUtil.oaidCache)) {
            UMConfigure.getOaid(this, new OnGetOaidListener() {
                @Override
                public void onGetOaid(String oaid) {
                    if (!StringUtil.isEmpty(oaid)) {
                        StaticVarUtil.oaidCache = oaid;
                        SPUtil.putString("OAIDFLAG", oaid);
                        XCAdSdk.setChannelId(oaid);
                        XCAdSdk.checkInit(new XCAdSdk.Callback() {
                            @Override
                            public void fail(int i, String s) {
                            }
                            @Override
                            public void success() {
                            }});
                    }
                }});
        } else {
            XCAdSdk.setChannelId(StaticVarUtil.oaidCache);
            XCAdSdk.checkInit(new XCAdSdk.Callback() {
                @Override
                public void fail(int i, String s) {
                }
                @Override
                public void success() {
                }
            });
        }
    }

    private boolean allSdksReady(){
        // XCAdSdk is not part of this check, so the wait for the ad page does not depend on it.
        return ttInitState != 0 && gdtInitState != 0 && ksInitState != 0;
    }

    private void prepareLaunch() {
    }
}
