package selvidor;

import com.talvevik.adsdk.activity.InteractionViewActivity;
import com.talvevik.adsdk.api.NativeExpressAd;

/**
 * 接口回调
 */
public final class InteractionAdCallback implements NativeExpressAd.InteractionAdCallback {
    public final InteractionViewActivity activity;

    public InteractionAdCallback(InteractionViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResume() {
        AdLogger.log("onResume");

        // Each return to the activity clears the click flag.
        ExpressNativeAd.isClicked = false;
    }

    @Override
    public final void onPause() {
        AdLogger.log("onPause");
        if (ExpressNativeAd.skipTimer != null) {
            // Finishing early allows closing at once; the timer is then cancelled
            // and dropped, so this runs only once.
            ExpressNativeAd.skipTimer.onFinish();
            ExpressNativeAd.skipTimer.cancel();
            ExpressNativeAd.skipTimer = null;
        }
    }
}
