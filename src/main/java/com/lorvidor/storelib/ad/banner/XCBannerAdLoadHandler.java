/*
 * Requests one native express ad from the XC SDK for a banner slot. On the UI thread it puts the
 * ad's view into the element's view group, hands the ad to the callback, renders it, and wires
 * click, show and dislike handling. setCallback starts the request, and showExpressAd then sets
 * the interaction listener and calls render. After that, bindDislike lets the user's dislike
 * choice empty the container. A request error goes to loadNext.
 */
package com.lorvidor.storelib.ad.banner;

import android.app.Activity;
import android.content.Context;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.storelib.ad.AdLoadHandler;
import com.lorvidor.storelib.ad.AdManager;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.LogUtil;
import com.lorvidor.util.StaticVarUtil;
import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdDislike;
import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.XCAdSdk;
import com.talvevik.adsdk.XCNativeExpressAd;

import java.util.List;

public class XCBannerAdLoadHandler extends AdLoadHandler {

    public XCBannerAdLoadHandler(AppElemBase elemBase, Size size) {
        super(elemBase, size);
    }

    @Override
    protected String getAdType() {
        return "xc:BANNER";
    }

    @Override
    public void setCallback(final AdManager.Callback callback) {
        super.setCallback(callback);
        XCAdNative xcAdNative = XCAdSdk.getManager().createAdNative(StaticVarUtil.appContext);
        // The slot asks for exactly one ad of type 1 at the base width and height. Only ads.get(0)
        // is used below.
        AdSlot adSlot = new AdSlot.Builder()
                .setSlotId(codeId)
                .setAdType(1)
                .setWidth(width)
                .setHeight(height)
                .setAdCount(1)
                .build();
        // SDK debug mode follows lastItem, the same as in the express list handler.
        XCAdSdk.setDebugMode(lastItem);
        xcAdNative.loadNativeExpressAd(adSlot, new XCAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                loadNext();
            }

            @Override
            public void onNativeExpressAdLoad(final List<XCNativeExpressAd> ads) {
                // A null or empty list ends here and nothing is shown.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                //绑定广告的回调接口
                activity.runOnUiThread(() -> {
                    XCNativeExpressAd ad = ads.get(0);
                    if (callback != null) {
                        callback.onExpressAdLoaded(ad);
                    }
                    ad.setSlideIntervalTime(3000);
                    // Clearing first keeps at most one banner view in the group when a new ad
                    // arrives.
                    elemBase.getViewGroup().removeAllViews();
                    elemBase.getViewGroup().setVisibility(View.VISIBLE);
                    elemBase.getViewGroup().addView(ad.getExpressAdView());
                    // activity is passed as the Context here. bindDislike casts it back to
                    // Activity.
                    showExpressAd(activity, elemBase.getViewGroup(), ad);
                });
            }
        });
    }

    /**
     * Sets a listener that turns SDK show and click events into reportShow and reportClick, then
     * starts rendering. The dislike callback is bound last. Render success and failure are not
     * acted on.
     */
    private void showExpressAd(Context context, ViewGroup container, XCNativeExpressAd ad) {
        //设置广告互动监听回调
        ad.setExpressInteractionListener(new XCNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //render成功
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                //render失败
            }

            @Override
            public void onAdClicked(View view, int type) {
                reportClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                reportShow();
            }

        });
        //调用render开始渲染广告
        ad.render();
        // Dislike handling is bound after render is called, using the same container the ad view
        // was added to.
        bindDislike(context, container, ad);
    }

    /**
     * context must really be an Activity, because the cast on the next line throws
     * ClassCastException otherwise.
     */
    private void bindDislike(Context context, final ViewGroup container, XCNativeExpressAd ad) {
        ad.setDislikeInteractionCallback((Activity) context, new XCAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //用户选择不喜欢原因后，移除广告展示
                container.removeAllViews();
                // enforce only changes whether a log line is written. The container is emptied in
                // both cases.
                if (enforce) {
                    LogUtil.log("模版Banner sdk强制将view关闭了");
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
