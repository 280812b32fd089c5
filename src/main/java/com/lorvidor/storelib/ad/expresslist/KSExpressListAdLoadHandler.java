/*
 * Requests feed ads from the KS SDK for the position id held in codeId and hands a non-empty batch
 * to onBatchLoaded. Two setup failures skip the request: a codeId that is not a number, and a null
 * load manager. Both go to loadNext, and if that returns false the callback gets onLoadSuccess. An
 * empty result or an SDK error also goes to loadNext.
 */
package com.lorvidor.storelib.ad.expresslist;

import android.app.Activity;
import android.util.Size;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.lorvidor.storelib.ad.AdLoadHandler;
import com.lorvidor.storelib.ad.AdManager;

import java.util.List;

public class KSExpressListAdLoadHandler extends AdLoadHandler {

    public KSExpressListAdLoadHandler(Activity activity, int count, Size size) {
        super(activity, count, size);
    }

    @Override
    protected String getAdType() {
        return "ks:EXP";
    }

    @Override
    public void setCallback(AdManager.Callback callback) {
        super.setCallback(callback);
        long posId = 0;
        try {
            // codeId must parse as a decimal long. For example, "12345" gives 12345, while null or
            // "abc" throws and this handler is skipped.
            posId = Long.parseLong(codeId);
        } catch (Exception e) {
            // When loadNext returns false, the callback is told onLoadSuccess instead. The same
            // branch repeats below for a missing load manager.
            if (!loadNext()) {
                if (callback != null) {
                    callback.onLoadSuccess();
                }
            }
            return;
        }
        KsScene scene = new KsScene.Builder(posId)
                .adNum(adCount)
                .width(width)
                .height(height)
                .build();
        KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
        // A null load manager is handled exactly like an unparsable position id.
        if (ksLoadManager == null) {
            if (!loadNext()) {
                if (callback != null) {
                    callback.onLoadSuccess();
                }
            }
            return;
        }
        ksLoadManager.loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onFeedAdLoad(List<KsFeedAd> ksFeedAds) {
                // Here loadNext's return value is ignored, unlike in the two setup failures above.
                if (ksFeedAds == null || ksFeedAds.isEmpty()) {
                    loadNext();
                    return;
                }
                if (callback != null) {
                    callback.onBatchLoaded(ksFeedAds);
                }
            }

            @Override
            public void onError(int i, String s) {
                loadNext();
            }
        });
    }
}
