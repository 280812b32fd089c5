/*
 * Banner handler for the CSJ SDK. Setting the callback stores it and at once sends a one-ad
 * express banner request for codeId at width by height. On load it shows the container, attaches
 * dislike and interaction listeners to the first ad and renders it. The render callbacks then
 * decide whether the view is added or the chain moves on through loadNext. Shows and clicks are
 * counted through the inherited reportShow and reportClick.
 */
package com.lorvidor.storelib.ad.banner;

import android.util.Size;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lorvidor.storelib.ad.AdLoadHandler;
import com.lorvidor.storelib.ad.AdManager;
import com.lorvidor.storelib.page.e.base.AppElemBase;

import java.util.List;

/**
 * Requests exactly one express banner of width by height. The view is added to the container only
 * after render succeeds.
 */
public class CSJBannerAdLoadHandler extends AdLoadHandler {

    public CSJBannerAdLoadHandler(AppElemBase elemBase, Size size) {
        // Unlike the list and video handlers, this takes the element whose view group hosts the
        // banner, along with the requested size.
        super(elemBase, size);
    }

    @Override
    protected String getAdType() {
        return "csj:BANNER";
    }

    @Override
    public void setCallback(AdManager.Callback callback) {
        // Each call sends a new request. Nothing here cancels an earlier request.
        super.setCallback(callback);
        // A new TTAdNative is created from the activity for every request.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();
        //请求广告，调用Banner广告异步请求接口
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed request falls back to the next handler, and the container's visibility
                // is not changed here.
                loadNext();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result returns without calling loadNext, so there is no
                // fallback and the container keeps its earlier visibility.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The container is shown before rendering, so it can be visible but empty until
                // onRenderSuccess adds the view.
                elemBase.getViewGroup().setVisibility(View.VISIBLE);
                // Only the first ad is used, and setAdCount(1) asks for no more.
                TTNativeExpressAd expressAd = ads.get(0);
                // The dislike dialog is bound to the activity, and its outcome acts on the same
                // view group that receives the banner.
                expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    // Choosing a dislike reason removes the banner. Cancelling only hides the
                    // container and leaves the view attached.
                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        elemBase.getViewGroup().removeAllViews();
                        elemBase.getViewGroup().setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        elemBase.getViewGroup().setVisibility(View.GONE);
                    }
                });
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        // Clicks and shows are forwarded as they come to the shared reporting in
                        // the base class.
                        reportClick();
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        reportShow();
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        // A render failure moves on to the next handler even though the container
                        // is already visible.
                        loadNext();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Render may report a null view. The ad's own view is tried before moving
                        // on to the next handler.
                        if (view == null) {
                            view = expressAd.getExpressAdView();
                        }
                        if (view != null) {
                            // The view is appended without clearing the container, so earlier
                            // views stay unless a dislike removed them.
                            elemBase.getViewGroup().addView(view);
                        } else {
                            loadNext();
                        }
                    }
                });
                // render is what leads to onRenderFail or onRenderSuccess; until it is called, no
                // view is added.
                expressAd.render();
            }
        });
    }
}
