/*
 * When run, bounces the popup's content layout up 50 pixels and back twice over two seconds.
 */
package selvidor;

import android.animation.ObjectAnimator;

/**
 * 上下跳动动画
 */
public final class ShakeAnimRunnable implements Runnable {
    public final AdPopupDialog host;

    public ShakeAnimRunnable(AdPopupDialog host) {
        this.host = host;
    }

    @Override
    public final void run() {
        ObjectAnimator shakeAnim = ObjectAnimator.ofFloat(host.contentLayout, "translationY", 0f, -50f, 0f, -50f, 0f);
        shakeAnim.setDuration(2000);
        shakeAnim.start();
    }
}
