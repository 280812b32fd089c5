/*
 * Splash-ad session that builds its full-screen SplashAdView once, on the main thread, and shows
 * it in a caller's container. It shares a countdown timer with that view. showSplashView fires the
 * load callbacks, reports the show trackers and starts playback. onInteraction, guarded by
 * finished, stops the timer and playback, calls the listener, triggers the ad click and reports
 * the close trackers. setSplashAdListener must be called first, because both of these methods use
 * listener without a null check.
 */
package selvidor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.XCNativeAd;
import com.talvevik.adsdk.XCSplashAd;

import java.util.Timer;

public final class SplashAd extends AdBaseView implements XCSplashAd {
    public final XCAdNative.XCSplashAdListener adListener;
    public TextView skipView;
    public XCSplashAd.SplashAdListener listener;
    /**
     * Guards onInteraction so that its listener calls and reporting run at most once.
     */
    public boolean finished = false;
    /**
     * SplashAdView reads this to label the skip button: 5000 ms rounds to "5s".
     */
    public int countdownMillis = 5000;
    /**
     * There is one Timer per splash. A cancelled java.util.Timer accepts no new tasks, so the
     * countdown can run only once.
     */
    public final Timer timer = new Timer();
    public final ActionClickListener clickListener = new ActionClickListener(this);

    @Override
    public final void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public SplashAd(AdSlot adSlot, XCNativeAd ad, XCAdNative.XCSplashAdListener listener) {
        this.adSlot = adSlot;
        this.ad = ad;
        this.adListener = listener;
    }

    public final View createSplashView() {
        // Off the main thread nothing is built, and showSplashView reports the null result as an
        // error.
        if (!DeviceUtil.isMainThread()) {
            return null;
        }
        // The view is cached, so repeated calls return the same instance.
        if (adView != null) {
            return adView;
        }
        this.adView = new SplashAdView(this);
        return adView;
    }

    @Override
    public final void onInteraction() {
        if (this.finished) return;
        this.finished = true;
        this.timer.cancel();

        this.skipView.setText("跳过");
        this.setPlaying(false);
        listener.onSplashLoaded(this);
        this.listener.onSplashCountdown(this, 3);

        ((NativeAdData) ad).onAdClick(this);
        NativeAdData nativeAd = (NativeAdData) ad;
        nativeAd.reportUrls(nativeAd.adView, ad.closeTrackers);
    }

    @Override
    public final void showSplashView(ViewGroup container) {
        if (!DeviceUtil.isMainThread()) {
            adListener.onSplashAdError(this, new AdErrorImpl(-1, "not in main thread"));
            return;
        }
        View view = createSplashView();
        if (view == null) {
            adListener.onSplashAdError(this, new AdErrorImpl(-1, "not in main thread"));
            return;
        }

        // The container is emptied first, so the splash becomes its only child and fills it in
        // both directions.
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adListener.onSplashAdLoad(this);
        this.listener.onSplashClosed(this);
        ((NativeAdData) ad).reportUrls(this, ad.showTrackers);
        this.setPlaying(true);
    }
}
