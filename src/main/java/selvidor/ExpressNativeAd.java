/*
 * Wraps one loaded native ad as an express ad. loadExpressAds builds one instance per ad,
 * getExpressAdView picks a view class from the slot's ad type and the ad's template, and
 * showInteractionExpressAd places that view in a dialog or a separate activity before render
 * reports the show. Click, close and skip state, the interstitial container and the host activity
 * sit in static fields, so all instances share them. destroy stops playback and orientation,
 * closes the dialog and host activity, then detaches the view.
 */
package selvidor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.talvevik.adsdk.AdSize;
import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdDislike;
import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.XCNativeAd;
import com.talvevik.adsdk.XCNativeExpressAd;
import com.talvevik.adsdk.activity.InteractionViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/* 原生表达式广告 */
public final class ExpressNativeAd extends AdBaseView implements XCNativeExpressAd {
    /**
     * render returns early while this is null, and getExpressAdView reports render failure to it.
     */
    public XCNativeExpressAd.ExpressAdInteractionListener interactionListener;
    public XCNativeExpressAd.ExpressVideoAdListener videoAdListener;
    /**
     * Set only on the dialog path of showInteractionExpressAd, and dismissed by destroy.
     */
    public AlertDialog dialog;
    /**
     * Told about the show in render and about dismissal when the overlay's close control is used.
     */
    public XCNativeExpressAd.AdInteractionListener dismissListener;
    /**
     * Hidden, not removed, by hideOverlay; a null value is tolerated.
     */
    public FrameLayout overlayView;
    /**
     * Replaced on every createDislikeDialog call, so only the latest dialog holds the callback.
     */
    public DislikeDialog dislikeDialog;
    /**
     * Starts true; InteractiveAdOverlay sets it to false when it builds its view.
     */
    public boolean showing = true;

    /**
     * Static, so one flag is shared by every ad. render() and the interstitial's onResume reset it.
     */
    public static boolean isClicked;
    public final ExpressAdClickListener clickListener = new ExpressAdClickListener(this);
    /**
     * Holds the view for the activity started by showInteractionExpressAd; a later show overwrites
     * it.
     */
    public static FrameLayout interactionContainer;
    /**
     * When set, destroy and the overlay's close control both finish its activity.
     */
    public static InteractionAdCallback activityHolder;
    public static CountDownTimer skipTimer; // 跳过计时器
    /**
     * Read by the overlay's close handler: the overlay clears it on build and sets it at once only
     * for the image close button.
     */
    public static boolean canClose; // 是否可以关闭
    public static boolean canSkip;

    /**
     * Only stores the slot and ad; no view exists until getExpressAdView runs.
     */
    public ExpressNativeAd(AdSlot adSlot, XCNativeAd nativeAd) {
        this.adSlot = adSlot; // 设置广告位置对象
        this.ad = nativeAd; // 设置广告对象
    }

    /**
     * Reports the show in a fixed order: clears the shared click flag so the next tap counts,
     * tells the interaction and dismiss listeners with type -1, reports render success with the
     * view's size, starts playback and then sends the show trackers. Nothing happens unless both a
     * listener and a view exist, so getExpressAdView must run first.
     */
    @Override
    public final void render() {
        if (this.interactionListener == null)
            return;
        if (this.adView == null)
            return;
        isClicked = false;
        this.interactionListener.onAdShow(this.adView, -1);
        if (this.dismissListener != null) {
            this.dismissListener.onAdShow(this.adView, -1);
        }
        // Sizes are read at call time; a view that has not been laid out yet reports 0 for both.
        this.interactionListener.onRenderSuccess(this.adView, this.adView.getWidth(), this.adView.getHeight());
        setPlaying(true);
        ((NativeAdData) ad).reportUrls(this, ad.showTrackers);
    }

    /**
     * Builds a fresh view on every call and replaces the stored one. Off the main thread it
     * reports render failure with code -1 and returns null, which showInteractionExpressAd treats
     * as a stop.
     */
    @Override
    public final View getExpressAdView() {
        if (!DeviceUtil.isMainThread()) {
            if (this.interactionListener != null) {
                this.interactionListener.onRenderFail(this.adView, "not in main thread", -1);
            }
            return null;
        }
        this.adView = null;
        // Ad type 1 uses createAdView. Type 2 picks a template by ad.templateType. Type 5 picks by
        // ad.templateType only when ad.imageMode is 3, 4, 5 or 15, and otherwise uses createAdView, as every
        // other type does.
        int adType = this.adSlot.getAdType();
        if (adType != 1) {
            // For example, ad type 2 with template 202 gives a SplashAdLayout, while template 203
            // falls to the default InteractiveAdView.
            if (adType == 2) {
                switch (this.ad.templateType) {
                    case 201:
                        this.adView = new AdPopupDialog(this);
                        break;
                    case 202:
                        this.adView = new SplashAdLayout(this);
                        break;
                    case 204:
                        this.adView = new InteractiveAdOverlay(this);
                        break;
                    default:
                        this.adView = new InteractiveAdView(this);
                        break;
                }
            } else if (adType == 5) {
                // For example, imageMode 4 with template 501 gives an InteractiveCardView, while
                // imageMode 2 with the same template goes to createAdView.
                if (this.ad.imageMode == 3 || this.ad.imageMode == 4 || this.ad.imageMode == 5 || this.ad.imageMode == 15) {
                    switch (this.ad.templateType) {
                        case 103:
                            // The true flag marks this path; createAdView builds the same class
                            // with false.
                            this.adView = new NativeAdView(this, true);
                            break;
                        case 402:
                            this.adView = new InteractiveListAdView(this, true);
                            break;
                        case 501:
                            this.adView = new InteractiveCardView(this);
                            break;
                        case 502:
                            this.adView = new NativeAdAppCardView(this);
                            break;
                        case 503:
                            this.adView = new InteractiveFeedAdView(this);
                            break;
                        case 504:
                            this.adView = new InteractiveBannerAdView(this);
                            break;
                        default:
                            this.adView = new InteractiveBannerView(this);
                            break;
                    }
                } else {
                    this.adView = createAdView();
                }
            } else {
                this.adView = createAdView();
            }
        } else {
            this.adView = createAdView();
        }
        this.adView.addOnAttachStateChangeListener(new ExpressAdAttachListener(this));
        return this.adView;
    }

    @Override
    public final void setExpressInteractionListener(XCNativeExpressAd.ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public final void setSlideIntervalTime(int slideIntervalTime) {
        this.switchIntervalMs = slideIntervalTime;
    }

    @Override
    public final void setDislikeInteractionCallback(Activity activity, XCAdDislike.DislikeInteractionCallback callback) {
        // A new dialog is created first so the callback always has a non-null dialog to sit on;
        // any earlier dialog and callback are dropped.
        createDislikeDialog(activity);
        this.dislikeDialog.callback = callback;
    }

    /**
     * Each call overwrites dislikeDialog, which setDislikeInteractionCallback relies on.
     */
    public final XCAdDislike createDislikeDialog(Activity activity) {
        this.dislikeDialog = new DislikeDialog(activity, new DislikeInfoImpl());
        return this.dislikeDialog;
    }

    /**
     * Builds the view, places it, then reports the show through render. Templates -1 and 401 go
     * into a non-cancelable, untitled dialog; every other template is stored in the static
     * interactionContainer and shown by InteractionViewActivity.
     */
    @Override
    public final void showInteractionExpressAd(Activity activity) {
        View view = getExpressAdView();
        if (view == null) {
            return;
        }
        // Width -1 or 401 is shown in a non-cancelable dialog.
        if (this.ad.templateType == -1 || this.ad.templateType == 401) {
            this.dialog = new AlertDialog.Builder(activity).setCancelable(false).setView(view).create();
            // The no-title feature is requested before show(), since window features must be set
            // before the dialog's content is installed.
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.show();
        } else {
            interactionContainer = (FrameLayout) view;
            Intent intent = new Intent(AppContext.context, InteractionViewActivity.class);
            // NEW_TASK is required because the start uses the application context rather than the
            // given activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppIntents.startActivitySafely(intent, null);
        }
        // render runs on both paths, after the view has been handed to the dialog or the activity.
        render();
    }

    /**
     * Wraps each ad in an ExpressNativeAd and passes on the whole list only when every ad's
     * materials are cached. Otherwise the listener gets error -2 instead, so it receives all ads
     * or none. Shake and rotate default to true and are overridden per ad from adInfo.
     */
    public static void loadExpressAds(AdSlot adSlot, List<XCNativeAd> ads, XCAdNative.NativeExpressAdListener listener, Map<String, Object> adInfo) {
        List list = new ArrayList<>();
        boolean loaded = true;

        for (XCNativeAd ad : ads) {
            AdBaseView express = new ExpressNativeAd(adSlot, ad);
            express.shakeEnabled = true;
            express.orientationSupported = true;
            if (adInfo != null) {
                // A missing key keeps true, but a value that is not a Boolean throws
                // ClassCastException.
                express.shakeEnabled = (Boolean)adInfo.getOrDefault("shake", true);
                express.orientationSupported = (Boolean)adInfo.getOrDefault("rotate", true);
            }
            // Example: with three ads where the second is uncached, the first is built and added,
            // the loop stops at the second, and only the -2 error is sent.
            if (!express.areMaterialsCached()) {
                loaded = false;
                break;
            }
            list.add(express);
        }

        if (!loaded) {
            listener.onError(-2, "load resource fail!");
            return;
        }

        listener.onNativeExpressAdLoad(list);
    }

    @Override
    public final void setAdInteractionListener(XCNativeExpressAd.AdInteractionListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Tears down in order: playback, orientation and resources first, then the dialog and the
     * shared host activity, then the view's children and its link to the parent. activityHolder is
     * static, so destroying any ad finishes the activity it holds.
     */
    @Override
    public final void destroy() {
        // 设置广告播放状态为停止
        this.setPlaying(false);
        // 禁用方向
        this.disableOrientation();
        // 释放资源
        this.release();
        // 关闭插屏的对话框或activity
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (activityHolder != null) {
            activityHolder.activity.finish();
        }
        // 如果广告视图为空，直接返回
        if (this.adView == null) {
            return;
        }
        // 移除广告视图中的所有子视图
        this.adView.removeAllViews();
        // 如果广告视图的父视图为空，直接返回
        if (this.adView.getParent() == null) {
            // A view with no parent returns here and keeps its adView reference; it is set to null
            // only after removal from a parent.
            return;
        }
        // 把广告视图从父视图中移除
        ((ViewGroup) this.adView.getParent()).removeView(this.adView);
        // 释放广告视图
        this.adView = null;
    }

    /**
     * Maps the two toggles to an interaction type: 0 for shake only, 1 for rotate only, 2 for
     * neither, and a random 0 or 1 when both are on. Math.random() is below 1.0, so the cast index
     * is 0 or 1.
     */
    @Override
    public final int getInteractiveType() {
        boolean hasShake = this.shakeEnabled;
        boolean hasRotate = this.orientationSupported;
        if (!hasShake && !hasRotate) {
            return 2;
        }
        if (hasShake && hasRotate) {
            return new int[]{0, 1}[(int) (Math.random() * 2.0d)];
        }
        if (hasShake) {
            return 0;
        }
        // Only reached when rotate alone is on, so this yields 1.
        return hasRotate ? 1 : 2;
    }

    /**
     * A sensor trigger only hides the overlay; it is not reported as a click.
     */
    @Override
    public final void onSensorTriggered() {
        this.hideOverlay();
    }

    /**
     * The static flag lets one click through per render. The first call reports the click to the
     * listener and to the ad data, and later calls return until the flag is reset. Because it is
     * shared, a click on one ad blocks clicks on every other ad too.
     */
    @Override
    public final void onInteraction() {
        if (isClicked) {
            return;
        }
        isClicked = true;
        if (interactionListener != null) {
            interactionListener.onAdClicked(adView, 0);
        }
        ((NativeAdData) ad).onAdClick(this);
    }

    public final void hideOverlay() {
        if (this.overlayView == null) {
            return;
        }
        this.overlayView.setVisibility(View.GONE);
    }

    /**
     * Templates 402 and 103 get their list or native view only when the slot width is above 150,
     * and the slot's AdSize width is then converted from dp to pixels in place. Example: width 320
     * with template 103 becomes dpToPx(320) and a NativeAdView; width 150 falls through to
     * NativeAdItemView.
     */
    public final AdViewBase createAdView() {
        AdSize adSize = this.adSlot.getSize();
        AdViewBase view;
        if (this.ad.templateType == 402 && adSize.getWidth() > 150) {
            adSize.setWidth(DisplayUtil.dpToPx(adSize.getWidth()));
            view = new InteractiveListAdView(this, false);
        } else if (this.ad.templateType == 103 && adSize.getWidth() > 150) {
            adSize.setWidth(DisplayUtil.dpToPx(adSize.getWidth()));
            view = new NativeAdView(this, false);
        } else {
            view = new NativeAdItemView(this);
        }
        return view;
    }
}
