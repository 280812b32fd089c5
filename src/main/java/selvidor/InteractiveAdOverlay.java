/*
 * Builds the interstitial view for template 204. It has a 550 dp clickable area with a background
 * image and a column holding a black media frame, a hint row and a pulsing prompt. The media frame
 * is filled with video, a carousel or a single image, with a close or skip control and a logo on
 * top. The constructor marks the ad as not showing, clears the shared canClose flag and calls
 * registerShake and enableOrientation with false before building. Closing goes through
 * onCloseClicked, which checks canClose, releases the ad, finishes the shared host activity and
 * reports the dismissal.
 */
package selvidor;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.adsdk.R;
import com.talvevik.adsdk.XCNativeAd;
import com.talvevik.adsdk.XCNativeExpressAd;

/*
 * 模板 204 的插屏广告视图
 */
public final class InteractiveAdOverlay extends AdViewBase {
    /**
     * The ad this view belongs to; its ad data picks the close control, hint text and prompt
     * image.
     */
    public final ExpressNativeAd expressAd;
    /**
     * Vertical column that stacks the media frame, the hint row and the pulsing prompt, in the
     * order the constructor adds them.
     */
    public final LinearLayout contentLayout;

    public InteractiveAdOverlay(ExpressNativeAd expressAdView) {
        super(expressAdView, LinearLayout.VERTICAL, true, Color.argb(0x80, 0x80, 0x80, 0x80), -1);
        this.expressAd = expressAdView;
        expressAdView.showing = false;
        // canClose is cleared before addCloseButton runs; only the image-button branch sets it
        // back, so with imageMode 5 or 15 close taps are ignored while it stays false.
        ExpressNativeAd.canClose = false;

        expressAdView.registerShake(false);
        expressAdView.enableOrientation(false);

        FrameLayout adArea = new FrameLayout(AppContext.context);
        // The clickable area is 550 dp tall with a 100 dp bottom margin.
        ViewGroup.MarginLayoutParams areaParams = AdLayoutBase.createMarginParams(1, DisplayUtil.dpToPx(550));
        areaParams.setMargins(0, 0, 0, DisplayUtil.dpToPx(100));
        container.addView(adArea, areaParams);

        // A tap anywhere in the area goes to OverlayClickListener; the close row inside it has its
        // own listener.
        adArea.setOnClickListener(new OverlayClickListener(this));

        ImageView backgroundView = new ImageView(AppContext.context);
        backgroundView.setBackgroundResource(R.drawable.alertbg);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bgParams.gravity = Gravity.CENTER;
        // The background is added first so that the content column added next draws above it.
        adArea.addView(backgroundView, bgParams);

        this.contentLayout= new LinearLayout(AppContext.context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        ViewGroup.MarginLayoutParams contentParams = AdLayoutBase.createMarginParams(1, 0);
        contentParams.setMargins(DisplayUtil.dpToPx(25), 0, DisplayUtil.dpToPx(25), 0);
        adArea.addView(this.contentLayout, contentParams);

        FrameLayout mediaArea = new FrameLayout(AppContext.context);
        mediaArea.setBackgroundColor(Color.BLACK);
        ViewGroup.MarginLayoutParams mediaParentParams = AdLayoutBase.createMarginParams(1, 0);
        // Leaves 220 dp above the media frame and 18 dp on each side.
        mediaParentParams.setMargins(DisplayUtil.dpToPx(18), DisplayUtil.dpToPx(220), DisplayUtil.dpToPx(18), 0);
        contentLayout.addView(mediaArea, mediaParentParams);

        // Video is tried first, then a carousel, and a single image only when both are missing.
        // Short-circuiting means no carousel is built once a video view was added. Example: an ad
        // with no video but with a carousel gets the pager and addImageAd is skipped.
        if(!addNativeAdView(mediaArea) && !addDrawnAd(mediaArea)){
            addImageAd(mediaArea);
        }
        // The close control and logo are added after the media so they draw on top of it.
        addCloseButton(mediaArea);
        addLogoView(mediaArea);
        addHintText();
        addHintAnimation();
    }

    // 创建关闭按钮
    public final void addCloseButton(FrameLayout layout) {
        LinearLayout closeAreaLayout = new LinearLayout(AppContext.context);
        closeAreaLayout.setBackgroundColor(Color.TRANSPARENT);
        // The 100 px corner radius rounds the skip button's grey background.
        buttonBackground=new GradientDrawable();
        buttonBackground.setCornerRadius(100.0f);
        buttonBackground.setColor(Color.parseColor("#666666"));
        // An ad.imageMode of 5 or 15 gives a "跳过" text button driven by a countdown. Any other value
        // gives the close image and allows closing at once. The timer sits in a static field, so a
        // newer overlay replaces an older timer.
        if (expressAd.ad.imageMode == 5 || expressAd.ad.imageMode == 15) {
            TextView closeButton = new TextView(AppContext.context);
            closeButton.setPadding(DisplayUtil.dpToPx(5.0f), DisplayUtil.dpToPx(5.0f), DisplayUtil.dpToPx(5.0f), DisplayUtil.dpToPx(5.0f));
            closeButton.setText("跳过");
            closeButton.setTextColor(Color.WHITE);
            closeButton.setBackground(buttonBackground);
            closeButton.setTextSize(8.0f);
            closeButton.setGravity(Gravity.CENTER);
            ViewGroup.MarginLayoutParams closeParams = AdLayoutBase.createMarginParams(-2, -2);
            closeParams.setMargins(0, 0, DisplayUtil.dpToPx(10.0f), 0);
            closeAreaLayout.addView(closeButton, closeParams);
            // start() returns the timer itself, so the running SkipCountDown is what lands in the
            // shared skipTimer.
            ExpressNativeAd.skipTimer = new SkipCountDown(closeButton).start();
        } else {
            // With the image button, the overlay can be closed at once.
            ExpressNativeAd.canClose = true;
            ImageView closeButton=new ImageView(AppContext.context);
            closeButton.setBackgroundResource(R.drawable.close_bottom);
            closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.MarginLayoutParams closeParams = AdLayoutBase.createMarginParams(DisplayUtil.dpToPx(16.0f),DisplayUtil.dpToPx(16.0f));
            closeParams.setMargins(0, 0, DisplayUtil.dpToPx(10), 0);
            closeAreaLayout.addView(closeButton, closeParams);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The close row sits at the top-right of the media frame, 10 dp down, and the button keeps
        // a 10 dp right margin inside it.
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.setMargins(0,  DisplayUtil.dpToPx(10.0f), 0, 0);
        layout.addView(closeAreaLayout, layoutParams);
        // The listener is on the whole row, so the margin around the button is tappable too.
        closeAreaLayout.setOnClickListener(view -> onCloseClicked(view));
    }

    // 处理关闭按钮点击事件
    private void onCloseClicked(View view) {
        // Taps are ignored while canClose is false.
        if (!ExpressNativeAd.canClose) {
            return;
        }
        // Orientation is stopped and the ad is released before the host activity finishes and the
        // dismiss listener is told. Close URLs are reported last.
        expressAd.disableOrientation();
        expressAd.release();
        // activityHolder is static, so this finishes whatever activity was last registered there.
        InteractionAdCallback interactionAdCallback = ExpressNativeAd.activityHolder;
        if (interactionAdCallback != null) {
            interactionAdCallback.activity.finish();
        }
        XCNativeExpressAd.AdInteractionListener adInteractionListener = this.expressAd.dismissListener;
        if (adInteractionListener != null) {
            adInteractionListener.onAdDismiss();
        }
        XCNativeAd ad = expressAd.ad;
        // Assumes the ad is a NativeAdData. Any other XCNativeAd throws ClassCastException.
        NativeAdData nativeAd = (NativeAdData) ad;
        nativeAd.reportUrls(nativeAd.adView, ad.closeTrackers);
    }

    //添加缩放动画提示
    public final void addHintAnimation() {
        LinearLayout animationLayout = new LinearLayout(AppContext.context);
        // An interactionType of 4 selects the "down" image. Every other value selects "jump".
        animationLayout.setBackgroundResource(this.expressAd.ad.interactionType  == 4 ? R.drawable.down : R.drawable.jump);
        // The prompt image is 144 by 44 dp, with a 50 dp gap under the hint row and 35 dp below.
        LinearLayout.LayoutParams animParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(144), DisplayUtil.dpToPx(44));
        animParams.gravity = Gravity.CENTER;
        animParams.setMargins(0, DisplayUtil.dpToPx(50), 0, DisplayUtil.dpToPx(35));
        contentLayout.addView(animationLayout, animParams);

        // Scales from 100% to 125% around the view's centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000L);
        // The image grows for 1 s, shrinks for 1 s, and repeats until the view is gone.
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        animationLayout.startAnimation(scaleAnimation);
    }

    //添加轮播图
    public final boolean addDrawnAd(FrameLayout layout) {
        // Returns false when there is no carousel, which lets the constructor fall back to the
        // single image.
        AspectRatioViewPager viewPager = createCarousel(1);
        if (viewPager == null) {
            return false;
        }
        ViewGroup.MarginLayoutParams pagerParams = AdLayoutBase.createMarginParams(1, 0);
        layout.addView(viewPager, pagerParams);
        return true;
    }

    //添加视频视图
    public final boolean addNativeAdView(FrameLayout layout) {
        // Returns false when there is no video view, which lets the constructor try the carousel
        // next.
        VideoAdView videoAdView = createVideoHolder(1);
        if (videoAdView == null) {
            return false;
        }
        ViewGroup.MarginLayoutParams videoParams = AdLayoutBase.createMarginParams(1, 0);
        layout.addView(videoAdView, videoParams);
        return true;
    }

    //添加广告图片
    public final void addImageAd(FrameLayout layout) {
        // Last fallback: without a main image the media frame keeps only its black background,
        // close control and logo.
        ImageView imageView = createMainImage();
        if(imageView == null){
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.MarginLayoutParams imageParams = AdLayoutBase.createMarginParams(1, 0);
        layout.addView(imageView, imageParams);
    }

    public final void addLogoView(FrameLayout container) {
        View logoView = createLogoImage();
        // A missing logo is skipped.
        if(logoView == null){
            return;
        }
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The logo sits in the lower-left corner of the media.
        logoParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        logoView.setLayoutParams(logoParams);
        container.addView(logoView);
    }

    /**
     * Chooses the hint icon and text from getInteractiveType and the two toggles. Type 1 gives the
     * twist icon and text, any other type gives the shake ones, and with both toggles off the
     * prefix is dropped and no icon is added. Because getInteractiveType picks 0 or 1 at random
     * when both toggles are on, two shows of the same ad can get different hints.
     */
    public final void addHintText() {
        String tapHintText;
        int iconResId;
        int interactiveType = expressAd.getInteractiveType();
        AdLogger.log("InteractiveType:" + interactiveType);
        // The != 0 test adds nothing: only a value of exactly 1 takes this branch.
        if (interactiveType != 0 && interactiveType == 1) {
            iconResId = R.drawable.nyn2;
            tapHintText = "扭一扭或";
        } else {
            iconResId = R.drawable.yyy2;
            tapHintText = "摇一摇或";
        }
        // Overrides the choice above. getInteractiveType returns 2 in this case, which had already
        // chosen the shake branch.
        if (!this.expressAd.shakeEnabled && !this.expressAd.orientationSupported) {
            tapHintText = "";
            iconResId = -1;
        }
        LinearLayout hintLayout = new LinearLayout(AppContext.context);
        hintLayout.setOrientation(LinearLayout.HORIZONTAL);
        if(iconResId != -1){
            ImageView shakeIcon = new ImageView(AppContext.context);
            shakeIcon.setBackgroundResource(iconResId);
            shakeIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(38), DisplayUtil.dpToPx(38));
            iconParams.gravity = Gravity.CENTER;
            hintLayout.addView(shakeIcon, iconParams);
        }
        TextView hintTextView = new TextView(AppContext.context);
        hintTextView.setPadding(DisplayUtil.dpToPx(7), 0, 0, 0);
        // The tap instruction is always present, so with both toggles off only that line remains.
        hintTextView.setText(tapHintText + "点击图片\n跳转到详情页或第三方应用");
        hintTextView.setTextSize(12.0f);
        hintTextView.setGravity(Gravity.CENTER);
        hintTextView.setTextColor(Color.WHITE);
        hintTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hintLayout.addView(hintTextView, textParams);

        FrameLayout.LayoutParams hintLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(40));
        hintLayout.setGravity(Gravity.CENTER);
        hintLayoutParams.gravity = Gravity.BOTTOM;
        // The row is 40 dp tall, inset 25 dp on each side and 54 dp below the media frame.
        hintLayoutParams.setMargins(DisplayUtil.dpToPx(25), DisplayUtil.dpToPx(54), DisplayUtil.dpToPx(25), 0);
        contentLayout.addView(hintLayout, hintLayoutParams);
    }
}
