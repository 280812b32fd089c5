/*
 * Builds a two-column feed card inside the inherited container. The left column holds a 189 by
 * 54... 189 by 114 dp media frame filled by a video, an image row or a main image, then the logo,
 * a background layer and one interactive overlay chosen from the holder's interactive type, with
 * the ad title below. The right column holds the app icon, the app name and a pulsing action
 * button. The close button is added to the root last, so it draws on top. Shake and orientation
 * handling are turned on before any views are built.
 */
package selvidor;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

import java.io.File;

public final class InteractiveFeedAdView extends AdViewBase {
  public final ExpressNativeAd holder;

  public InteractiveFeedAdView(ExpressNativeAd expressAd) {
    super(expressAd, LinearLayout.VERTICAL, true, Color.WHITE,
          DisplayUtil.dpToPx(17.0F));
    this.holder = expressAd;
    expressAd.registerShake(true);
    expressAd.enableOrientation(true);
    FrameLayout root = new FrameLayout(AppContext.context);
    LinearLayout content = new LinearLayout(AppContext.context);
    content.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout column = new LinearLayout(AppContext.context);
    column.setOrientation(LinearLayout.VERTICAL);
    ViewGroup.MarginLayoutParams columnParams = AdLayoutBase.createMarginParams(0, 1);
    // Setting the margins replaces any margins from createMarginParams, leaving only a 13 dp gap
    // on the left of the media column.
    columnParams.setMargins(DisplayUtil.dpToPx(13.0F), 0, 0, 0);
    content.addView(column, columnParams);
    FrameLayout mediaFrame = new FrameLayout(AppContext.context);
    FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(
        DisplayUtil.dpToPx(189.0F),
        DisplayUtil.dpToPx(114.0F));

    // Each source is tried only when the one before it returned false. If all three fail, the
    // media frame stays empty apart from its overlays.
    if(!addPrimaryView(mediaFrame) && !addMediaView(mediaFrame))
      addFallbackImage(mediaFrame);

    addOverlayView(mediaFrame);
    // The type is read once and passed to both overlay methods, so they decide from the same
    // value.
    int interactiveType = holder.getInteractiveType();
    AdLogger.log("InteractiveType:" + interactiveType);
    // The background layer is added before the shake or twist overlay, so that overlay draws above
    // it in the FrameLayout.
    addBackgroundLayer(mediaFrame);

    // The shake overlay is tried with its own sizes. The twist overlay is added only when the
    // shake one declines.
    if(!addShakeOverlay(interactiveType, 85, 11, 9))
      addTwistOverlay(interactiveType, 30, 13, 11);

    column.addView(mediaFrame, mediaParams);
    addDescription(column);
    DisplayMetrics displayMetrics = AppContext.context.getResources().getDisplayMetrics();
    LinearLayout descContainer = new LinearLayout(AppContext.context);
    descContainer.setOrientation(LinearLayout.VERTICAL);
    // The right column gets the screen width minus the 189 dp media and twice 17 dp. If dpToPx
    // gives 567 and 51, a 1080-pixel screen leaves 1080 - 567 - 102 = 411 pixels.
    LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
        displayMetrics.widthPixels - DisplayUtil.dpToPx(189.0F) - DisplayUtil.dpToPx(17.0F) * 2,
        LinearLayout.LayoutParams.MATCH_PARENT);
    content.addView(descContainer, descParams);
    // The vertical column stacks children in the order they are added, so the icon and name come
    // above the button.
    addIconAndTitle(descContainer);
    addDownloadButton(descContainer);
    ViewGroup.MarginLayoutParams contentParams = AdLayoutBase.createMarginParams(1, 1);
    contentParams.setMargins(0, DisplayUtil.dpToPx(8.0F), 0, DisplayUtil.dpToPx(7.0F));
    root.addView(content, contentParams);
    container.addView(root, AdLayoutBase.createDefaultParams());

    // Added last so it is the topmost child of the root and receives touches before the content.
    addCloseButton(root);

    if(holder.sensorTriggered)
      holder.hideOverlay();
  }

  public final boolean addPrimaryView(FrameLayout parent) {
    VideoAdView video = createVideoHolder(0);

    if(video == null)
      return false;

    parent.addView(video, AdLayoutBase.createMarginParams(1, 0));
    return true;
  }

  public final boolean addMediaView(FrameLayout parent) {
    AspectRatioLinearLayout media = createImageRow();

    if(media == null)
      return false;

    parent.addView(media, AdLayoutBase.createMarginParams(1, 0));
    return true;
  }

  /**
   * CENTER_CROP fills the 189 by 114 dp frame and crops the overflow. A null image adds nothing.
   */
  public final void addFallbackImage(FrameLayout parent) {
    ImageView image = createMainImage();

    if(image == null) {
      return;
    }

    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    parent.addView(image, AdLayoutBase.createMarginParams(1, 0));
  }

  public final void addOverlayView(FrameLayout parent) {
    View overlay = createLogoImage();

    if(overlay == null) {
      return;
    }

    FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    // BOTTOM|LEFT in the media frame.
    logoParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
    overlay.setLayoutParams(logoParams);
    parent.addView(overlay);
  }

  /**
   * Builds a white vertical card with a 45 dp icon centred above the bold app name. The card is
   * added to the parent with the same params object as the title.
   */
  public final void addIconAndTitle(LinearLayout parent) {
    LinearLayout card = new LinearLayout(AppContext.context);
    card.setOrientation(LinearLayout.VERTICAL);
    card.setBackgroundColor(Color.WHITE);
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
        DisplayUtil.dpToPx(45.0F),
        DisplayUtil.dpToPx(45.0F));
    iconParams.gravity = Gravity.CENTER;
    iconParams.setMargins(0, DisplayUtil.dpToPx(15.0F), 0, DisplayUtil.dpToPx(11.0F));
    ImageView icon = new ImageView(AppContext.context);
    icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    card.addView(icon, iconParams);
    XCNativeAd ad = holder.ad;
    // The icon is read from a cached file. A null file leaves the ImageView empty.
    // BitmapFactory.decodeFile returns null for an unreadable file, which also leaves it blank.
    File iconFile = ad.getCacheFile(ad.appIconUrl);

    if(iconFile != null) {
      icon.setImageBitmap(BitmapFactory.decodeFile(iconFile.getAbsolutePath()));
    }

    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    titleParams.gravity = Gravity.CENTER;
    TextView title = new TextView(AppContext.context);
    title.setGravity(Gravity.CENTER);
    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    title.setText(holder.ad.appName);
    title.setTextSize(14.0F);
    title.setTextColor(Color.BLACK);
    title.setSingleLine();
    title.setPadding(0, 0, 0, DisplayUtil.dpToPx(13.0F));
    card.addView(title, titleParams);
    parent.addView(card, titleParams);
  }

  public final void addDownloadButton(LinearLayout parent) {
    LinearLayout button = new LinearLayout(AppContext.context);
    // The drawable is stored in the inherited field buttonBackground, not in a local variable.
    buttonBackground = new GradientDrawable();
    // A radius of 100 is far more than half of the 17 dp height, so both ends are drawn fully
    // rounded.
    buttonBackground.setCornerRadius(100.0F);
    buttonBackground.setColor(Color.parseColor("#3186FB"));
    button.setBackground(buttonBackground);

    TextView label = new TextView(AppContext.context);
    // The label depends only on whether interactionType equals 4.
    label.setText(holder.ad.interactionType == 4 ? "点击下载" : "点击跳转");
    label.setTextSize(7.0F);
    label.setGravity(Gravity.CENTER);
    label.setTextColor(Color.WHITE);
    label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    button.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    // Scales from 1.0 to 1.25 around the button's centre. Over 1000 ms and reversed without end,
    // one grow-and-shrink cycle takes 2 seconds.
    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.25F, 1.0F, 1.25F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    scaleAnimation.setDuration(1000L);
    scaleAnimation.setRepeatCount(Animation.INFINITE);
    scaleAnimation.setRepeatMode(Animation.REVERSE);
    button.startAnimation(scaleAnimation);
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
        DisplayUtil.dpToPx(52.0F),
        DisplayUtil.dpToPx(17.0F));
    buttonParams.gravity = Gravity.CENTER;
    parent.addView(button, buttonParams);
  }

  public final void addDescription(LinearLayout parent) {
    // When StringUtils.isEmpty reports the title empty, no view is added and the column
    // holds only the media.
    if(StringUtils.isEmpty(holder.ad.title))
      return;

    TextView description = new TextView(AppContext.context);
    description.setText(holder.ad.title);
    description.setTextColor(Color.parseColor("#4D4D4D"));
    description.setTextSize(12.0F);
    description.setSingleLine();
    description.setEllipsize(TextUtils.TruncateAt.END);
    description.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
    description.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    descriptionParams.setMargins(0, DisplayUtil.dpToPx(9.0F), 0, 0);
    descriptionParams.gravity = Gravity.BOTTOM;
    parent.addView(description, descriptionParams);
  }

  /**
   * The wrapper sits at the bottom right of the root. Its 10 dp right and 8 dp bottom margins are
   * set on the same params object after addView, and they take effect at the next layout.
   */
  public final void addCloseButton(FrameLayout parent) {
    LinearLayout closeWrapper = new LinearLayout(AppContext.context);
    closeWrapper.setBackgroundColor(Color.TRANSPARENT);
    ImageView closeIcon = new ImageView(AppContext.context);
    closeIcon.setBackgroundResource(R.drawable.close_bottom);
    closeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
    closeWrapper.addView(closeIcon, AdLayoutBase.createMarginParams(DisplayUtil.dpToPx(16.0F),
                                                                    DisplayUtil.dpToPx(16.0F)));
    FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    closeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
    parent.addView(closeWrapper, closeParams);
    closeParams.setMargins(0, 0, DisplayUtil.dpToPx(10.0F), DisplayUtil.dpToPx(8.0F));
    closeWrapper.setOnClickListener(this::onCloseClicked);
  }

  /**
   * Closing empties the host container, then passes ad.closeTrackers to reportUrls. The ad
   * must be a NativeAdData or the cast throws ClassCastException.
   */
  private void onCloseClicked(View view) {
    // After the trackers are reported, the dislike dialog is shown only when one was set.
    holder.adView.removeAllViews();
    XCNativeAd ad = holder.ad;
    ((NativeAdData)ad).reportUrls(((NativeAdData)ad).adView, ad.closeTrackers);
    if (holder.dislikeDialog != null) holder.dislikeDialog.show();
  }
}
