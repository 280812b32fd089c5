/*
 * Base layout for express native ad views: the constructor builds an inner LinearLayout container
 * that subclasses fill, and sizes this layout from the ad slot. The helper methods add optional
 * media and overlays on top of that. addBackgroundLayer must run before addTwistOverlay or
 * addShakeOverlay, because it creates the adItem.overlayView they add into. createVideoHolder
 * returns null when no cached video file exists, so callers can fall back to other media.
 */
package selvidor;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talvevik.adsdk.AdSize;
import com.talvevik.adsdk.XCNativeExpressAd;

import java.io.File;

public abstract class AdViewBase extends AdLayoutBase {

    /**
     * The ad this view renders; the constructor and helpers read its slot size, flags, listeners
     * and overlayView from here.
     */
    public final ExpressNativeAd adItem;
    /**
     * Inner layout created by initContainer during construction; subclasses add their content to
     * it.
     */
    public LinearLayout container;

    /**
     * orientation, backgroundColor and margin go to initContainer, where a margin of -1 means no
     * side margins; the ad's clickListener is handed to the superclass.
     */
    public AdViewBase(ExpressNativeAd adItem, int orientation, boolean fillParent, int backgroundColor, int margin) {
        super(adItem, adItem.clickListener);
        this.adItem = adItem;
        // initContainer runs inside this constructor, so container already exists when a subclass
        // constructor body starts adding views to it.
        initContainer(orientation, backgroundColor, margin);
        AdSize adSize = adItem.adSlot.getSize();
        // A slot height of zero or less, or fillParent, uses the default params instead of a fixed
        // height.
        if (adSize.getHeight() <= 0 || fillParent) {
            setLayoutParams(AdLayoutBase.createDefaultParams());
        } else {
            // Otherwise the slot height becomes the fixed height; for example, a slot 150 high
            // gives createMarginParams(1, 150).
            setLayoutParams(AdLayoutBase.createMarginParams(1, adSize.getHeight()));
        }
        // A white container also makes this layout white.
        if (backgroundColor == Color.WHITE) {
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Creates container and adds it to this layout with default params, overriding only the left
     * and right margins when margin is not -1. For example, margin 20 gives left and right 20 px,
     * with top and bottom 0.
     */
    public final void initContainer(int orientation, int backgroundColor, int margin) {
        container = new LinearLayout(AppContext.context);
        // Both branches set the same value.
        if (backgroundColor == Color.WHITE) {
            container.setBackgroundColor(Color.WHITE);
        } else {
            container.setBackgroundColor(backgroundColor);
        }
        container.setOrientation(orientation);
        container.setGravity(Gravity.CENTER);
        ViewGroup.MarginLayoutParams lp = AdLayoutBase.createDefaultParams();
        if (margin != -1) {
            lp.setMargins(margin, 0, margin, 0);
        }
        addView(container, lp);
    }

    /**
     * Adds the twist overlay only for overlayType 1 when orientationSupported is set. logoSize -1
     * selects 60, 18, 16. overlayView must already exist, which addBackgroundLayer ensures.
     */
    public final boolean addTwistOverlay(int overlayType, int logoSize,
                                           int titleTextSize, int contentTextSize) {
        if (overlayType != 1)
            return false;
        if (!adItem.orientationSupported)
            return false;
        LinearLayout overlay;
        // Only logoSize is tested against -1, so logoSize -1 also discards any text sizes the
        // caller passed.
        if (logoSize != -1) {
            overlay = AdLayoutBase.createTwistLayout(logoSize, titleTextSize, contentTextSize);
        } else {
            overlay = AdLayoutBase.createTwistLayout(60, 18, 16);
        }
        // The overlay fills overlayView and is centred in it; the method returns true only after
        // it has been added.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        adItem.overlayView.addView(overlay, params);
        return true;
    }

    /**
     * Adds the shake overlay only for overlayType 0 when shakeEnabled is set. logoSize -1 selects
     * 130, 18, 16.
     */
    public final boolean addShakeOverlay(int overlayType, int logoSize,
                                           int titleTextSize, int contentTextSize) {
        if (overlayType != 0)
            return false;
        if (!adItem.shakeEnabled)
            return false;
        LinearLayout overlay;
        // As in addTwistOverlay, only logoSize is tested, so logoSize -1 replaces the caller's
        // text sizes with 18 and 16.
        if (logoSize != -1) {
            overlay = AdLayoutBase.createShakeLayout(logoSize, titleTextSize, contentTextSize);
        } else {
            overlay = AdLayoutBase.createShakeLayout(130, 18, 16);
        }
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        adItem.overlayView.addView(overlay, params);
        return true;
    }

    /**
     * Returns null when baseAd has no cached file for its video, which lets callers fall back to
     * other media. adItem.ad must be a NativeAdData, or the cast throws ClassCastException.
     */
    public final VideoAdView createVideoHolder(int orientation) {
        NativeAdData baseAd = (NativeAdData) adItem.ad;
        XCNativeExpressAd.ExpressVideoAdListener listener = adItem.videoAdListener;
        File videoCache = baseAd.getVideoFile(baseAd.video);
        if (videoCache == null)
            return null;
        return new VideoAdView(baseAd, orientation, listener);
    }

    /**
     * The parameter shadows the container field, so the layer goes into the FrameLayout passed in,
     * not into the inner LinearLayout. Each call creates a new overlayView, so overlays added
     * earlier stay in the previous layer.
     */
    public final void addBackgroundLayer(FrameLayout container) {
        GradientDrawable gd = new GradientDrawable();
        // Radius 100 px rounds the corners; alpha 128 of 255 makes the grey about half
        // transparent.
        gd.setCornerRadius(100);
        gd.setColor(Color.argb(128, 128, 128, 128));
        buttonBackground = gd;
        adItem.overlayView =
                new FrameLayout(AppContext.context);
        adItem.overlayView.setBackgroundColor(Color.argb(128, 128, 128, 128));
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        container.addView(adItem.overlayView, lp);
    }

    /**
     * This method and addShakeOverlayDefault pass -1 for every size so the built-in sizes apply;
     * the return value still reports whether an overlay was added.
     */
    public final boolean addTwistOverlayDefault(int overlayType) {
        return addTwistOverlay(overlayType, -1, -1, -1);
    }

    public final boolean addShakeOverlayDefault(int overlayType) {
        return addShakeOverlay(overlayType, -1, -1, -1);
    }

}
