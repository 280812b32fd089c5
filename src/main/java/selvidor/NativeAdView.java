/*
 * Builds a white vertical ad card with a header row (an optional bold title plus a close button)
 * and a content frame. The content frame holds the first media source that succeeds (video, then a
 * multi-image row, then the cover image), with the logo at its bottom-left. For any ad type other
 * than 1, the constructor also registers shake and orientation on the presenter, then adds a
 * background layer and one interactive overlay to the content frame. The close button clears the
 * presenter's ad view, reports the close trackers and shows the dislike dialog if one exists.
 */
package selvidor;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.adsdk.R;

public final class NativeAdView extends AdViewBase {
    /**
     * This is the same object passed to super, kept with its concrete type for the adSlot,
     * dislikeDialog and overlay calls.
     */
    public final ExpressNativeAd presenter;

    public NativeAdView(ExpressNativeAd ad, boolean fillParent) {
        super(ad, LinearLayout.VERTICAL, fillParent, Color.WHITE, DisplayUtil.dpToPx(17));
        this.presenter = ad;
        // Ad type 1 skips the sensor setup and, further down, the overlays. It also selects video
        // type 0 in addMediaView.
        if (ad.adSlot.getAdType() != 1) {
            ad.registerShake(true);
            ad.enableOrientation(true);
        }

        RelativeLayout layout = new RelativeLayout(AppContext.context);
        // The header row spans the width, wraps its height and sits 11 dp below the top of the
        // card.
        MarginLayoutParams params = AdLayoutBase.createMarginParams(1, 0);
        params.setMargins(0, DisplayUtil.dpToPx(11), 0, 0);
        container.addView(layout, params);

        addTitle(layout);
        addCloseButton(layout);

        // Weight 1 lets the content frame take the card's remaining height, with 11 dp kept free
        // below it.
        FrameLayout content = new FrameLayout(AppContext.context);
        LinearLayout.LayoutParams top = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        top.weight = 1;
        top.setMargins(0, 0, 0, DisplayUtil.dpToPx(11));
        container.addView(content, top);

        // Each add method returns false when its source is missing. If even the cover is absent,
        // addMainImage adds nothing and the frame has no media.
        if (!addMediaView(content)) {
            if (!addImageGallery(content)) {
                addMainImage(content);
            }
        }

        // The logo is added after the media, so the frame draws it on top.
        addLogo(content);

        if (ad.adSlot.getAdType() != 1) {
            int interactiveType = ad.getInteractiveType();
            AdLogger.log("InteractiveType:" + interactiveType);

            // The background layer is added before the overlay, so the frame draws the overlay
            // after it.
            addBackgroundLayer(content);

            // Only one overlay is added: the shake overlay if it accepts the interactive type,
            // otherwise the twist overlay.
            if (!addShakeOverlayDefault(interactiveType)) {
                addTwistOverlayDefault(interactiveType);
            }

            // Once a shake or twist has fired, the overlay just added is hidden again.
            if (ad.sensorTriggered) {
                ad.hideOverlay();
            }
        }
    }

    public final void addCloseButton(RelativeLayout layout) {
        int padding = DisplayUtil.dpToPx(6);
        int iconSize = DisplayUtil.dpToPx(16);

        // A 16 dp icon inside 6 dp padding on each side gives a 28 dp tap target.
        LinearLayout custom = new LinearLayout(AppContext.context);
        custom.setPadding(padding, padding, padding, padding);
        custom.setBackgroundColor(Color.TRANSPARENT);

        ImageView imageView = new ImageView(AppContext.context);
        imageView.setBackgroundResource(R.drawable.close);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        MarginLayoutParams iconParams = AdLayoutBase.createMarginParams(iconSize, iconSize);
        custom.addView(imageView, iconParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The button is pinned top-end, so it stays on the trailing side whether or not a title is
        // present.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        layout.addView(custom, params);

        custom.setOnClickListener(x ->
        {
            // The views are removed first, then the close trackers are reported through a cast
            // that requires presenter.ad to be NativeAdData. The dislike dialog is shown only if
            // one is set.
            presenter.adView.removeAllViews();
            NativeAdData nativeAd = (NativeAdData) presenter.ad;
            nativeAd.reportUrls(nativeAd.adView, presenter.ad.closeTrackers);
            if (presenter.dislikeDialog != null) presenter.dislikeDialog.show();
        });
    }

    /**
     * Adds nothing when the title is empty, which leaves the close button as the row's only
     * child.
     */
    public final void addTitle(RelativeLayout layout) {
        if (StringUtils.isEmpty(this.presenter.ad.title))
            return;

        TextView content = new TextView(AppContext.context);
        content.setText(this.presenter.ad.title);
        content.setTextColor(Color.BLACK);
        content.setTextSize(15);
        // The top and bottom margins of 10 are raw pixels, not dp.
        content.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
        content.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        MarginLayoutParams params = AdLayoutBase.createMarginParams(1, 0);
        params.setMargins(0, 10, 0, 10);
        layout.addView(content, params);
    }

    public final boolean addImageGallery(FrameLayout layout) {
        presenter.adSlot.getAdType();

        AspectRatioLinearLayout group = createImageRow();
        if (group == null) {
            return false;
        }

        MarginLayoutParams params = AdLayoutBase.createMarginParams(1, 0);
        layout.addView(group, params);
        return true;
    }

    public final void addMainImage(FrameLayout layout) {
        ImageView imageView = createMainImage();

        if (imageView == null) {
            return;
        }

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        MarginLayoutParams params = AdLayoutBase.createMarginParams(1, 0);
        layout.addView(imageView, params);
    }

    public final void addLogo(FrameLayout layout) {
        View iconView = createLogoImage();
        if (iconView == null) {
            return;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        iconView.setLayoutParams(params);
        layout.addView(iconView);
    }

    public final boolean addMediaView(FrameLayout layout) {
        // Ad type 1 maps to video type 0 and every other type maps to 1. A null holder means no
        // video, so the caller tries the gallery next.
        int videoType = presenter.adSlot.getAdType() == 1 ? 0 : 1;
        VideoAdView videoLayout = createVideoHolder(videoType);

        if (videoLayout == null) {
            return false;
        }

        MarginLayoutParams mediaParams =
                AdLayoutBase.createMarginParams(1, 0);
        layout.addView(videoLayout, mediaParams);
        return true;
    }

}
