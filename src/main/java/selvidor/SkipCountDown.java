package selvidor;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 5 s countdown ticking each second. When it finishes, the text returns to "跳过" and canClose is
 * set.
 */
public final class SkipCountDown extends CountDownTimer {
    public final TextView skipText;

    public SkipCountDown(TextView textView) {
        super(5000L, 1000L);
        skipText = textView;
    }

    @Override
    public final void onFinish() {
        skipText.setText("跳过");
        ExpressNativeAd.canClose = true;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Rounds to the nearest second, so 4990 ms shows "5s".
        skipText.setText(Math.round(millisUntilFinished / 1000.0f) + "s");
    }
}
