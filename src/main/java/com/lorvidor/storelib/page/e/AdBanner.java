/*
 * Page element that inflates a banner container, hides it, and asks AdManager to load a banner
 * into it, sized from the container's layout params. Every ad callback passed here is empty, and
 * nothing in this class makes the container visible again.
 */
package com.lorvidor.storelib.page.e;

import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.ad.AdManager;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.DensityUtil;
import com.lorvidor.util.JsonUtil;
import com.talvevik.adsdk.XCNativeExpressAd;

import java.util.List;

public class AdBanner extends AppElemBase {
    public AdBanner(MainAppPage parent, String type, JsonUtil configData) {
        super(parent, type, configData);
    }

    @Override
    public int getViewType() {
        return R.layout.e_adbanner;
    }

    ViewGroup adContainer = null;

    /**
     * The container is built on the first call; later calls return the same instance without
     * starting another ad load.
     */
    @Override
    public ViewGroup createView(View prev) {
        if (adContainer != null) {
            return adContainer;
        }

        adContainer = (ViewGroup) page.inflateLayout(getViewType());
        applyLayout(adContainer);
        adContainer.setVisibility(View.GONE);

        // When the config yields no code ids, the hidden container is returned and no ad is
        // requested.
        List codeIds = AdManager.getInstance().parseCodeIds(data);
        if (codeIds == null) {
            return adContainer;
        }

        ViewGroup.LayoutParams lp = adContainer.getLayoutParams();
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are clamped to 0, so such a dimension is
        // requested as 0 dp and only fixed pixel sizes carry through.
        int w = Math.max(lp.width, 0);
        int h = Math.max(lp.height, 0);

        Size size = new Size(DensityUtil.pxToDp(w), DensityUtil.pxToDp(h));

        String adName = data.optString("adName", "");

        AdManager.getInstance().loadBanner(this, adName, codeIds, size, new AdManager.Callback() {
            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onListLoaded(List list) {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onListReceived(List list) {
            }

            @Override
            public void onExpressAdLoaded(XCNativeExpressAd ad) {
            }

            @Override
            public void onBatchLoaded(List list) {
            }
        });

        return adContainer;
    }
}
