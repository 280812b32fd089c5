/*
 * Copies each animated float value onto a TextView's text size, letting a ValueAnimator scale the
 * text.
 */
package selvidor;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class TextSizeUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final TextView textView;

    public TextSizeUpdater(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // This needs a float-valued animator. setTextSize reads the value as sp.
        float val = (float) valueAnimator.getAnimatedValue();
        this.textView.setTextSize(val);
    }
}
