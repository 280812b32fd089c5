/* Stand-in for Tencent GDT (YLH) ad SDK's NativeExpressAD, which no public registry serves. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.enneahedron.stubs.AdPlaceholder;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onNoAD(AdError error);
    }

    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        // The size argument is ignored here, so every view gets the placeholder's own layout,
        // whereas GDT renders each express ad at the requested size.
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** Delivers count placeholder views, or onNoAD without a position id. */
    public void loadAD(int count) {
        AdPlaceholder.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(AdError.NO_POS_ID);
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                views.add(new NativeExpressADView(context, listener));
            }
            listener.onADLoaded(views);
        });
    }
}
