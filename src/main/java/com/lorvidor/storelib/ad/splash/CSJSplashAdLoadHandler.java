/*
 * Loads one CSJ splash ad into the element's view group as one link in a chain of ad load
 * handlers. Everything starts in setCallback: it stores the callback, checks that the SDK is
 * ready, builds an AdSlot and requests the ad. The listener then either mounts the rendered view
 * or falls back. On every failure path the handler first tries loadNext(), and only when that
 * returns false does it call onLoadSuccess so the caller can finish. A shown ad calls onLoadFailed
 * and reports the show, and closing the ad calls onLoadSuccess.
 */
package com.lorvidor.storelib.ad.splash;

import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lorvidor.storelib.ad.AdLoadHandler;
import com.lorvidor.storelib.ad.AdManager;
import com.lorvidor.storelib.ad.AdSdkUtil;
import com.lorvidor.storelib.page.e.base.AppElemBase;

public class CSJSplashAdLoadHandler extends AdLoadHandler {
    public CSJSplashAdLoadHandler(AppElemBase elemBase, Size expressSize, Size imageSize) {
        super(elemBase, expressSize, imageSize);
    }

    @Override
    protected String getAdType() {
        return "csj:SPLASH";
    }

    @Override
    public void setCallback(AdManager.Callback adCallback) {
        super.setCallback(adCallback);
        // Without an initialized SDK no request is made: the load passes down the chain, or at the
        // end of the chain onLoadSuccess ends the splash with nothing shown.
        if (!AdSdkUtil.isCsjInit()) {
            if (loadNext()) {
                Log.v("CSJSplashAdLoadHandler", "sdk未初始化完成，交给下一个处理器");
                return;
            }
            Log.v("CSJSplashAdLoadHandler", "sdk未初始化完成，直接关闭");
            if (adCallback != null) {
                adCallback.onLoadSuccess();
            }
            return;
        }
        TTAdManager manager = TTAdSdk.getAdManager();
        TTAdNative ttAdNative = manager.createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(expressWidth, expressHeight)
                .build();
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {


            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Log.v("CSJSplashAdLoadHandler", "onSplashLoadFail " + csjAdError.getMsg());
                loadFailed=true;
                if (loadNext()) {
                    return;
                }
                if (adCallback != null) {
                    adCallback.onLoadSuccess();
                }
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                Log.v("CSJSplashAdLoadHandler", "onSplashLoadSuccess");
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                Log.v("CSJSplashAdLoadHandler", "onSplashRenderSuccess");
                // A successful render with no ad object is treated like a failure: fall back to
                // the next handler or finish.
                if (csjSplashAd == null) {
                    if (loadNext()) {
                        return;
                    }
                    if (adCallback != null) {
                        adCallback.onLoadSuccess();
                    }
                    return;
                }
                // Show calls onLoadFailed and then reportShow, click reports a click, and close
                // calls onLoadSuccess whatever close type i carries.
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        if (adCallback != null) {
                            adCallback.onLoadFailed();
                        }
                        reportShow();
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        reportClick();
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                        if (adCallback != null) {
                            adCallback.onLoadSuccess();
                        }
                    }
                });
                View view = csjSplashAd.getSplashView();
                // addView throws IllegalStateException for a view that already has a parent, so
                // the splash view is detached first. The container is then cleared so the ad is
                // its only child.
                removeFromParent(view);
                elemBase.getViewGroup().removeAllViews();
                elemBase.getViewGroup().addView(view);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Log.v("CSJSplashAdLoadHandler", "onSplashRenderFail " + csjAdError.getMsg());
                // loadFailed is private and is only ever set to true, so every render failure
                // after a load failure on this instance is ignored, not just the first one.
                if(loadFailed){
                    return;
                }
                if (loadNext()) {
                    return;
                }
                if (adCallback != null) {
                    adCallback.onLoadSuccess();
                }
            }
        }, 3000);
    }

    /**
     * Detaches the view only when its parent is a ViewGroup; a null view or a view with no parent
     * is left as it is.
     */
    private void removeFromParent(View view) {
        if (view != null) {
            ViewParent vp = view.getParent();
            if (vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(view);
            }
        }
    }
    // set once loading failed, so a later render failure is not handled twice
    private boolean loadFailed;
}
