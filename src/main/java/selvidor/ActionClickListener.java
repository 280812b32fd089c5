package selvidor;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
  public final SplashAd target;

  public ActionClickListener(SplashAd target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    // Every click, whatever view it came from, goes to target.onInteraction.
    this.target.onInteraction();
  }
}
