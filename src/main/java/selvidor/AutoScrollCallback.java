package selvidor;

import android.os.Handler;
import android.os.Message;

public final class AutoScrollCallback implements Handler.Callback {
  public final AdBaseView target;

  public AutoScrollCallback(AdBaseView target) {
    this.target = target;
  }

  @Override
  public final boolean handleMessage(Message message) {
    // Other message codes return true so the Handler treats them as consumed. MSG_AUTO_SCROLL
    // returns false below.
    if (message.what != AdBaseView.MSG_AUTO_SCROLL) {
      return true;
    }

    // Wraps from the last page back to 0. An adapter count of 0 throws ArithmeticException.
    int nextPage = (this.target.viewPager.getCurrentItem() + 1) % this.target.viewPager.getAdapter().getCount();
    this.target.viewPager.setCurrentItem(nextPage, true);
    AdBaseView view = this.target;
    // Re-posting keeps the pages cycling until pending MSG_AUTO_SCROLL messages are removed from
    // playHandler.
    view.playHandler.sendEmptyMessageDelayed(AdBaseView.MSG_AUTO_SCROLL, view.switchIntervalMs);
    return false;
  }
}
