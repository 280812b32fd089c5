/*
 * List handler for the CSJ SDK. Setting the callback sends an express request for adCount ads of
 * width by height and hands the loaded list to callback.onBatchLoaded. Nothing here renders the
 * ads, so the show count depends on a later render call on each ad. Each ad gets a listener that
 * reports a click on every click and a show on each render success; a request error moves on to
 * the next handler.
 */
package com.lorvidor.storelib.ad.expresslist;

import android.app.Activity;
import android.util.Size;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lorvidor.storelib.ad.AdLoadHandler;
import com.lorvidor.storelib.ad.AdManager;

import java.util.List;

/**
 * Requests adCount express ads and passes the whole batch to the callback. Only click and render
 * listeners are set here.
 */
public class CSJExpressListAdLoadHandler extends AdLoadHandler {

    public CSJExpressListAdLoadHandler(Activity activity, int count, Size size) {
        // Takes the number of ads per request and the accepted express size.
        super(activity, count, size);
    }

    @Override
    protected String getAdType() {
        return "csj:EXP";
    }

    @Override
    public void setCallback(AdManager.Callback callback) {
        super.setCallback(callback);
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setExpressViewAcceptedSize(width, height)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // An error before any ad arrives moves on to the next handler, and nothing reaches
                // the callback.
                loadNext();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The batch goes to the callback before listeners are attached, so the receiver
                // sees ads with no listener yet set.
                if (callback != null) {
                    // With no callback set, the batch is still loaded and given listeners, but
                    // nothing receives it.
                    callback.onBatchLoaded(ads);
                }
                for (TTNativeExpressAd ttNativeExpressAd : ads) {
                    // Dismiss, show and render failure are left empty, so a failed render neither
                    // reports nor falls back.
                    ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                            reportClick();
                        }

                        @Override
                        public void onAdDismiss() {

                        }

                        @Override
                        public void onAdShow(View view, int i) {

                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {

                        }

                        // A show is reported on render success, not on onAdShow, so each rendered
                        // ad counts once as shown.
                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            reportShow();
                        }


                    });
                }
            }
        });
    }
}
