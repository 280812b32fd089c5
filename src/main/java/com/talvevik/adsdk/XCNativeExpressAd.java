/*
 * Contract for an express ad whose view the implementation builds, either embedded through
 * getExpressAdView or shown as an interaction ad in an activity, and released with destroy. Render
 * success or failure, shows and clicks reach ExpressAdInteractionListener. AdInteractionListener
 * adds a dismiss event, and ExpressVideoAdListener reports play, pause, resume and progress as
 * current and duration values. Dislike choices go to an XCAdDislike callback tied to an activity.
 */
package com.talvevik.adsdk;

import android.app.Activity;
import android.view.View;

public interface XCNativeExpressAd {
    void render();

    View getExpressAdView();

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void setSlideIntervalTime(int slideIntervalTime);

    void setDislikeInteractionCallback(Activity activity, XCAdDislike.DislikeInteractionCallback callback);

    void showInteractionExpressAd(Activity activity);

    void setAdInteractionListener(AdInteractionListener listener);

    void destroy();

    public interface ExpressAdInteractionListener {
        void onAdShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);

        void onAdClicked(View view, int type);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);
    }
}
