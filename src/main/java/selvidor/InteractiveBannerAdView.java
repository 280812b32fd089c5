/*
 * Builds a one-row banner inside the inherited container. A root FrameLayout holds a
 * RelativeLayout, with the app name and title on the left and an 89 by 54 dp media frame on the
 * right. The logo and the close button are added to the root after the content, so they draw above
 * it. The media frame tries a video, then an image row, then a single main image. Shake and
 * orientation handling are turned on in the holder before any views exist. A close click clears
 * the host view and reports close trackers.
 */
package selvidor;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.adsdk.R;
import com.talvevik.adsdk.XCNativeAd;

public final class InteractiveBannerAdView extends AdViewBase {
  public final ExpressNativeAd holder;

  public InteractiveBannerAdView(ExpressNativeAd expressAd) {
    super(expressAd,
          LinearLayout.VERTICAL, true, Color.WHITE,
          DisplayUtil.dpToPx(17.0F));
    this.holder = expressAd;
    expressAd.registerShake(true);
    expressAd.enableOrientation(true);
    FrameLayout root = new FrameLayout(AppContext.context);
    RelativeLayout content = new RelativeLayout(AppContext.context);
    DisplayMetrics displayMetrics = AppContext.context.getResources().getDisplayMetrics();
    LinearLayout column = new LinearLayout(AppContext.context);
    column.setOrientation(LinearLayout.VERTICAL);
    // The text column gets the screen width minus the media width and twice 17 dp. If dpToPx gives
    // 267 for 89 and 51 for 17, a 1080-pixel screen leaves 1080 - 267 - 102 = 711 pixels.
    RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(
        displayMetrics.widthPixels - DisplayUtil.dpToPx(89.0F) - DisplayUtil.dpToPx(17.0F) * 2,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    columnParams.setMargins(0, DisplayUtil.dpToPx(6.0F), 0, DisplayUtil.dpToPx(23.0F));
    // The media column below uses ALIGN_PARENT_RIGHT.
    columnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    content.addView(column, columnParams);
    addTitleAndDesc(column);
    LinearLayout mediaColumn = new LinearLayout(AppContext.context);
    mediaColumn.setOrientation(LinearLayout.VERTICAL);
    RelativeLayout.LayoutParams mediaColumnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    mediaColumnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    mediaColumnParams.setMargins(0, DisplayUtil.dpToPx(11.0F), DisplayUtil.dpToPx(11.0F),
                                 DisplayUtil.dpToPx(23.0F));
    content.addView(mediaColumn, mediaColumnParams);
    FrameLayout mediaFrame = new FrameLayout(AppContext.context);
    FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(
        DisplayUtil.dpToPx(89.0F),
        DisplayUtil.dpToPx(54.0F));

    // Short-circuit evaluation tries each source only when the one before it returned false. If
    // all three fail, the media frame is added empty.
    if(!addPrimaryView(mediaFrame) && !addMediaView(mediaFrame))
      addFallbackImage(mediaFrame);

    mediaParams.gravity = Gravity.RIGHT;
    mediaColumn.addView(mediaFrame, mediaParams);
    ViewGroup.MarginLayoutParams contentParams = AdLayoutBase.createMarginParams(1, 1);
    root.addView(content, contentParams);
    container.addView(root, AdLayoutBase.createDefaultParams());
    // FrameLayout draws later children on top, so the logo and then the close button sit over the
    // content. The close button is added last so it is the topmost child.
    addOverlayView(root);

    addCloseButton(root);

    if(holder.sensorTriggered)
      holder.hideOverlay();
  }

  /**
   * Returns false when createVideoHolder(0) gives null, which sends the constructor on to
   * addMediaView.
   */
  public final boolean addPrimaryView(FrameLayout parent) {
    VideoAdView video = createVideoHolder(0);

    if(video == null)
      return false;

    parent.addView(video, AdLayoutBase.createMarginParams(1, 0));
    return true;
  }

  /**
   * Returns false when createImageRow gives null, which leaves addFallbackImage as the last
   * option.
   */
  public final boolean addMediaView(FrameLayout parent) {
    AspectRatioLinearLayout media = createImageRow();

    if(media == null)
      return false;

    parent.addView(media, AdLayoutBase.createMarginParams(1, 0));
    return true;
  }

  /**
   * CENTER_CROP fills the fixed 89 by 54 dp frame and crops the overflow instead of letterboxing.
   * A null image leaves the frame empty.
   */
  public final void addFallbackImage(FrameLayout parent) {
    ImageView image = createMainImage();

    if(image == null) {
      return;
    }

    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    parent.addView(image, AdLayoutBase.createMarginParams(1, 0));
  }

  /**
   * The logo is placed in the root, not in the media frame, so its 16 dp left and 4 dp bottom
   * margins are measured from the banner's corner. A null logo adds nothing.
   */
  public final void addOverlayView(FrameLayout parent) {
    View overlay = createLogoImage();

    if(overlay == null) {
      return;
    }
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
    params.setMargins(DisplayUtil.dpToPx(16.0F), 0, 0,
                      DisplayUtil.dpToPx(4.0F));
    overlay.setLayoutParams(params);
    parent.addView(overlay);
  }

  /**
   * Adds two bold single-line TextViews. The first shows appName at 14 sp in black. The second
   * shows ad.title at 12 sp in grey, cut with an ellipsis at the end. Both sit in a white column
   * with 16 dp left, 7 dp top and 52 dp right margins.
   */
  public final void addTitleAndDesc(LinearLayout parent) {
    LinearLayout textColumn = new LinearLayout(AppContext.context);
    textColumn.setGravity(Gravity.LEFT);
    textColumn.setOrientation(LinearLayout.VERTICAL);
    textColumn.setBackgroundColor(Color.WHITE);
    LinearLayout.LayoutParams textColumnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    textColumnParams.setMargins(DisplayUtil.dpToPx(16.0F), DisplayUtil.dpToPx(7.0F),
                                DisplayUtil.dpToPx(52.0F), 0);
    parent.addView(textColumn, textColumnParams);
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    titleParams.gravity = Gravity.LEFT;
    TextView title = new TextView(AppContext.context);
    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    title.setText(holder.ad.appName);
    title.setTextSize(14.0F);
    title.setTextColor(Color.BLACK);
    title.setSingleLine();
    title.setPadding(0, 0, 0, DisplayUtil.dpToPx(9.0F));
    textColumn.addView(title, titleParams);
    TextView description = new TextView(AppContext.context);
    description.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    description.setText(holder.ad.title);
    description.setTextSize(12.0F);
    description.setTextColor(Color.parseColor("#4D4D4D"));
    description.setSingleLine();
    description.setEllipsize(TextUtils.TruncateAt.END);
    description.setPadding(0, 0, 0, DisplayUtil.dpToPx(11.0F));
    ViewGroup.MarginLayoutParams descriptionParams =
        AdLayoutBase.createMarginParams(1, 0);
    textColumn.addView(description, descriptionParams);
  }

  /**
   * The icon is wrapped in a transparent LinearLayout, and the click listener is set on that
   * wrapper rather than on the icon. The wrapper sits at the bottom right of the root, 11 dp from
   * the right and 4 dp from the bottom.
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
    closeParams.setMargins(0, 0, DisplayUtil.dpToPx(11.0F), DisplayUtil.dpToPx(4.0F));
    parent.addView(closeWrapper, closeParams);
    closeWrapper.setOnClickListener(this::onCloseClicked);
  }

  /**
   * Same close behaviour as the feed view: clears adContainer, then reports closeTrackers.
   * The ad must be a NativeAdData.
   */
  private void onCloseClicked(View view) {
    // Views are removed from holder.adView before the trackers are reported. When dislikeDialog is
    // null, the close still completes without a dialog.
    holder.adView.removeAllViews();
    XCNativeAd ad = holder.ad;
    ((NativeAdData) ad).reportUrls(((NativeAdData) ad).adView, ad.closeTrackers);
    if (holder.dislikeDialog != null) holder.dislikeDialog.show();
  }
}
