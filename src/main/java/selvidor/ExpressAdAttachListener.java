/*
 * Attach-state listener that keeps item.playing in step with the window attachment of the view it
 * is registered on: true while attached and false after detach, logging each change with the ad
 * title.
 */
package selvidor;

import android.view.View;

public final class ExpressAdAttachListener implements View.OnAttachStateChangeListener {

    public final ExpressNativeAd item;

    public ExpressAdAttachListener(ExpressNativeAd item) {
        this.item = item;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        item.playing = true;
        AdLogger.log(item.ad.title + ">>>>>>>>>>>>>>>>>>>>>>>>>>onViewAttachedToWindow");
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        item.playing = false;
        AdLogger.log(item.ad.title + ">>>>>>>>>>>>>>>>>>>>>>>>>>onViewDetachedFromWindow");
    }

}
