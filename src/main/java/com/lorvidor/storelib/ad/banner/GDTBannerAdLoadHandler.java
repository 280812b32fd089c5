/*
 * Loads one banner through the GDT UnifiedBannerView into the element's view group. The group is
 * shown when an ad arrives, and emptied and hidden when the user closes it. Exposures and clicks
 * go to reportShow and reportClick, and no fill goes to loadNext. Loading starts as soon as
 * setCallback runs, right after the base setup.
 */
package com.lorvidor.storelib.ad.banner;

import android.util.Log;
import android.util.Size;
import android.view.View;

import com.lorvidor.storelib.ad.AdLoadHandler;
import com.lorvidor.storelib.ad.AdManager;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GDTBannerAdLoadHandler extends AdLoadHandler {

    public GDTBannerAdLoadHandler(AppElemBase elemBase, Size size) {
        super(elemBase, size);
    }

    @Override
    protected String getAdType() {
        // Tag for the base class, written as network prefix and format suffix like the other
        // handlers' tags.
        return "gdt:BANNER";
    }

    @Override
    public void setCallback(AdManager.Callback callback) {
        // Base setup runs first, because the view below is built from activity and codeId.
        super.setCallback(callback);
        UnifiedBannerView bv = new UnifiedBannerView(activity, codeId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // No fill passes the slot on through loadNext and shows nothing.
                loadNext();
            }

            @Override
            public void onADReceive() {
                Log.v("TAG", "gdt banner onADReceive");
                elemBase.getViewGroup().setVisibility(View.VISIBLE);
            }

            @Override
            public void onADExposure() {
                Log.v("TAG", "gdt banner onADExposure");
                reportShow();
            }

            @Override
            public void onADClosed() {
                Log.v("TAG", "gdt banner onADClosed");
                // Removing the view and setting GONE collapses the slot so it takes no space after
                // the close.
                elemBase.getViewGroup().removeAllViews();
                elemBase.getViewGroup().setVisibility(View.GONE);
            }

            @Override
            public void onADClicked() {
                reportClick();
            }

            @Override
            public void onADLeftApplication() {

            }
        });
        // The view is attached before loadAD, so the banner renders inside the element's group.
        elemBase.getViewGroup().addView(bv);
        bv.loadAD();
    }
}
