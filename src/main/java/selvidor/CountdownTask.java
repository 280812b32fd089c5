/*
 * The Timer thread only posts, so all SplashAd state and label changes happen in tick on the
 * view's thread.
 */
package selvidor;

import java.util.TimerTask;

/**
 * Ticks the splash skip label once a second and ends the splash when the countdown runs out.
 */
public final class CountdownTask extends TimerTask {
    public final SplashAdView view;
    public final long start;

    public CountdownTask(SplashAdView view, long start) {
        this.view = view;
        this.start = start;
    }

    @Override
    public final void run() {
        view.post(this::tick);
    }

    private void tick() {
        SplashAd splashAd = view.splashAd;
        if (splashAd.finished) return;
        // Time left is measured against the wall clock from start, so a late timer run does not
        // make the countdown drift. For example, countdownMillis 5000 with 1600 ms elapsed gives
        // 3400, which shows as "3s  |  跳过".
        long left = splashAd.countdownMillis - (System.currentTimeMillis() - start);
        if (left > 0) {
            splashAd.skipView.setText(String.format("%ds  |  跳过", Math.round(left / 1000f)));
            return;
        }
        // finished is set before anything else, so a tick that is already posted returns at the
        // finished check instead of ending the splash a second time.
        splashAd.finished = true;
        splashAd.timer.cancel();
        splashAd.skipView.setText("跳过");
        splashAd.setPlaying(false);
        splashAd.disableOrientation();
        splashAd.release();
        splashAd.listener.onSplashCountdown(splashAd, 0);
    }
}
