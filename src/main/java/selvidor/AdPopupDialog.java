/*
 * Builds a popup ad view: a dimmed backdrop holding a card made of a top image, a bottom image and
 * a white content column. The column holds the media area, the app icon, the name and the title.
 * The card also carries a close or skip control, a logo, an animated swipe hint and a bottom
 * call-to-action bar. The constructor does all building in a fixed order, taking media from the
 * first of video holder, carousel or static image that the base class can produce. ad.imageMode 15
 * switches to a taller card with a fixed video height and the title moved below the app name.
 * Closing is gated by the static ExpressNativeAd.canClose flag. The constructor clears it, and in
 * this class only the image-button close path sets it.
 */
package selvidor;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.adsdk.R;
import com.talvevik.adsdk.XCNativeAd;

import java.io.File;

public final class AdPopupDialog extends AdViewBase {
   /**
    * Ad state shared with the base class. Its ad field supplies the content and the imageMode that
    * drives every layout branch here.
    */
   public final ExpressNativeAd state;
   /**
    * White column placed 25dp in from each side and 50dp below the card top. Both the media
    * container and the text block from addAdContent are stacked in it.
    */
   public final LinearLayout contentLayout;

   public AdPopupDialog(ExpressNativeAd state) {
      super(state, LinearLayout.VERTICAL, true, Color.argb(128, 128, 128, 128), -1);
      this.state = state;
      // Closing stays disabled unless addCloseButton takes its non-skip branch later in this
      // constructor.
      ExpressNativeAd.canClose = false;
      state.showing = false;
      state.registerShake(false);
      state.enableOrientation(false);
      DisplayMetrics displayMetrics = AppContext.context.getResources().getDisplayMetrics();
      FrameLayout frameLayout = new FrameLayout(AppContext.context);
      // The popup is 500dp tall, or 580dp when ad.imageMode is 15 to leave room for the 240dp video
      // area.
      int totalHeight = DisplayUtil.dpToPx(500.0F);
      if (this.state.ad.imageMode == 15) {
         totalHeight = DisplayUtil.dpToPx(580.0F);
      }

      // Card width is the screen width minus 50dp. For example, a 1080px-wide screen at density 3
      // gives 1080 − 150 = 930px.
      this.container.addView(frameLayout, AdLayoutBase.createMarginParams(displayMetrics.widthPixels - DisplayUtil.dpToPx(50.0F), totalHeight));
      frameLayout.setOnClickListener(new AdClickListener(this));
      ImageView imageView = new ImageView(AppContext.context);
      imageView.setBackgroundResource(R.drawable.bg1);
      imageView.setScaleType(ScaleType.CENTER_CROP);
      // The top image keeps a 311:218 ratio to the card width. At 930px wide that is 930*218/311 =
      // 651px, using integer division.
      LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (displayMetrics.widthPixels - DisplayUtil.dpToPx(50.0F)) * 218 / 311);
      params.gravity = Gravity.TOP;
      frameLayout.addView(imageView, params);
      this.contentLayout = new LinearLayout(AppContext.context);
      this.contentLayout.setBackgroundColor(Color.WHITE);
      this.contentLayout.setOrientation(LinearLayout.VERTICAL);
      this.contentLayout.setGravity(Gravity.CENTER);
      MarginLayoutParams contentParams = AdLayoutBase.createMarginParams(1, 0);
      contentParams.setMargins(DisplayUtil.dpToPx(25.0F), DisplayUtil.dpToPx(50.0F), DisplayUtil.dpToPx(25.0F), 0);
      // The column is added after the top image and before the bottom image, so the bottom image
      // draws over the column where they overlap.
      frameLayout.addView(this.contentLayout, contentParams);
      ImageView bottomImage = new ImageView(AppContext.context);
      bottomImage.setBackgroundResource(R.drawable.bg2);
      bottomImage.setScaleType(ScaleType.CENTER_CROP);
      // The bottom image uses a 311:136 ratio. At 930px wide that is 930*136/311 = 406px.
      LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, (displayMetrics.widthPixels - DisplayUtil.dpToPx(50.0F)) * 136 / 311);
      bottomParams.gravity = Gravity.BOTTOM;
      frameLayout.addView(bottomImage, bottomParams);
      FrameLayout videoContainer = new FrameLayout(AppContext.context);
      videoContainer.setBackgroundColor(Color.BLACK);
      MarginLayoutParams videoParams = AdLayoutBase.createMarginParams(1, 0);
      // videoParams is used only when ad.imageMode is not 15. For 15, the video area gets a fixed
      // 240dp height.
      this.contentLayout.addView(videoContainer, this.state.ad.imageMode == 15 ? AdLayoutBase.createMarginParams(1, DisplayUtil.dpToPx(240.0F)) : videoParams);
      // Fallback order is video holder, then carousel, then static image. If none is available,
      // the black container is left empty.
      if (!this.addNativeAdView(videoContainer)) {
         if (!this.addExpressAdView(videoContainer)) {
            this.addImageAd(videoContainer);
         }
      }

      // The close control and logo are added after the media, so they draw on top of it.
      this.addCloseButton(videoContainer);
      this.addBottomView(videoContainer);
      this.addAdContent();
      (new Handler()).postDelayed(new ShakeAnimRunnable(this), 1000L);
      // ShakeAnimRunnable was just posted with a 1000ms delay on a new Handler(), which needs a
      // Looper on the constructing thread. The swipe hint and the bar go on the card itself, so
      // they overlay everything above.
      this.addSwipeHint(frameLayout);
      this.addInteractiveBar(frameLayout);
   }

   public final boolean addNativeAdView(FrameLayout container) {
      // Holder type 2 is requested only when ad.imageMode is 15; otherwise type 1.
      VideoAdView view = this.createVideoHolder(this.state.ad.imageMode == 15 ? 2 : 1);
      // A null holder means no video is available, and the constructor moves on to the carousel.
      if (view == null) {
         return false;
      } else {
         LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
         params.gravity = Gravity.CENTER;
         if (this.state.ad.imageMode == 15) {
            // For ad.imageMode 15, a stretched backdrop goes in first so the video draws over it.
            ImageView imageView = new ImageView(AppContext.context);
            imageView.setImageResource(R.drawable.vbg);
            imageView.setScaleType(ScaleType.FIT_XY);
            container.addView(imageView, params);
         }

         container.addView(view, params);
         return true;
      }
   }

   public final void addInteractiveBar(FrameLayout container) {
      // A type of 1 picks the twist icon and "扭一扭或". A type of 0, or any other value, falls to the
      // shake icon because default shares the case 0 branch.
      int interactiveType = this.state.getInteractiveType();
      AdLogger.log("InteractiveType:" + interactiveType);
      int iconResId = R.drawable.yyy;
      String actionText = "摇一摇或";
      switch (interactiveType) {
         default:
         case 0:
            iconResId = R.drawable.yyy;
            actionText = "摇一摇或";
            break;
         case 1:
            iconResId = R.drawable.nyn;
            actionText = "扭一扭或";
      }

      // With neither shake nor orientation available, the icon is dropped and the prefix emptied,
      // so the bar only shows "点击了解更多".
      if (!this.state.shakeEnabled && !this.state.orientationSupported) {
         iconResId = -1;
         actionText = "";
      }

      LinearLayout bar = new LinearLayout(AppContext.context);
      bar.setOrientation(LinearLayout.HORIZONTAL);
      // buttonBackground is a shared field, also set in addCloseButton. The constructor calls this
      // method last, so the field ends up holding the bar's drawable.
      this.buttonBackground = new GradientDrawable();
      this.buttonBackground.setCornerRadius(100.0F);
      this.buttonBackground.setColor(Color.parseColor("#3186FB"));
      bar.setBackground(this.buttonBackground);
      // An iconResId of -1 marks "no icon", set just above.
      if (iconResId != -1) {
         ImageView iconView = new ImageView(AppContext.context);
         iconView.setBackgroundResource(iconResId);
         iconView.setScaleType(ScaleType.CENTER_CROP);
         LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(18.0F), DisplayUtil.dpToPx(18.0F));
         iconParams.gravity = Gravity.CENTER;
         bar.addView(iconView, iconParams);
      }

      TextView textView = new TextView(AppContext.context);
      textView.setPadding(DisplayUtil.dpToPx(6.0F), DisplayUtil.dpToPx(12.0F), 0, DisplayUtil.dpToPx(12.0F));
      textView.setText(actionText + "点击了解更多");
      textView.setTextSize(12.0F);
      textView.setGravity(Gravity.CENTER);
      textView.setTextColor(Color.WHITE);
      textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      bar.addView(textView, textParams);
      // The bar is 40dp tall and spans the card width less 25dp on each side. It sits 18dp above
      // the card's bottom edge.
      LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(40.0F));
      bar.setGravity(Gravity.CENTER);
      containerParams.gravity = Gravity.BOTTOM;
      containerParams.setMargins(DisplayUtil.dpToPx(25.0F), 0, DisplayUtil.dpToPx(25.0F), DisplayUtil.dpToPx(18.0F));
      container.addView(bar, containerParams);
   }

   public final void addCloseButton(FrameLayout container) {
      LinearLayout linearLayout = new LinearLayout(AppContext.context);
      linearLayout.setBackgroundColor(Color.TRANSPARENT);
      this.buttonBackground = new GradientDrawable();
      this.buttonBackground.setCornerRadius(100.0F);
      this.buttonBackground.setColor(Color.parseColor("#666666"));
      // Modes 5 and 15 show a "跳过" text driven by SkipCountDownTimer, stored in the static
      // skipTimer, and leave canClose false. Every other mode shows a 16dp close image and enables
      // closing at once.
      switch (this.state.ad.imageMode) {
         case 5:
         case 15:
            TextView textView = new TextView(AppContext.context);
            textView.setPadding(DisplayUtil.dpToPx(5.0F), DisplayUtil.dpToPx(5.0F), DisplayUtil.dpToPx(5.0F), DisplayUtil.dpToPx(5.0F));
            textView.setText("跳过");
            textView.setTextColor(Color.WHITE);
            textView.setBackground(this.buttonBackground);
            textView.setTextSize(8.0F);
            textView.setGravity(Gravity.CENTER);
            MarginLayoutParams textParams = AdLayoutBase.createMarginParams(-2, -2);
            textParams.setMargins(0, 0, DisplayUtil.dpToPx(10.0F), 0);
            linearLayout.addView(textView, textParams);
            ExpressNativeAd.skipTimer = (new SkipCountDownTimer(textView)).start();
            break;
         default:
            ExpressNativeAd.canClose = true;
            ImageView closeImageView = new ImageView(AppContext.context);
            closeImageView.setBackgroundResource(R.drawable.close_bottom);
            closeImageView.setScaleType(ScaleType.FIT_XY);
            MarginLayoutParams closeParams = AdLayoutBase.createMarginParams(DisplayUtil.dpToPx(16.0F), DisplayUtil.dpToPx(16.0F));
            closeParams.setMargins(0, 0, DisplayUtil.dpToPx(10.0F), 0);
            linearLayout.addView(closeImageView, closeParams);
      }

      LayoutParams linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // The button sits in the container's top-right corner, 10dp down.
      linearParams.gravity = Gravity.TOP | Gravity.RIGHT;
      linearParams.setMargins(0, DisplayUtil.dpToPx(10.0F), 0, 0);
      container.addView(linearLayout, linearParams);
      // The listener is set on the wrapper layout, so a tap anywhere on it, text or image, counts
      // as a close click.
      linearLayout.setOnClickListener(view -> this.onCloseClicked(view));
   }

   /**
    * Teardown order: stop orientation, release the ad, finish the hosting activity, notify
    * dismissal, then send the close trackers. Assumes ad is a NativeAdData.
    */
   private void onCloseClicked(View v) {
      // While canClose is false, as it stays in the skip-text case, clicks on the control do
      // nothing.
      if (ExpressNativeAd.canClose) {
         this.state.disableOrientation();
         this.state.release();
         // If no activity holder is set, no activity is finished, but the dismiss listener and
         // close trackers still run.
         InteractionAdCallback callback = ExpressNativeAd.activityHolder;
         if (callback != null) {
            callback.activity.finish();
         }

         if (this.state.dismissListener != null) {
            this.state.dismissListener.onAdDismiss();
         }

         ((NativeAdData) this.state.ad).reportUrls(((NativeAdData) this.state.ad).adView, this.state.ad.closeTrackers);
      }

   }

   /**
    * Requests carousel type 1. A null result sends the constructor on to the static image.
    */
   public final boolean addExpressAdView(FrameLayout container) {
      AspectRatioViewPager carousel = this.createCarousel(1);
      if (carousel == null) {
         return false;
      } else {
         container.addView(carousel, AdLayoutBase.createMarginParams(1, 0));
         return true;
      }
   }

   /**
    * If createMainImage returns null, nothing is added here.
    */
   public final void addImageAd(FrameLayout container) {
      ImageView mainImage = this.createMainImage();
      if (mainImage != null) {
         mainImage.setScaleType(ScaleType.CENTER_CROP);
         container.addView(mainImage, AdLayoutBase.createMarginParams(1, 0));
      }
   }

   public final void addAdContent() {
      LinearLayout bottomBlock = new LinearLayout(AppContext.context);
      bottomBlock.setOrientation(LinearLayout.VERTICAL);
      bottomBlock.setBackgroundColor(Color.WHITE);
      // The icon's top margin in dp is 30 when no title line sits above it (imageMode 15), or 11
      // after the title is added.
      int top = 30;
      if (this.state.ad.imageMode != 15) {
         TextView titleView = new TextView(AppContext.context);
         titleView.setGravity(Gravity.CENTER);
         titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
         titleView.setText(this.state.ad.title);
         titleView.setTextSize(12.0F);
         titleView.setTextColor(Color.parseColor("#999999"));
         titleView.setSingleLine();
         titleView.setEllipsize(TruncateAt.END);
         titleView.setPadding(DisplayUtil.dpToPx(22.0F), DisplayUtil.dpToPx(11.0F), DisplayUtil.dpToPx(22.0F), 0);
         bottomBlock.addView(titleView, AdLayoutBase.createMarginParams(1, 0));
         top = 11;
      }

      // The icon is a fixed, centered 60dp square.
      LinearLayout.LayoutParams blockParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(60.0F), DisplayUtil.dpToPx(60.0F));
      blockParams.gravity = Gravity.CENTER;
      blockParams.setMargins(0, DisplayUtil.dpToPx(top), 0, DisplayUtil.dpToPx(11.0F));
      ImageView iconView = new ImageView(AppContext.context);
      iconView.setScaleType(ScaleType.CENTER_CROP);
      bottomBlock.addView(iconView, blockParams);
      XCNativeAd ad = this.state.ad;
      // The icon is read from the cache file keyed by appIconUrl. If no file is returned, the
      // icon stays blank.
      File file = ad.getCacheFile(ad.appIconUrl);
      if (file != null) {
         // decodeFile returns null for an unreadable file, in which case setImageBitmap leaves the
         // icon empty.
         Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
         iconView.setImageBitmap(bm);
      }

      blockParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      blockParams.gravity = Gravity.CENTER;
      TextView nameView = new TextView(AppContext.context);
      nameView.setGravity(Gravity.CENTER);
      nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      // Text comes from appName.
      nameView.setText(this.state.ad.appName);
      nameView.setTextSize(17.0F);
      nameView.setTextColor(Color.BLACK);
      nameView.setSingleLine();
      // For ad.imageMode 15, the 100dp bottom gap moves to the subtitle below. Otherwise this line
      // carries it.
      nameView.setPadding(0, 0, 0, this.state.ad.imageMode == 15 ? DisplayUtil.dpToPx(13.0F) : DisplayUtil.dpToPx(100.0F));
      bottomBlock.addView(nameView, blockParams);
      // In imageMode 15 the title appears here, under the name, and carries the 100dp bottom gap
      // instead of the name line.
      if (this.state.ad.imageMode == 15) {
         TextView subtitleName = new TextView(AppContext.context);
         subtitleName.setGravity(Gravity.CENTER);
         subtitleName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
         subtitleName.setText(this.state.ad.title);
         subtitleName.setTextSize(12.0F);
         subtitleName.setTextColor(Color.parseColor("#999999"));
         subtitleName.setSingleLine();
         subtitleName.setEllipsize(TruncateAt.END);
         subtitleName.setPadding(DisplayUtil.dpToPx(22.0F), 0, DisplayUtil.dpToPx(22.0F), DisplayUtil.dpToPx(100.0F));
         bottomBlock.addView(subtitleName, AdLayoutBase.createMarginParams(1, 0));
      }

      // blockParams here is the MATCH_PARENT/WRAP_CONTENT instance from above, not the 60dp icon
      // params.
      this.contentLayout.addView(bottomBlock, blockParams);
   }

   /**
    * Pins the logo to the bottom-left of the media area, and adds nothing when createLogoImage
    * returns null.
    */
   public final void addBottomView(FrameLayout container) {
      View logo = this.createLogoImage();
      if (logo != null) {
         LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
         logo.setLayoutParams(layoutParams);
         container.addView(logo);
      }
   }

   public final void addSwipeHint(FrameLayout container) {
      LinearLayout hintLayout = new LinearLayout(AppContext.context);
      hintLayout.setOrientation(LinearLayout.VERTICAL);
      ImageView upIconView = new ImageView(AppContext.context);
      upIconView.setBackgroundResource(R.drawable.up);
      upIconView.setScaleType(ScaleType.CENTER_CROP);
      LinearLayout.LayoutParams upIconParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(15.0F), DisplayUtil.dpToPx(13.0F));
      upIconParams.gravity = Gravity.CENTER;
      // The arrow moves 10px down and back forever; REVERSE mode takes 500ms each way.
      ObjectAnimator animator = ObjectAnimator.ofFloat(upIconView, "translationY", new float[]{0.0F, 10.0F});
      animator.setDuration(500L);
      animator.setRepeatCount(ValueAnimator.INFINITE);
      animator.setRepeatMode(ValueAnimator.REVERSE);
      // The animation is started before the view is attached, and runs until the view or animator
      // is discarded.
      animator.start();
      hintLayout.addView(upIconView, upIconParams);
      TextView swipeText = new TextView(AppContext.context);
      swipeText.setGravity(Gravity.CENTER);
      swipeText.setText("轻滑试试");
      swipeText.setTextSize(10.0F);
      swipeText.setTextColor(Color.parseColor("#999999"));
      swipeText.setPadding(0, DisplayUtil.dpToPx(8.0F), 0, 0);
      hintLayout.addView(swipeText, AdLayoutBase.createMarginParams(1, 0));
      // The hint spans the card width and is anchored to the card's bottom, above the interaction
      // bar.
      LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.BOTTOM;
      // The hint sits higher (110dp) when ad.imageMode is not 15, clearing the taller name padding.
      params.setMargins(0, 0, 0, DisplayUtil.dpToPx(this.state.ad.imageMode == 15 ? 70.0F : 110.0F));
      container.addView(hintLayout, params);
   }
}
