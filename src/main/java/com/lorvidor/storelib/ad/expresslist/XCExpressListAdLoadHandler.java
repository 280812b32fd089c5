/*
 * Fetches adCount native express ads of type 5 from the XC SDK. On the UI thread it passes the
 * list to the callback's onListReceived, then gives each ad a listener that reports clicks and
 * shows. setCallback starts the request, and an error calls loadNext. This handler neither renders
 * the ads nor places their views.
 */
package com.lorvidor.storelib.ad.expresslist;

import android.app.Activity;
import android.util.Size;
import android.view.View;

import com.lorvidor.storelib.ad.AdLoadHandler;
import com.lorvidor.storelib.ad.AdManager;
import com.lorvidor.util.StaticVarUtil;
import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.XCAdSdk;
import com.talvevik.adsdk.XCNativeExpressAd;

import java.util.List;

public class XCExpressListAdLoadHandler extends AdLoadHandler {

    public XCExpressListAdLoadHandler(Activity activity, int count, Size size) {
        super(activity, count, size);
    }

    @Override
    protected String getAdType() {
        return "xc:EXP";
    }

    @Override
    public void setCallback(AdManager.Callback callback) {
        super.setCallback(callback);
        XCAdNative xcAdNative = XCAdSdk.getManager().createAdNative(StaticVarUtil.appContext);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setSlotId(codeId)
                .setAdType(5)
                .setWidth(width)
                .setHeight(height)
                .setAdCount(adCount)
                .build();
        // Debug mode is switched on only when lastItem is set.
        XCAdSdk.setDebugMode(lastItem);
        //请求广告
        xcAdNative.fetchNativeExpressAd(adSlot, new XCAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                loadNext();//加载失败请求下一个
            }

            @Override
            public void onNativeExpressAdLoad(final List<XCNativeExpressAd> ads) {
                // Everything below, including the callback, runs on the main thread.
                activity.runOnUiThread(() -> {
                    // onListReceived is called before the null check below, so it also runs when
                    // ads is null.
                    if (callback != null) {
                        callback.onListReceived(ads);
                    }
                    if (ads == null) {
                        return;
                    }
                    //绑定广告的回调接口
                    for (XCNativeExpressAd ad : ads) {
                        ad.setExpressInteractionListener(new XCNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int i) {
                                reportClick();
                            }

                            @Override
                            public void onAdShow(View view, int i) {
                                reportShow();
                            }

                            // Render results are ignored, so a render failure does not lead to
                            // loadNext.
                            @Override
                            public void onRenderFail(View view, String s, int i) {

                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {

                            }
                        });
                    }
                });
            }
        });
    }
}
