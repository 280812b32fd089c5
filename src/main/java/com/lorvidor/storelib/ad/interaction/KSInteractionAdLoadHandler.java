/*
 * Loads a Kuaishou interstitial ad and shows it at once when setCallback is called. The base
 * class's code id is parsed as a numeric slot id, and a one-ad scene is requested from the SDK
 * load manager. The first returned ad is bound to a listener that reports shows and clicks and
 * passes closing on to the callback. All three failure paths use the same fallback: an unparseable
 * id, a missing load manager, or a request error. That fallback calls loadNext(), and if it
 * returns false, the callback's onLoadSuccess is called.
 */
package com.lorvidor.storelib.ad.interaction;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.lorvidor.storelib.ad.AdLoadHandler;
import com.lorvidor.storelib.ad.AdManager;

import java.util.List;

public class KSInteractionAdLoadHandler extends AdLoadHandler {
    public KSInteractionAdLoadHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void setCallback(AdManager.Callback callback) {
        super.setCallback(callback);
        // The initial zero is never sent. For example, a code id of "abc" makes parseLong throw,
        // and the method returns through the fallback before any request is made.
        long slotId = 0L;
        try{
            slotId = Long.parseLong(codeId);
        }catch (Exception e){
            // If loadNext() returns false, onLoadSuccess is still raised, so the caller gets a
            // completion event even though no ad is shown.
            if(!loadNext()){
                if(callback!=null){
                    callback.onLoadSuccess();
                }
            }
            return;
        }
        // adNum(1) asks for a single ad, which matches the use of only the first list element
        // below.
        KsScene scene = new KsScene.Builder(slotId).adNum(1).build();
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // A null load manager takes the same fallback as an unparseable slot id.
        if(loadManager!=null){
            loadManager.loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
                @Override
                public void onError(int i, String s) {
                    if(!loadNext()){
                        if(callback!=null){
                            callback.onLoadSuccess();
                        }
                    }
                }

                @Override
                public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                    // A null or empty list ends silently: nothing is shown, loadNext() is not
                    // called and the callback gets no event.
                    if(list!=null && list.size()>0){
                        KsInterstitialAd ad = list.get(0);
                        // The video plays with sound off.
                        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                                .videoSoundEnable(false)
                                .build();
                        ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                reportClick();
                            }

                            @Override
                            public void onAdShow() {
                                reportShow();
                            }

                            @Override
                            public void onAdClosed() {
                                if(callback!=null){
                                    callback.onAdClosed();
                                }
                            }

                            @Override
                            public void onPageDismiss() {

                            }

                            @Override
                            public void onVideoPlayError(int code, int extra) {

                            }

                            @Override
                            public void onVideoPlayEnd() {

                            }

                            @Override
                            public void onVideoPlayStart() {

                            }

                            @Override
                            public void onSkippedAd() {

                            }
                        });
                        // The ad is shown the moment it loads, on the activity held by the base
                        // class.
                        ad.showInterstitialAd(activity, config);
                    }

                }

                @Override
                public void onRequestResult(int i) {

                }
            });
        } else {
            if(!loadNext()){
                if(callback!=null){
                    callback.onLoadSuccess();
                }
            }
        }
    }



    @Override
    protected String getAdType() {
        return "ks:INTER";
    }
}
