/*
 * Requests an XC native express ad in interstitial form and shows it on the UI thread as soon as
 * it loads. setCallback starts the preload, and a load error calls loadNext(). A successful load
 * hands the list to showExpressAd. That method destroys any ad still held in expressAd, binds
 * listeners through bindExpressAd and bindDislike, and then displays the new ad. Only the
 * interaction listener feeds the base class and the callback: it reports shows and clicks and
 * turns a dismissal into onAdClosed. The express and dislike listeners only log.
 */
package com.lorvidor.storelib.ad.interaction;

import android.app.Activity;
import android.view.View;

import com.lorvidor.storelib.ad.AdLoadHandler;
import com.lorvidor.storelib.ad.AdManager;
import com.lorvidor.util.LogUtil;
import com.lorvidor.util.StaticVarUtil;
import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdDislike;
import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.XCAdSdk;
import com.talvevik.adsdk.XCNativeExpressAd;

import java.util.List;

/**
 * <p>
 * 功能说明: 悬彩插屏广告
 * <p>
 */
public class XCInteractionAdLoadHandler extends AdLoadHandler {
    /**
     * Holds the ad that is currently shown, so a later load or a click can destroy it. It is null
     * until the first successful load.
     */
    XCNativeExpressAd expressAd = null;

    public XCInteractionAdLoadHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void setCallback(AdManager.Callback callback) {
        super.setCallback(callback);
        XCAdNative adNative = XCAdSdk.getManager().createAdNative(StaticVarUtil.appContext);
        // The slot asks for one ad of type 2, and only the first element of the result is used.
        AdSlot adSlot = new AdSlot.Builder().setSlotId(codeId).setAdType(2).setAdCount(1).build();
        XCAdSdk.setDebugMode(lastItem);
        adNative.preloadNativeExpressAd(adSlot, new XCAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.log("onError:" + code + ", " + msg);
                loadNext();
            }

            @Override
            public void onNativeExpressAdLoad(List<XCNativeExpressAd> ads) {
                // An empty result stops here without calling loadNext(), so neither a fallback nor
                // a callback event follows.
                if (ads == null || ads.isEmpty()) {
                    LogUtil.log("onNativeExpressAdLoad: ad is null!");
                    return;
                }
                // With no activity there is no UI thread to post to and no window to show in, so
                // the loaded ads are dropped.
                if(activity==null){
                    return;
                }
                // Binding and showing are posted to the activity's UI thread, where view work has
                // to run.
                activity.runOnUiThread(()->{
                    showExpressAd(ads, callback);
                });
            }

            private void showExpressAd(List<XCNativeExpressAd> ads, AdManager.Callback callback) {
                // The previous ad is destroyed before its reference is replaced, so only one ad is
                // held at a time.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = ads.get(0);
                // Listeners are bound before showInteractionExpressAd, so the first show event is
                // reported.
                bindExpressAd(activity, expressAd, callback);
                expressAd.showInteractionExpressAd(activity);
            }
        });
    }

    private void bindExpressAd(Activity activity, XCNativeExpressAd expressAd, AdManager.Callback callback) {
        expressAd.setAdInteractionListener(new XCNativeExpressAd.AdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                reportClick();
                // Destroys through the outer field rather than the parameter. The two are the same
                // object unless a newer load has already replaced it.
                XCInteractionAdLoadHandler.this.expressAd.destroy();
            }

            @Override
            public void onAdShow(View view, int type) {
                reportShow();
            }

            @Override
            public void onAdDismiss() {
                if(callback!=null){
                    callback.onAdClosed();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {

            }
        });
        // These express callbacks only log; reporting is done by the interaction listener bound
        // above.
        expressAd.setExpressInteractionListener(new XCNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtil.log("渲染成功");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.log(msg + " code:" + code);
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtil.log("广告展示");
            }

            @Override
            public void onAdClicked(View view, int type) {
                LogUtil.log("广告被点击");
            }
        });
        bindDislike(activity, expressAd);
    }

    private void bindDislike(Activity activity, XCNativeExpressAd ad) {
        ad.setDislikeInteractionCallback(activity, new XCAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                LogUtil.log("点击 " + value);
            }

            @Override
            public void onCancel() {
                LogUtil.log("dislike onCancel");
            }
        });
    }

    @Override
    protected String getAdType() {
        return "xc:INTER";
    }
}
