/* Stand-in for Tencent GDT (YLH) ad SDK's RewardVideoAD, which no public registry serves. */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.enneahedron.stubs.AdPlaceholder;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdPlaceholder.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onError(AdError.NO_POS_ID);
                return;
            }
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /** Shows the placeholder over the activity; closing it grants the reward and completes the "video". */
    public void showAD(Activity activity) {
        AdPlaceholder.showFullScreen(activity, AdPlaceholder.view(activity, () -> {
            listener.onADShow();
            listener.onADExpose();
        }, listener::onADClick), () -> {
            listener.onReward(new HashMap<>());
            listener.onVideoComplete();
            listener.onADClose();
        });
    }
}
