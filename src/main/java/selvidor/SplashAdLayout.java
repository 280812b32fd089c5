/*
 * Builds the splash ad card: a white column holding app info, a black media frame, a pulsing
 * action button, a shake or twist hint and a brand logo, in that order. The constructor does all
 * the work and adds each block to cardLayout in turn, so top-to-bottom position follows call
 * order. The media frame takes the first view its factories can create, trying video, then
 * carousel, then static image, and the skip control is layered over it. Skipping is gated by the
 * static ExpressNativeAd.canSkip flag. The constructor clears it, and addCloseButton either sets
 * it at once or leaves it to a countdown timer.
 */
package selvidor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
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

import java.io.File;

/**
 * Splash card. Views are stacked top to bottom inside cardLayout: ad info, media frame, action
 * button, interaction hint, brand logo.
 */
public final class SplashAdLayout extends AdViewBase {
    /**
     * The ad being shown. It supplies the ad data and interaction flags, plus the release,
     * orientation and dismiss-listener hooks used on skip.
     */
    public final ExpressNativeAd adController;
    /**
     * White vertical column inside container that receives every block, so the order of addView
     * calls is the on-screen order.
     */
    public final LinearLayout cardLayout;

    /**
     * Order matters here. Flags are reset before any view is built, addAdInfo runs before the
     * media frame is added, and the close button comes after the media so it lands above it.
     */
    public SplashAdLayout(ExpressNativeAd ad) {
        super(ad, LinearLayout.VERTICAL, true, Color.argb(128, 128, 128, 128), -1);
        adController = ad;
        ad.showing = false;
        // canSkip is static and shared, so it is cleared here; skip taps are then ignored until
        // addCloseButton unlocks them.
        ExpressNativeAd.canSkip = false;
        adController.registerShake(false);
        adController.enableOrientation(false);

        cardLayout = new LinearLayout(AppContext.context);
        cardLayout.setBackgroundColor(Color.WHITE);
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        cardLayout.setGravity(Gravity.CENTER);
        ViewGroup.MarginLayoutParams cardParams = AdLayoutBase.createMarginParams(1, 0);
        // Leaves a 25 dp gap on each side between the card and the container edges.
        cardParams.setMargins(DisplayUtil.dpToPx(25f), 0, DisplayUtil.dpToPx(25f), 0);
        container.addView(cardLayout, cardParams);

        // Taps on the card that no child consumes go to ExpressClickListener.
        cardLayout.setOnClickListener(new ExpressClickListener(this));
        addAdInfo();

        FrameLayout adRoot = new FrameLayout(AppContext.context);
        // The black backdrop shows when no media view is added or the media does not fill the
        // frame.
        adRoot.setBackgroundColor(Color.BLACK);
        ViewGroup.MarginLayoutParams adRootParams = AdLayoutBase.createMarginParams(1, 0);
        adRootParams.setMargins(DisplayUtil.dpToPx(18f), 0, DisplayUtil.dpToPx(18f), 0);
        cardLayout.addView(adRoot, adRootParams);

        // Fallback chain: the video holder comes first. If createVideoHolder gives null, the
        // carousel is tried, and if that is null too, a static image, which may itself add
        // nothing.
        if (!addNativeView(adRoot)) {
            if (!addExpressView(adRoot)) {
                addImageView(adRoot);
            }
        }

        // Added after the media, so FrameLayout draws it on top.
        addCloseButton(adRoot);
        addActionButton();
        addInteractiveHint();
        addBrandView();
    }

    /**
     * CENTER_CROP fills the frame and crops the overflow while keeping the aspect ratio. Nothing
     * is added when createMainImage returns null.
     */
    public final void addImageView(FrameLayout root) {
        ImageView imageView = createMainImage();
        if (imageView == null) return;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.MarginLayoutParams params = AdLayoutBase.createMarginParams(1, 0);
        root.addView(imageView, params);
    }

    /**
     * Returns false and adds nothing when createCarousel(1) returns null, so the constructor falls
     * back to the static image.
     */
    public final boolean addExpressView(FrameLayout adRoot) {
        AspectRatioViewPager carouselView = createCarousel(1);
        if (carouselView == null) return false;
        ViewGroup.MarginLayoutParams layoutParams = AdLayoutBase.createMarginParams(1, 0);
        adRoot.addView(carouselView, layoutParams);
        return true;
    }

    /**
     * Returns false and adds nothing when createVideoHolder(1) returns null, so the constructor
     * falls back to the carousel.
     */
    public final boolean addNativeView(FrameLayout adRoot) {
        VideoAdView videoAdView = createVideoHolder(1);
        if (videoAdView == null) return false;
        ViewGroup.MarginLayoutParams layoutParams = AdLayoutBase.createMarginParams(1, 0);
        adRoot.addView(videoAdView, layoutParams);
        return true;
    }

    /**
     * Ignored until canSkip is set. Order: stop orientation, release the ad, finish the holder
     * activity, notify the dismiss listener, then fire the close trackers. The cast requires
     * the ad to be a NativeAdData.
     */
    private void onSkipClick(View view) {
        // A tap before skipping is unlocked does nothing, and none of the later steps run.
        if (!ExpressNativeAd.canSkip) return;
        adController.disableOrientation();
        adController.release();
        // activityHolder is static. When it is null, no activity is finished, but dismissal and
        // trackers still run.
        InteractionAdCallback adCallback = ExpressNativeAd.activityHolder;
        if (adCallback != null) {
            adCallback.activity.finish();
        }
        XCNativeExpressAd.AdInteractionListener callback = adController.dismissListener;
        if (callback != null) {
            callback.onAdDismiss();
        }
        XCNativeAd ad = adController.ad;
        NativeAdData nativeAd = (NativeAdData) ad;
        // Close trackers are reported against the native ad's own view.
        nativeAd.reportUrls(nativeAd.adView, ad.closeTrackers);
    }

    /**
     * The icon is loaded from the cache file for ad.appIconUrl. The bold title shows
     * ad.appName, and the grey line shows ad.title, truncated with an ellipsis.
     */
    public final void addAdInfo() {
        LinearLayout adInfoLayout = new LinearLayout(AppContext.context);
        adInfoLayout.setOrientation(LinearLayout.VERTICAL);
        adInfoLayout.setBackgroundColor(Color.WHITE);
        // The icon is a fixed 60 dp square, centered, with 22 dp above it and 17 dp below.
        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(60f), DisplayUtil.dpToPx(60f));
        imageLayout.gravity = Gravity.CENTER;
        imageLayout.setMargins(0, DisplayUtil.dpToPx(22f), 0, DisplayUtil.dpToPx(17f));

        ImageView adInfoImage = new ImageView(AppContext.context);
        adInfoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adInfoLayout.addView(adInfoImage, imageLayout);

        XCNativeAd ad = adController.ad;
        // With no cached file, the icon stays blank. BitmapFactory.decodeFile returns null for a
        // file it cannot decode, which also leaves it blank.
        File image = ad.getCacheFile(ad.appIconUrl);
        if (image != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
            adInfoImage.setImageBitmap(bitmap);
        }

        LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textLayout.gravity = Gravity.CENTER;

        TextView titleTextView = new TextView(AppContext.context);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleTextView.setText(adController.ad.appName);
        titleTextView.setTextSize(17f);
        titleTextView.setTextColor(Color.BLACK);
        // Single line with no ellipsize, so a long app name is cut off at the edge instead of
        // ending in an ellipsis.
        titleTextView.setSingleLine();
        titleTextView.setPadding(0, 0, 0, DisplayUtil.dpToPx(18f));

        adInfoLayout.addView(titleTextView, textLayout);
        TextView descTextView = new TextView(AppContext.context);
        descTextView.setGravity(Gravity.CENTER);
        descTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        descTextView.setText(adController.ad.title);
        descTextView.setTextSize(12f);
        descTextView.setTextColor(Color.parseColor("#999999"));
        descTextView.setSingleLine();
        descTextView.setEllipsize(TextUtils.TruncateAt.END);
        descTextView.setPadding(0, 0, 0, DisplayUtil.dpToPx(21f));

        ViewGroup.MarginLayoutParams descLayout = AdLayoutBase.createMarginParams(1, 0);
        adInfoLayout.addView(descTextView, descLayout);
        // The info block spans the card width and reuses the centered params object given to the
        // title.
        cardLayout.addView(adInfoLayout, textLayout);
    }

    /**
     * Which control appears depends on ad.imageMode. Values 5 and 15 give the "跳过" countdown, which
     * unlocks skipping when it ends. Any other value shows a close icon and allows skipping at
     * once.
     */
    public final void addCloseButton(FrameLayout root) {
        LinearLayout skipLayout = new LinearLayout(AppContext.context);
        skipLayout.setBackgroundColor(Color.TRANSPARENT);
        // buttonBackground is a field. addActionButton assigns it again, so after construction it holds the
        // button's drawable.
        buttonBackground = new GradientDrawable();
        buttonBackground.setCornerRadius(100f);
        buttonBackground.setColor(Color.parseColor("#666666"));

        if (adController.ad.imageMode == 5 || adController.ad.imageMode == 15) {
            TextView skipText = new TextView(AppContext.context);
            skipText.setPadding(DisplayUtil.dpToPx(5f), DisplayUtil.dpToPx(5f), DisplayUtil.dpToPx(5f), DisplayUtil.dpToPx(5f));
            skipText.setText("跳过");
            skipText.setTextColor(Color.WHITE);
            skipText.setBackground(buttonBackground);
            skipText.setTextSize(8f);
            skipText.setGravity(Gravity.CENTER);
            ViewGroup.MarginLayoutParams skipTextLayout = AdLayoutBase.createMarginParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            skipTextLayout.setMargins(0, 0, DisplayUtil.dpToPx(10f), 0);
            skipLayout.addView(skipText, skipTextLayout);

            // The started timer is kept in the static skipTimer field; CountDownTimer.start
            // returns the timer itself.
            ExpressNativeAd.skipTimer = new CanSkipCountDownTimer(skipText).start();
        } else {
            ExpressNativeAd.canSkip = true;
            ImageView closeImage = new ImageView(AppContext.context);
            closeImage.setBackgroundResource(R.drawable.close_bottom);
            closeImage.setScaleType(ImageView.ScaleType.FIT_XY);

            // The close icon is a 20 dp square, stretched to fit by FIT_XY.
            ViewGroup.MarginLayoutParams closeLayout = AdLayoutBase.createMarginParams(DisplayUtil.dpToPx(20f), DisplayUtil.dpToPx(20f));
            closeLayout.setMargins(0, 0, DisplayUtil.dpToPx(10f), 0);
            skipLayout.addView(closeImage, closeLayout);
        }

        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Pinned to the frame's top-right corner, 10 dp from the top. The right-hand gap comes
        // from the child's own 10 dp margin.
        skipParams.gravity = Gravity.TOP | Gravity.RIGHT;
        skipParams.setMargins(0, DisplayUtil.dpToPx(10f), 0, 0);
        root.addView(skipLayout, skipParams);
        // The listener sits on the whole wrapper, so a tap in the 10 dp gap beside the text or
        // icon also counts.
        skipLayout.setOnClickListener(v -> onSkipClick(v));
    }

    public final void addActionButton() {
        LinearLayout buttonLayout = new LinearLayout(AppContext.context);
        // Overwrites the field set in addCloseButton. The skip text still holds the grey drawable
        // it was given.
        buttonBackground = new GradientDrawable();
        buttonBackground.setCornerRadius(100f);
        buttonBackground.setColor(Color.parseColor("#3186FB"));
        buttonLayout.setBackground(buttonBackground);
        TextView buttonText = new TextView(AppContext.context);
        buttonText.setPadding(0, DisplayUtil.dpToPx(12f), 0, DisplayUtil.dpToPx(12f));
        // interactionType 4 selects "点击下载". Every other value selects "点击跳转".
        buttonText.setText(adController.ad.interactionType == 4 ? "点击下载" : "点击跳转");

        // Scales from 1.0 to 1.1 about the center over 1000 ms, then reverses, with no end. That
        // makes one grow-and-shrink pulse every 2 s.
        Animation scaleAnim = new ScaleAnimation(
                1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnim.setDuration(1000);
        scaleAnim.setRepeatCount(Animation.INFINITE);
        scaleAnim.setRepeatMode(Animation.REVERSE);
        buttonLayout.startAnimation(scaleAnim);

        buttonText.setTextSize(14f);
        buttonText.setGravity(Gravity.CENTER);
        buttonText.setTextColor(Color.WHITE);
        buttonText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayout.addView(buttonText, textLayout);

        // Fixed 44 dp height, with 18 dp gaps on the left, right and top and none below.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(44f));
        buttonLayoutParams.gravity = Gravity.CENTER;
        buttonLayoutParams.setMargins(DisplayUtil.dpToPx(18f), DisplayUtil.dpToPx(18f), DisplayUtil.dpToPx(18f), 0);
        cardLayout.addView(buttonLayout, buttonLayoutParams);
    }

    public final void addInteractiveHint() {
        // Type 1 gives the twist icon and text. Type 0 and any other value fall to the shake
        // variant.
        int type = adController.getInteractiveType();
        int shakeIcon;
        String hintText;
        AdLogger.log("InteractiveType:" + type);
        switch (type) {
            case 0:
            default:
                shakeIcon = R.drawable.yyy2;
                hintText = "摇一摇或";
                break;
            case 1:
                shakeIcon = R.drawable.nyn2;
                hintText = "扭一扭或";
                break;
        }
        // The gesture part is dropped only when shake and orientation are both off. For example,
        // shake off with orientation on still shows the icon. A value of -1 then means no icon.
        if (!adController.shakeEnabled && !adController.orientationSupported) {
            shakeIcon = -1;
            hintText = "";
        }

        LinearLayout hintLayout = new LinearLayout(AppContext.context);
        hintLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (shakeIcon != -1) {
            ImageView shakeImage = new ImageView(AppContext.context);
            shakeImage.setBackgroundResource(shakeIcon);
            shakeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(23.0f), DisplayUtil.dpToPx(23.0f));
            imageLayout.gravity = Gravity.CENTER;
            hintLayout.addView(shakeImage, imageLayout);
        }

        TextView hintTextView = new TextView(AppContext.context);
        hintTextView.setPadding(DisplayUtil.dpToPx(7f), 0, 0, 0);
        // With the gesture dropped, the text is just "点击了解更多"; otherwise the gesture text is
        // prefixed to it.
        hintTextView.setText(hintText + "点击了解更多");
        hintTextView.setTextSize(12f);
        hintTextView.setGravity(Gravity.CENTER);
        hintTextView.setTextColor(Color.parseColor("#808080"));
        hintTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        hintLayout.addView(hintTextView, textLayout);

        // The hint row is 40 dp tall, 25 dp in from each side and 10 dp below the button.
        FrameLayout.LayoutParams hintLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(40f)
        );
        hintLayout.setGravity(Gravity.CENTER);
        hintLayoutParams.gravity = Gravity.BOTTOM;
        hintLayoutParams.setMargins(DisplayUtil.dpToPx(25f), DisplayUtil.dpToPx(10f), DisplayUtil.dpToPx(25f), 0);
        cardLayout.addView(hintLayout, hintLayoutParams);
    }

    public final void addBrandView() {
        // No logo is added when createLogoImage returns null.
        View logoImage = createLogoImage();
        if (logoImage == null) return;
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        logoParams.setMargins(DisplayUtil.dpToPx(8f), 0, 0, DisplayUtil.dpToPx(8f));
        // The params are set on the view itself, so the one-argument addView uses them:
        // bottom-left, 8 dp in from the left and from the bottom.
        logoImage.setLayoutParams(logoParams);
        cardLayout.addView(logoImage);
    }
}
