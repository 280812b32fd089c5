/*
 * Five-second countdown for the skip label that ticks once a second. At the end, or when onFinish
 * is called early, the ad is allowed to close and the label reads skip.
 */
package selvidor;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时
 */
public final class SkipCountDownTimer extends CountDownTimer {
    public final TextView textView;

    public SkipCountDownTimer(TextView textView) {
        super(5000, 1000);
        this.textView = textView;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Rounds the remaining time to whole seconds, so 4999 ms shows as 5s.
        textView.setText(Math.round((float) millisUntilFinished / 1000) + "s");
    }

    @Override
    public final void onFinish() {
        ExpressNativeAd.canClose = true;
        textView.setText("跳过");
    }
}
