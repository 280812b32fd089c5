/*
 * Builds the full-screen interactive native ad inside the base container, from top to bottom: a
 * header with a close button and title texts, a black media frame, and a download bar. The media
 * frame takes a video if one can be made, otherwise a carousel, otherwise the main image, with the
 * logo laid over its lower left corner. The ExpressNativeAd holder supplies the ad, starts shake
 * and orientation listening, and picks the interaction type that decides which overlay is added.
 * Closing stops those listeners and the label animation, closes the dialog and activity, and
 * reports the close trackers.
 */
package selvidor;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.adsdk.R;

public final class InteractiveAdView extends AdViewBase {
    /**
     * Owner of the ad data and the sensor state. The constructor starts its shake and orientation
     * listening, and the close handler stops it.
     */
    public final ExpressNativeAd adHolder;
    /** The download label's endless size animation; closing the ad cancels it. */
    public ValueAnimator buttonAnimator;

    public InteractiveAdView(ExpressNativeAd holder) {
        super(holder, LinearLayout.VERTICAL, true, Color.WHITE, -1);
        adHolder = holder;

        // Each call does nothing when the holder's shake or orientation support is switched off;
        // registerShake also does nothing without a sensor manager.
        adHolder.registerShake(true);
        adHolder.enableOrientation(true);

        RelativeLayout adLayout = new RelativeLayout(AppContext.context);

        ViewGroup.MarginLayoutParams mlp = AdLayoutBase.createMarginParams(1, 0);
        container.addView(adLayout, mlp);

        //关闭按钮
        addCloseButton(adLayout);
        //标题
        addTitleViews(adLayout);

        FrameLayout mediaFrame = new FrameLayout(AppContext.context);
        mediaFrame.setBackgroundColor(Color.BLACK);

        ViewGroup.MarginLayoutParams mlp2 = AdLayoutBase.createMarginParams(1, 0);
        container.addView(mediaFrame, mlp2);

        // Each media builder reports whether it added a view, so at most one media view ends up in
        // the frame.
        if (!addVideoView(mediaFrame)) {
            if (!addExpressView(mediaFrame)) {
                addImageView(mediaFrame);
            }
        }

        addLogoView(mediaFrame);
        //下载按钮
        addDownloadButton();

        // 0 can only come when shake is enabled and 1 only when orientation is supported,
        // following getInteractiveType.
        int type = adHolder.getInteractiveType();

        AdLogger.log("InteractiveType:" + type);

        // The background layer goes in after the media and logo; the shake overlay is tried
        // first and the twist overlay only when it is not added.
        addBackgroundLayer(mediaFrame);

        if (!addShakeOverlayDefault(type)) {
            addTwistOverlayDefault(type);
        }
    }

    /**
     * 关闭按钮
     */
    public final void addCloseButton(RelativeLayout rl) {
        // A 16 dp icon inside 10 dp padding gives a 36 dp tap target in the header's top end
        // corner.
        int padding = DisplayUtil.dpToPx(10F);
        int size = DisplayUtil.dpToPx(16F);

        LinearLayout closeLayout = new LinearLayout(AppContext.context);
        closeLayout.setPadding(padding, padding, padding, padding);
        closeLayout.setBackgroundColor(Color.TRANSPARENT);

        ImageView closeIcon = new ImageView(AppContext.context);
        closeIcon.setBackgroundResource(R.drawable.close);
        closeIcon.setScaleType(ImageView.ScaleType.FIT_XY);

        closeLayout.addView(closeIcon, AdLayoutBase.createMarginParams(size, size));

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_END);
        rl.addView(closeLayout, rlp);

        closeLayout.setOnClickListener(this::onCloseClicked);
    }

    public final void addDownloadButton() {
        LinearLayout linearLayout = new LinearLayout(AppContext.context);
        linearLayout.setBackgroundColor(Color.parseColor("#3389ff"));
        TextView downButton = new TextView(AppContext.context);

        downButton.setPadding(0, DisplayUtil.dpToPx(12F), 0, DisplayUtil.dpToPx(12F));

        // With interactionType 4 the label is animated: the value runs 16 → 20 → 16 every
        // second, repeating until the ad is closed.
        if (adHolder.ad.interactionType == 4) {
            downButton.setText("立即下载");
            ValueAnimator animator = ValueAnimator.ofFloat(16F, 20F, 16F);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new TextSizeUpdater(downButton));
            animator.start();
            buttonAnimator = animator;
        } else {
            downButton.setText("查看详情");
        }

        // The animator's values go to TextSizeUpdater for this label; 16 matches the animation's
        // start and end value.
        downButton.setTextSize(16F);
        downButton.setGravity(Gravity.CENTER);
        downButton.setTextColor(Color.WHITE);
        downButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        linearLayout.addView(downButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The bar is fixed at 48 dp high and spans the full width of the container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(48F));
        params.gravity = Gravity.CENTER;

        container.addView(linearLayout, params);
    }

    public final boolean addExpressView(FrameLayout layout) {
        // The carousel is added only when createCarousel returns one; returning false lets the
        // constructor fall back to the main image.
        AspectRatioViewPager expressView = createCarousel(1);
        if (expressView != null) {
            ViewGroup.MarginLayoutParams mlp = AdLayoutBase.createMarginParams(1, 0);
            layout.addView(expressView, mlp);
            return true;
        }
        return false;
    }

    public final void addImageView(FrameLayout myLayout) {
        ImageView imageView = createMainImage();
        if (imageView != null) {
            // Center crop fills the media frame and cuts off whatever overflows it.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.MarginLayoutParams mlp = AdLayoutBase.createMarginParams(1, 0);
            myLayout.addView(imageView, mlp);
        }
    }

    public final boolean addVideoView(FrameLayout layout) {
        VideoAdView videoAdView = createVideoHolder(1);
        if (videoAdView != null) {
            ViewGroup.MarginLayoutParams mlp = AdLayoutBase.createMarginParams(1, 0);
            layout.addView(videoAdView, mlp);
            return true;
        }
        return false;
    }

    public final void addTitleViews(RelativeLayout rl) {
        ViewGroup linearLayout = createTextBlock();
        if (linearLayout == null) {
            return;
        }

        ViewGroup.MarginLayoutParams mlp = AdLayoutBase.createMarginParams(1, 0);
        // The 40 top margin is in raw pixels, unlike the dp values used elsewhere in this class.
        mlp.setMargins(0, 40, 0, 0);
        rl.addView(linearLayout, mlp);

        // The text block's first child is taken as the title, and its second child, when present,
        // as the description.
        TextView titleTv = (TextView) linearLayout.getChildAt(0);
        titleTv.setTextSize(15F);
        titleTv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // If the block holds only a title, the description styling is skipped.
        if (linearLayout.getChildCount() < 2) {
            return;
        }

        TextView contentTv = (TextView) linearLayout.getChildAt(1);
        contentTv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        contentTv.setPadding(0, DisplayUtil.dpToPx(2F), 0, DisplayUtil.dpToPx(10F));
        contentTv.setTextColor(grayColor);
        contentTv.setTextSize(12F);
    }

    public final void addLogoView(FrameLayout myLayout) {
        View logo = createLogoImage();
        if (logo == null) {
            return;
        }

        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom-left gravity places the logo over the corner of the media.
        rlp.gravity = Gravity.BOTTOM | Gravity.LEFT;

        logo.setLayoutParams(rlp);
        myLayout.addView(logo);
    }

    /**
     * Listeners are stopped before the dialog and activity close; close trackers are reported
     * last.
     */
    private void onCloseClicked(View widget) {
        // Orientation listening is dropped and the sensors released first, so no trigger fires
        // while the ad is closing.
        adHolder.disableOrientation();
        adHolder.release();
        // Only an interactionType 4 ad has an animator, and cancelling it ends its endless repeat.
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }

        if (adHolder.dialog != null) {
            adHolder.dialog.dismiss();
        }

        //关闭activity
        if (ExpressNativeAd.activityHolder != null) {
            // The activity holder is a static field shared through ExpressNativeAd, so this
            // finishes whichever activity it holds at the moment.
            ExpressNativeAd.activityHolder.activity.finish();
        }

        // The dismiss listener is told only after the dialog and the activity have been closed.
        if (adHolder.dismissListener != null) {
            adHolder.dismissListener.onAdDismiss();
        }

        ((NativeAdData) adHolder.ad).reportUrls(((NativeAdData) adHolder.ad).adView, adHolder.ad.closeTrackers);
    }
}
