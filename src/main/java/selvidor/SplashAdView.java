/*
 * Full-screen splash layout for a SplashAd. A white media frame holds a video, else an image
 * carousel, else the stretched cover. A bottom hint frame shows a shake, twist or click prompt
 * chosen by interactive type. A top-right skip button shows the countdown, and the logo sits at
 * the bottom-left. initContainer must run before the hints, because it creates both the frame they
 * are added to and the rounded buttonBackground that the click hint and skip button share. The
 * skip button is stored on the SplashAd, so onInteraction there can rewrite its text.
 */
package selvidor;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.adsdk.XCNativeAd;

import java.io.File;

public final class SplashAdView extends AdLayoutBase {
    public final SplashAd splashAd;
    public FrameLayout mediaContainer = null;
    public FrameLayout container;

    public SplashAdView(SplashAd ad) {
        super(ad, ad.clickListener);
        this.splashAd = ad;

        // Shake and orientation are registered for every splash, with no ad-type check.
        ad.registerShake(true);
        ad.enableOrientation(true);

        setLayoutParams(AdLayoutBase.createDefaultParams());

        // The first media source that succeeds wins. If all three fail, no mediaContainer is
        // created.
        if (!addVideoView()) {
            if (!addImageCarousel()) {
                addMainImageFallback();
            }
        }

        int interactiveType = ad.getInteractiveType();
        AdLogger.log("InteractiveType:" + interactiveType);

        initContainer();

        // Type 0 shows the shake hint only when shakeEnabled is set, type 1 shows the twist hint
        // only when orientationSupported is set, and type 2 shows the click hint. A type 0 or 1
        // whose sensor check fails leaves the frame empty, because addClickHint accepts only 2.
        if (!addShakeHint(interactiveType)) {
            if (!addTwistHint(interactiveType)) {
                addClickHint(interactiveType);
            }
        }

        // The skip button is added after the media and hint frame, and the logo last, so each
        // draws over the views added before it.
        initSkipButton();

        addLogoView();
    }

    public final boolean addShakeHint(int type) {
        if (type != 0) {
            return false;
        }

        if (!splashAd.shakeEnabled) {
            return false;
        }

        // This gives a 130 dp badge, an 18 sp title and 16 sp content text.
        LinearLayout linearLayout = AdLayoutBase.createShakeLayout(130, 18, 16);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        container.addView(linearLayout, contentParams);
        return true;
    }

    public final void addClickHint(int interactiveType) {
        if (interactiveType != 2) {
            return;
        }

        TextView textHint = new TextView(AppContext.context);
        int hintPadding = DisplayUtil.dpToPx(20);
        textHint.setPadding(hintPadding, hintPadding, hintPadding, hintPadding);
        textHint.setText("点击跳转至详情页或第三方应用  >");
        textHint.setTypeface(Typeface.DEFAULT_BOLD);
        textHint.setTextSize(16);
        textHint.setGravity(Gravity.CENTER);
        textHint.setTextColor(Color.WHITE);
        textHint.setBackground(buttonBackground);
        // A tap on the hint reaches the same listener as the whole layout.
        textHint.setOnClickListener(splashAd.clickListener);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(textHint, layoutParams);
    }

    public final boolean addTwistHint(int interactiveType) {
        if (interactiveType != 1) {
            return false;
        }

        if (!splashAd.orientationSupported) {
            return false;
        }

        LinearLayout layout = AdLayoutBase.createTwistLayout(60, 18, 16);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        container.addView(layout, contentParams);

        return true;
    }

    public final void initContainer() {
        buttonBackground = new GradientDrawable();
        // A radius of 100 rounds short buttons into pills. The fill is grey at half alpha (128).
        buttonBackground.setCornerRadius(100f);
        buttonBackground.setColor(Color.argb(128, 128, 128, 128));

        container = new FrameLayout(AppContext.context);
        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Raw pixel margins: 50 on each side and 200 above the bottom edge.
        mainParams.setMargins(50, 0, 50, 200);
        mainParams.gravity = Gravity.BOTTOM;
        addView(container, mainParams);
    }

    public final void initSkipButton() {
        splashAd.skipView = new TextView(AppContext.context);
        // 5000 ms becomes 5.0 seconds, which rounds to 5, so the label starts at "5s  |  跳过".
        splashAd.skipView.setText(String.format("%ds  |  跳过", Math.round(splashAd.countdownMillis / 1000f)));
        int skipPadding = DisplayUtil.dpToPx(5);
        splashAd.skipView.setPadding(DisplayUtil.dpToPx(15), skipPadding, DisplayUtil.dpToPx(15), skipPadding);
        splashAd.skipView.setTextColor(Color.WHITE);
        splashAd.skipView.setBackground(buttonBackground);
        splashAd.skipView.setTextSize(14);
        splashAd.skipView.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        skipParams.gravity = Gravity.TOP | Gravity.RIGHT;
        skipParams.setMargins(0, 50, 50, 0);
        addView(splashAd.skipView, skipParams);

        splashAd.skipView.setOnClickListener(this::onSkipClicked);

        long startTime = System.currentTimeMillis();
        // The task gets the start time and runs at once, then every 1000 ms on the Timer's own
        // background thread.
        splashAd.timer.schedule(new CountdownTask(this, startTime), 0, 1000);
    }

    /**
     * The timer is cancelled first so no further countdown ticks run. The handler then stops
     * playback and orientation, releases the session and reports countdown value 1 to the
     * listener.
     */
    private void onSkipClicked(View view) {
        splashAd.timer.cancel();

        splashAd.skipView.setText("跳过");
        splashAd.setPlaying(false);
        splashAd.disableOrientation();
        splashAd.release();
        splashAd.listener.onSplashCountdown(splashAd, 1);
    }

    public final boolean addImageCarousel() {
        AspectRatioViewPager viewPager = createCarousel(0);
        if (viewPager == null) {
            return false;
        }

        if (mediaContainer == null) {
            mediaContainer = new FrameLayout(AppContext.context);
            mediaContainer.setBackgroundColor(Color.WHITE);
            addView(mediaContainer, AdLayoutBase.createDefaultParams());
        }

        mediaContainer.addView(viewPager, AdLayoutBase.createDefaultParams());
        return true;
    }

    public final boolean addVideoView() {
        // A video view is built only when the ad has a local video file, and it is created with
        // video type 0.
        NativeAdData nativeAd = (NativeAdData) session.ad;
        File videoFile = nativeAd.getVideoFile(nativeAd.video);
        VideoAdView videoView = null;
        if (videoFile != null) {
            videoView = new VideoAdView(nativeAd, 0, null);
        }
        if (videoView == null) {
            return false;
        }

        if (mediaContainer == null) {
            mediaContainer = new FrameLayout(AppContext.context);
            mediaContainer.setBackgroundColor(Color.WHITE);
            addView(mediaContainer, AdLayoutBase.createDefaultParams());
        }

        mediaContainer.addView(videoView, AdLayoutBase.createDefaultParams());
        return true;
    }

    public final void addMainImageFallback() {
        ImageView imageView = createMainImage();
        if (imageView == null) {
            return;
        }

        // FIT_XY stretches the cover to fill the screen without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        if (mediaContainer == null) {
            mediaContainer = new FrameLayout(AppContext.context);
            mediaContainer.setBackgroundColor(Color.WHITE);
            addView(mediaContainer, AdLayoutBase.createDefaultParams());
        }

        mediaContainer.addView(imageView, AdLayoutBase.createDefaultParams());
    }

    public final void addLogoView() {
        ImageView iconView = createLogoImage();
        if (iconView == null) {
            return;
        }

        // Example: a 240 by 80 icon gives 240 * 50 / 80 = 150 by 50 px. The multiplication runs
        // before the integer division, so the truncation happens only once.
        XCNativeAd.XCImage icon = splashAd.ad.adLogo2Image;
        // keep the icon's aspect ratio at a height of 50
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                icon.width * 50 / icon.height, 50);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        addView(iconView, params);
    }

}
