/* Stand-in for Kuaishou ad SDK's KsLoadManager (com.kwad.sdk.api), which no public registry serves. */
package com.kwad.sdk.api;

import android.content.Context;

import com.enneahedron.stubs.AdPlaceholder;

import java.util.ArrayList;
import java.util.List;

/** Loads placeholder ads for a scene with a position id; position id 0 gets onError. */
public class KsLoadManager {
    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    private static final int ERROR_NO_POS_ID = 40003;
    private final Context context;

    KsLoadManager(Context context) {
        this.context = context;
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        AdPlaceholder.post(() -> {
            if (scene.posId == 0) {
                listener.onError(ERROR_NO_POS_ID, "no position id");
                return;
            }
            List<KsFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < scene.adNum; i++) {
                ads.add(new KsFeedAd(context));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        AdPlaceholder.post(() -> {
            if (scene.posId == 0) {
                listener.onError(ERROR_NO_POS_ID, "no position id");
                return;
            }
            listener.onRequestResult(1);
            List<KsInterstitialAd> ads = new ArrayList<>();
            ads.add(new KsInterstitialAd());
            listener.onInterstitialAdLoad(ads);
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        AdPlaceholder.post(() -> {
            if (scene.posId == 0) {
                listener.onError(ERROR_NO_POS_ID, "no position id");
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }

    /**
     * The scene is ignored here and each page is the same placeholder fragment, while the Kuaishou
     * SDK builds the page for the scene's position id.
     */
    public KsFeedPage loadFeedPage(KsScene scene) {
        return AdPlaceholder.PageFragment::new;
    }

    public KsHorizontalFeedPage loadHorizontalFeedPage(KsScene scene) {
        return AdPlaceholder.PageFragment::new;
    }

    public KsHorizontalFeedPage loadHorizontalPlayFeedPage(KsScene scene) {
        return AdPlaceholder.PageFragment::new;
    }

    public KsContentPage loadContentPage(KsScene scene) {
        return AdPlaceholder.PageFragment::new;
    }
}
