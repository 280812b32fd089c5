/*
 * Drives a five-second countdown on a skip label. Each tick shows the whole seconds left, and at
 * the end the label switches to the skip text and the shared ExpressNativeAd.canSkip flag is set,
 * which other code reads.
 */
package selvidor;

import android.os.CountDownTimer;
import android.widget.TextView;

public final class CanSkipCountDownTimer extends CountDownTimer {
   public final TextView skipText;

   public CanSkipCountDownTimer(TextView skipText) {
      // 5 seconds in total, ticking every second.
      super(5000L, 1000L);
      this.skipText = skipText;
   }

   @Override
   public void onFinish() {
      this.skipText.setText("跳过");
      // The close area becomes active only once the countdown ends.
      ExpressNativeAd.canSkip = true;
   }

   @Override
   public void onTick(long millisUntilFinished) {
      // Rounds to whole seconds, e.g. 4990ms shows as "5s".
      this.skipText.setText(Math.round((float)millisUntilFinished / 1000.0F) + "s");
   }
}
