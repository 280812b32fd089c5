/*
 * Loads a list of native express ad views from the GDT SDK and hands a non-empty list to the
 * callback's onListLoaded. The request size comes from the base width and height, and the number
 * of ads from adCount. A null or empty list and onNoAD both go to loadNext. Exposure and click on
 * any view in the list are reported through reportShow and reportClick. The render, close and
 * leave callbacks do nothing.
 */
package com.lorvidor.storelib.ad.expresslist;

import android.app.Activity;
import android.util.Size;

import com.lorvidor.storelib.ad.AdLoadHandler;
import com.lorvidor.storelib.ad.AdManager;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GDTExpressListAdLoadHandler extends AdLoadHandler {

    public GDTExpressListAdLoadHandler(Activity activity, int count, Size size) {
        super(activity, count, size);
    }

    @Override
    protected String getAdType() {
        return "gdt:EXP";
    }

    @Override
    public void setCallback(AdManager.Callback callback) {
        super.setCallback(callback);
        // ADSize is built from the width and height the base class holds.
        ADSize adSize = new ADSize(width, height);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, codeId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Only a non-empty list counts as a result. For example, an empty list is treated
                // like onNoAD and goes to loadNext.
                if (list != null && !list.isEmpty()) {
                    if (callback != null) {
                        callback.onListLoaded(list);
                    }
                } else {
                    loadNext();
                }
            }

            // A render failure on a single view comes after the list was delivered, so it does
            // not move on to the next handler.
            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            // Every view in the list shares this one listener, so exposures are not told apart by
            // view.
            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                reportShow();
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                reportClick();
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onNoAD(AdError adError) {
                loadNext();
            }
        });
        // Loading begins only here, after the listener is in place, and asks for adCount ads.
        nativeExpressAD.loadAD(adCount);
    }
}
