/*
 * Builds a vertical list-style ad inside the inherited container. A media holder with weight 1
 * comes first, followed by a footer row with the title and the close button. When the slot's ad
 * type is 1, shake and orientation handling, the interactive overlays and hideOverlay are all
 * skipped. Type 1 also changes the argument passed to createVideoHolder. The media holder tries a
 * video, then an image row, then a main image, and gets the logo on top.
 */
package selvidor;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.adsdk.R;
import com.talvevik.adsdk.XCNativeAd;

public final class InteractiveListAdView extends AdViewBase {
  public final ExpressNativeAd holder;

  public InteractiveListAdView(ExpressNativeAd expressAd, boolean fillParent) {
    super(expressAd, LinearLayout.VERTICAL, fillParent, Color.WHITE,
          DisplayUtil.dpToPx(17.0F));
    this.holder = expressAd;
    // The ad type is tested here, again for the overlays and again for hideOverlay. Changing what
    // type 1 means requires keeping all three checks consistent.
    if(expressAd.adSlot.getAdType() != 1) {
      expressAd.registerShake(true);
      expressAd.enableOrientation(true);
    }

    FrameLayout mediaHolder = new FrameLayout(AppContext.context);
    LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // Weight 1.0 with a WRAP_CONTENT height lets this holder take the container's spare space
    // along its axis.
    mediaParams.weight = 1.0F;
    mediaParams.setMargins(0, DisplayUtil.dpToPx(11.0F), 0, 0);
    container.addView(mediaHolder, mediaParams);

    // Each source is tried only when the one before it returned false.
    if(!addPrimaryView(mediaHolder) && !addMediaView(mediaHolder))
      addFallbackImage(mediaHolder);

    addOverlayView(mediaHolder);
    if(expressAd.adSlot.getAdType() != 1) {
      int interactiveType = expressAd.getInteractiveType();
      AdLogger.log("InteractiveType:" + interactiveType);
      // The background layer is added before the shake or twist overlay, so that overlay draws
      // above it.
      addBackgroundLayer(mediaHolder);

      // The default-sized shake overlay is tried first. The twist overlay is added only when the
      // shake one declines.
      if(!addShakeOverlayDefault(interactiveType))
        addTwistOverlayDefault(interactiveType);
    }

    LinearLayout footerRow = new LinearLayout(AppContext.context);
    footerRow.setOrientation(LinearLayout.HORIZONTAL);
    ViewGroup.MarginLayoutParams footerParams =
        AdLayoutBase.createMarginParams(1, 0);
    footerParams.setMargins(0, DisplayUtil.dpToPx(11.0F), 0, DisplayUtil.dpToPx(11.0F));
    container.addView(footerRow, footerParams);
    addDescription(footerRow);
    addCloseButton(footerRow);

    // This runs after the footer is built. Type 1 ads never reach hideOverlay, even when
    // sensorTriggered is set.
    if(expressAd.adSlot.getAdType() != 1 && expressAd.sensorTriggered)
      expressAd.hideOverlay();
  }

  public final boolean addPrimaryView(FrameLayout parent) {
    // The argument is 0 for ad type 1 and 1 for every other type.
    VideoAdView video =
        createVideoHolder(holder.adSlot.getAdType() == 1 ? 0 : 1);

    if(video == null)
      return false;

    parent.addView(video, AdLayoutBase.createMarginParams(1, 0));
    return true;
  }

  public final boolean addMediaView(FrameLayout parent) {
    holder.adSlot.getAdType();
    AspectRatioLinearLayout media = createImageRow();

    if(media == null)
      return false;

    parent.addView(media, AdLayoutBase.createMarginParams(1, 0));
    return true;
  }

  /**
   * CENTER_CROP fills the media holder and crops the overflow. A null image adds nothing.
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

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
    overlay.setLayoutParams(params);
    parent.addView(overlay);
  }

  /**
   * A zero width with weight 1 makes the title take whatever the row has left after the close
   * button, with a 13 dp gap on its right. Bold 13 sp black text is cut with an ellipsis.
   */
  public final void addDescription(LinearLayout parent) {
    if(StringUtils.isEmpty(holder.ad.title))
      return;

    TextView description = new TextView(AppContext.context);
    description.setText(holder.ad.title);
    description.setTextColor(Color.BLACK);
    description.setTextSize(13.0F);
    description.setSingleLine();
    description.setEllipsize(TextUtils.TruncateAt.END);
    description.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
    description.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
    descriptionParams.setMargins(0, 0, DisplayUtil.dpToPx(13.0F), 0);
    descriptionParams.weight = 1.0F;
    descriptionParams.gravity = Gravity.LEFT;
    parent.addView(description, descriptionParams);
  }

  /**
   * The wrapper's MATCH_PARENT height makes the tap area as tall as the footer row. The click
   * listener is set on the wrapper, not on the icon.
   */
  public final void addCloseButton(LinearLayout parent) {
    LinearLayout closeWrapper = new LinearLayout(AppContext.context);
    closeWrapper.setBackgroundColor(Color.TRANSPARENT);
    ImageView closeIcon = new ImageView(AppContext.context);
    closeIcon.setBackgroundResource(R.drawable.close_bottom);
    closeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
    closeWrapper.addView(closeIcon, AdLayoutBase.createMarginParams(DisplayUtil.dpToPx(16.0F),
                                                                    DisplayUtil.dpToPx(16.0F)));
    LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    closeParams.gravity = Gravity.RIGHT;
    parent.addView(closeWrapper, closeParams);
    closeWrapper.setOnClickListener(this::onCloseClicked);
  }

  /**
   * Same close behaviour as the other views: clears adContainer, then reports closeTrackers.
   * The ad must be a NativeAdData.
   */
  private void onCloseClicked(View view) {
    // When dislikeDialog is null, the close completes without a dialog.
    holder.adView.removeAllViews();
    XCNativeAd ad = holder.ad;
    ((NativeAdData)ad).reportUrls(((NativeAdData)ad).adView, ad.closeTrackers);
    if (holder.dislikeDialog != null) holder.dislikeDialog.show();
  }
}
