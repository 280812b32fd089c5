/*
 * A list row that, besides binding its config data, can host a native express ad from any of four
 * SDK types and render it into the row's container. Taps pass the row's data to the UI service.
 * The dislike and negative-feedback paths from the ads report the row's position through
 * AdItemCallback so the owner can remove the row.
 */
package com.lorvidor.storelib.page.e;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.BaseListItem;
import com.lorvidor.util.JsonUtil;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.talvevik.adsdk.XCAdDislike;
import com.talvevik.adsdk.XCNativeExpressAd;
import com.talvevik.adsdk.api.AdNative;

/**
 * 广告项目
 */
public class AdListItem extends BaseListItem {
    /**
     * Used both to inflate the row and as its view type, so recycled views are only reused for
     * rows of this layout.
     */
    static int layoutId = R.layout.e_aditem;

    public AdListItem(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data, layoutId);
    }

    @Override
    public void onClick() {
        // Rows built without data ignore taps.
        if (data == null) {
            return;
        }
        StoreUtils.getUIService().handleParams(data.getJsonObject());
    }

    void notifyDislike() {
        // With no callback set, dislikes are dropped.
        if (callback == null) {
            return;
        }
        callback.onDislike(this.position);
    }

    @Override
    public ViewGroup createView(View convertView) {
        // When the base returns a view, the item's data is not rebound here; only the other path
        // calls update.
        if (super.createView(convertView) != null) {
            return container;
        }
        update(this.data);
        return container;
    }

    @Override
    public void update(JsonUtil data) {
        super.update(data);
    }

    /**
     * Binds the data first, then, for a non-null ad, clears the container and adds the ad's view;
     * an object of any other type leaves the container empty.
     */
    public void update(JsonUtil data, Object adObject) {
        update(data);

        if (adObject == null) {
            return;
        }
        container.removeAllViews();

        if (adObject instanceof TTNativeExpressAd) {
            //穿山甲信息流广告
            TTNativeExpressAd bannerAd = (TTNativeExpressAd) adObject;
            // Rendered before its view is added, whereas the XC ad below is added first and
            // rendered afterwards.
            bannerAd.render();
            container.addView(bannerAd.getExpressAdView());
            bannerAd.setDislikeCallback((Activity) this.page.getContext(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    notifyDislike();
                }

                @Override
                public void onShow() {

                }

                @Override
                public void onCancel() {

                }
            });
        } else if (adObject instanceof NativeExpressADView) {
            //优量汇信息流广告
            NativeExpressADView adview = (NativeExpressADView) adObject;
            adview.render();
            container.addView(adview.getRootView());
            // The feedback listener takes no arguments, so dismissItem only forwards to
            // notifyDislike.
            adview.setNegativeFeedbackListener(() -> dismissItem());
        } else if (adObject instanceof XCNativeExpressAd) {
            //XC信息流广告
            XCNativeExpressAd bannerAd = (XCNativeExpressAd) adObject;
            container.addView(bannerAd.getExpressAdView());
            bannerAd.render();
            bannerAd.setDislikeInteractionCallback((Activity) this.page.getContext(), new XCAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    notifyDislike();
                }

                @Override
                public void onCancel() {

                }

            });
        } else if (adObject instanceof KsFeedAd) {
            //快手信息流广告
            KsFeedAd feedAd = (KsFeedAd) adObject;
            // Video does not start by itself on mobile data and plays muted.
            feedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder()
                    .dataFlowAutoStart(false)
                    .videoAutoPlayType(3)
                    .videoSoundEnable(false).build());
            feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    // The event name embeds the lowercase "adname" data value, e.g.
                    // "AD:ks:EXP:feed1:CLK".
                    AdNative.recordEvent("AD:ks:EXP:" + data.optString("adname","") + ":CLK");
                }

                @Override
                public void onAdShow() {
                    AdNative.recordEvent("AD:ks:EXP:" + data.optString("adname","") + ":SHOW");
                }

                @Override
                public void onDislikeClicked() {
                    notifyDislike();
                }

                @Override
                public void onDownloadTipsDialogShow() {

                }

                @Override
                public void onDownloadTipsDialogDismiss() {

                }
            });
            // The view arrives asynchronously and is added only on success; on failure the
            // container stays empty because it was already cleared.
            feedAd.render(new KsFeedAd.AdRenderListener() {
                @Override
                public void onAdRenderSuccess(View view) {
                    container.addView(view);
                }

                @Override
                public void onAdRenderFailed(int code, String msg) {

                }
            });
        }
    }

    private void dismissItem() {
        notifyDislike();
    }

    /**
     * Set by the list owner; null until setCallback is called.
     */
    AdItemCallback callback = null;
    public void setCallback(AdItemCallback callback) {
        this.callback = callback;
    }

    public interface AdItemCallback {
        void onDislike(int position);
    }

    @Override
    public int getViewType() {
        return layoutId;
    }
}
