/* Stand-in for Tencent GDT (YLH) ad SDK's NativeExpressADView, which no public registry serves. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.enneahedron.stubs.AdPlaceholder;

/** A placeholder express ad view: render reports success, being on screen the exposure, a tap the click. */
public class NativeExpressADView extends FrameLayout {
    public interface NegativeFeedbackListener {
        void onComplainSuccess();
    }

    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        addView(AdPlaceholder.view(context, () -> listener.onADExposure(this), () -> listener.onADClicked(this)));
    }

    public void render() {
        AdPlaceholder.post(() -> listener.onRenderSuccess(this));
    }

    /**
     * The listener is dropped here, so onComplainSuccess never fires, whereas GDT calls it once a
     * user's complaint is accepted.
     */
    public void setNegativeFeedbackListener(NegativeFeedbackListener feedbackListener) {
    }

    public void destroy() {
        removeAllViews();
    }
}
