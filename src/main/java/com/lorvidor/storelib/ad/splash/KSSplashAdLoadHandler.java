/*
 * Loads a KS splash screen ad into the element's container, or hands the load down the handler
 * chain. setCallback checks SDK initialization, turns codeId into a numeric position id, builds a
 * one-ad KsScene sized width by height, and asks the load manager for the ad. On load it builds
 * the ad view, reports the show, replaces the container's content with the full-size view and
 * calls onLoadFailed. The end of the show or a skip calls onLoadSuccess. Each failure point tries
 * loadNext() first and calls onLoadSuccess only if that returns false.
 */
package com.lorvidor.storelib.ad.splash;

import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lorvidor.storelib.ad.AdLoadHandler;
import com.lorvidor.storelib.ad.AdManager;
import com.lorvidor.storelib.ad.AdSdkUtil;
import com.lorvidor.storelib.page.e.base.AppElemBase;

public class KSSplashAdLoadHandler extends AdLoadHandler {
    public KSSplashAdLoadHandler(AppElemBase elemBase, Size size) {
        super(elemBase, size);
    }

    @Override
    protected String getAdType() {
        return "ks:SPLASH";
    }

    @Override
    public void setCallback(AdManager.Callback adCallback) {
        super.setCallback(adCallback);
        if (!AdSdkUtil.isKsInit()) {
            if (loadNext()) {
                Log.v("KSSplashAdLoadHandler", "sdk未初始化完成，交给下一个处理器");
                return;
            }
            if (adCallback != null) {
                adCallback.onLoadSuccess();
            }
            return;
        }
        long posId;
        // The scene needs a numeric position id. A codeId of "123" parses to 123L, while a
        // non-numeric or null codeId throws, and the load goes to the next handler instead.
        try {
            posId = Long.parseLong(codeId);
        } catch (Exception e) {
            if (loadNext()) return;
            if (adCallback != null) {
                adCallback.onLoadSuccess();
            }
            return;
        }
        KsScene scene = new KsScene.Builder(posId)//广告位Id
                .adNum(1)// 请求广告数量
                .width(width)
                .height(height)
                .build();
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // A null load manager is handled as a failed load instead of being dereferenced.
        if (loadManager == null) {
            if (loadNext()) return;
            if (adCallback != null) {
                adCallback.onLoadSuccess();
            }
            return;
        }
        loadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int i, String s) {
                if (loadNext()) {
                    return;
                }
                if (adCallback != null) {
                    adCallback.onLoadSuccess();
                }
            }

            @Override
            public void onRequestResult(int adNumber) {
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                // A null ad takes the same fallback as a load error.
                if (ksSplashScreenAd == null) {
                    if (loadNext()) {
                        return;
                    }
                    if (adCallback != null) {
                        adCallback.onLoadSuccess();
                    }
                    return;
                }
                // getView takes the activity and an interaction listener. In that listener, both
                // the end of the show and a skip end the splash with onLoadSuccess.
                View view = ksSplashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        reportClick();
                    }

                    @Override
                    public void onAdShowStart() {
                    }

                    @Override
                    public void onAdShowEnd() {
                        if (adCallback != null) {
                            adCallback.onLoadSuccess();
                        }
                    }

                    @Override
                    public void onAdShowError(int i, String s) {
                        if (loadNext()) {
                            return;
                        }
                        if (adCallback != null) {
                            adCallback.onLoadSuccess();
                        }
                    }

                    @Override
                    public void onSkippedAd() {
                        if (adCallback != null) {
                            adCallback.onLoadSuccess();
                        }
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                    }

                    @Override
                    public void onDownloadTipsDialogCancel() {

                    }
                });
                // The show is reported as soon as the view is built, ahead of the SDK's own
                // onAdShowStart, which is left empty.
                reportShow();
                // Clearing the container first makes the ad its only child, and MATCH_PARENT makes
                // the ad fill it.
                elemBase.getViewGroup().removeAllViews();
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                ));
                elemBase.getViewGroup().addView(view);
                // Called last, after the view is already in the container.
                if (adCallback != null) {
                    adCallback.onLoadFailed();
                }
            }
        });
    }
}
