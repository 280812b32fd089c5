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
    // Other message codes return true so the Handler treats them as consumed. Code 1000 returns
    // false below.
    if (message.what != 1000) {
      return true;
    }

    // Wraps from the last page back to 0. An adapter count of 0 throws ArithmeticException.
    int nextPage = (this.target.viewPager.getCurrentItem() + 1) % this.target.viewPager.getAdapter().getCount();
    this.target.viewPager.setCurrentItem(nextPage, true);
    AdBaseView view = this.target;
    // Re-posting keeps the pages cycling until pending 1000 messages are removed from playHandler.
    view.playHandler.sendEmptyMessageDelayed(1000, view.switchIntervalMs);
    return false;
  }
}
