/*
 * Starts four ad and content SDKs, then builds a screen from the store library and shows one page
 * in it. onCreate calls StaticVarUtil.initApp before the SDK init methods, and those methods all
 * read StaticVarUtil.appContext. It then finds the page and frame views and sets up the store: a
 * UI hook for install checks, an element factory for the "test" type, and an API call whose finish
 * step hides the page and opens the frame's page. The pause, resume and destroy callbacks pass
 * each event on to both the page and the frame.
 */
package com.lorvidor.storelib_aar;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.lorvidor.storelib.StoreSetup;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib.service.impl.DefaultStoreUIImpl;
import com.lorvidor.storelib.util.StoreAPI;
import com.lorvidor.util.APKUtil;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.LogUtil;
import com.lorvidor.util.StaticVarUtil;
import com.qq.e.comm.managers.GDTAdSdk;
import com.talvevik.adsdk.XCAdConfig;
import com.talvevik.adsdk.XCAdSdk;

public class MainActivity extends FragmentActivity{

    MainAppPage appPage;
    MainAppFrame appFrame;

    /**
     * Static, unlike the other init methods; it runs init with a built config and then calls start
     * at once, and both start callbacks are empty.
     */
    public static void initKsSdk() {
        KsAdSDK.init(StaticVarUtil.appContext, new SdkConfig.Builder()
                .appId("YOUR_KS_APP_ID")
                .appName("Demo App")
                .showNotification(true)
                .debug(true)
                .setStartCallback(new KsInitCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                })
                .build());

        KsAdSDK.start();
    }

    /**
     * Splits setup into initWithoutStart and a separate start call, and both result callbacks do
     * nothing.
     */
    public void initGdtSdk() {
        GDTAdSdk.initWithoutStart(StaticVarUtil.appContext, "YOUR_GDT_APP_ID");
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {

            }

            @Override
            public void onStartFailed(Exception e) {

            }
        });
    }

    public void initTtSdk(){
        TTAdSdk.init(StaticVarUtil.appContext, new TTAdConfig.Builder()
                .appId("YOUR_TT_APP_ID")
                .appName("Sample App")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType()
                .useMediation(true)
                .supportMultiProcess(false)
                .build());
        // The content SDK (DPSdk) is set up only inside this success callback, so if the ad SDK
        // fails to start, DPSdk is never set up and the fail branch just logs the message.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                DPSdk.init(StaticVarUtil.appContext, "SDK_Setting_5061969.json",
                        new DPSdkConfig
                                .Builder()
                                .debug(true)
                                .build());

                LogUtil.log("success");
                DPSdk.start(new DPSdk.StartListener() {
                    @Override
                    public void onStartComplete(boolean success, String msg) {
                        // Prints the flag and message joined by a colon, for example "true:ok" or
                        // "false:" plus the error text.
                        System.out.println(success+":"+msg);
                    }
                });
            }

            @Override
            public void fail(int code, String msg) {
                LogUtil.log(msg);
            }
        });
    }

    /**
     * Only init is called, with no start step, and the app key is taken from
     * StaticVarUtil.channel.
     */
    public void initXcSdk(){
        XCAdSdk.init(StaticVarUtil.appContext, new XCAdConfig.Builder()
                .setDebug(false)
                .setAppId("YOUR_XC_APP_ID")
                .setAppName("YOUR_XC_APP_KEY")
                .setAppKey(StaticVarUtil.channel)
                .build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StaticVarUtil.initApp(this.getApplicationContext());
        LogUtil.setConsoleEnabled(true);
        initXcSdk();
        initGdtSdk();
        initTtSdk();
        initKsSdk();

        // The SDKs are set up before super.onCreate, and setContentView must come before the
        // findViewById calls below or they would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        appPage=findViewById(R.id.testAppPage);
        appFrame=findViewById(R.id.testAppFrame);

        // The OAID cache is set before StoreUtils.init, so store code sees a value from the start.
        StaticVarUtil.oaidCache="oaid";
        StoreUtils.init("basic,basic");
        StoreSetup.setStoreUI(new StoreUIIntf());
        // Each element the store builds goes through createPageElement, which supports only the
        // "test" type.
        StoreUtils.registerElement((owner, tag, config)->{return createPageElement(owner,tag,config);});
        // StoreAPI.loadConfig runs in onStart; only in onFinish is appPage hidden and the frame's "test"
        // page shown.
        StoreUtils.runApiCall(this, new StoreUtils.APICallIntf() {
            @Override
            public void onStart() {
                StoreAPI.loadConfig();
            }
            @Override
            public void onFinish() {
                appPage.setVisibility(View.GONE);
                appFrame.openPage("test");
            }
        });

    }

    /**
     * An inner class, so each instance belongs to this activity.
     */
    class StoreUIIntf extends DefaultStoreUIImpl{

        // Opens the unknown-sources settings when APK installs are not yet allowed.
        @Override
        public boolean canInstallApks(Context context) {
            // When the base check already allows installs, it returns true and opens no settings
            // screen; otherwise it returns false even if the user then grants the permission, so
            // the caller has to ask again.
            if (super.canInstallApks(context)) {
                return true;
            }
            APKUtil.openPackageSettings(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, StaticVarUtil.packageName);
            return false;
        }
    }

    private static AppElemBase createPageElement(MainAppPage page,String type,JsonUtil config){
        // Putting the literal first keeps a null type safe: null or any other type gives null
        // instead of throwing.
        return "test".equals(type) ? new TestElement(page, type, config) : null;
    }

    /**
     * Every lifecycle hook is empty and hasMoreData returns false, so the element shows a fixed
     * view and never asks for more data.
     */
    static class TestElement extends AppElemBase{

        protected TestElement(MainAppPage page, String type, JsonUtil config) {
            super(page, type, config);
        }

        @Override
        public void onStartWork() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoadData() {

        }

        @Override
        public void onDataLoaded() {

        }

        @Override
        public boolean hasMoreData() {
            return false;
        }

        @Override
        public ViewGroup createView(View parent) {
            // Inflates the same layout the activity uses as its content, through the owning page,
            // and the cast relies on that layout's root being a ViewGroup.
            return (ViewGroup) page.inflateLayout(R.layout.activity_test);
        }


    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Runs after super.onDestroy, and the frame is refreshed here instead of destroyed.
        appPage.destroyAll();
        appFrame.refreshPages();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Pause and resume are passed to the page and the frame in the same order, after the
        // superclass call.
        appPage.pauseAll();
        appFrame.pauseAllPages();
    }
    @Override
    public void onResume(){
        super.onResume();
        appPage.resumeAll();
        appFrame.resumeAllPages();
    }
}
