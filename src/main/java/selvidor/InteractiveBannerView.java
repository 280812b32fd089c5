/*
 * Builds an interactive banner in a vertical container. The media frame takes video first, then an
 * image row, then a single image, and gets the background layer and one motion overlay. A tap on
 * the close button clears the whole ad view, reports closeTrackers and shows the dislike dialog if
 * one is set.
 */
package selvidor;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.adsdk.R;

import java.util.List;

// 互动banner广告 头部关闭按钮
public final class InteractiveBannerView extends AdViewBase {

    /**
     * The same ad object passed to super. The close handler reads its ad, adView and
     * dislikeDialog.
     */
    public final ExpressNativeAd holder;

    /**
     * Closing empties the whole ad container, then reports closeTrackers.
     */
    private void onCloseClick(View view) {
        holder.adView.removeAllViews();
        NativeAdData data = (NativeAdData) holder.ad;
        List urls = holder.ad.closeTrackers;
        data.reportUrls(data.adView, urls);
        if (holder.dislikeDialog != null) holder.dislikeDialog.show();
    }

    public InteractiveBannerView(ExpressNativeAd ad) {
		// The layout stacks three parts: a top bar with the title and close button, the media
		// area, and a bottom bar with the description and logo.
		super(ad, LinearLayout.VERTICAL, true, Color.WHITE, DisplayUtil.dpToPx(17));
		holder = ad;

		// Shake and orientation sensing are turned on before any view is built.
		ad.registerShake(true);
		ad.enableOrientation(true);

		RelativeLayout topBar = new RelativeLayout(AppContext.context);
        container.addView(topBar, AdLayoutBase.createMarginParams(1, 0));
        addTitle(topBar);
        addCloseButton(topBar);

		FrameLayout mediaLayout = new FrameLayout(AppContext.context);
        LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the media frame the vertical space left over by the top and bottom bars.
        mediaParams.weight = 1.0f;
        container.addView(mediaLayout, mediaParams);

        // Each add method returns false when its create call gives null. That passes control to
        // the next media kind.
        if (!addVideo(mediaLayout)) {
            if (!addExpressView(mediaLayout)) {
                // If no image exists either, the media frame stays empty apart from the layers
                // added below.
                addImage(mediaLayout);
            }
        }

		LinearLayout bottomBar = new LinearLayout(AppContext.context);
        container.addView(bottomBar, AdLayoutBase.createMarginParams(1, 0));
        addDescription(bottomBar);
        addLogo(bottomBar);

		int interactiveType = ad.getInteractiveType();
		AdLogger.log("InteractiveType:" + interactiveType);

        addBackgroundLayer(mediaLayout);

        // The shake overlay is tried first. The twist overlay is added only when the shake one was not.
        if (!addShakeOverlayDefault(interactiveType)) {
            addTwistOverlayDefault(interactiveType);
        }

		// sensorTriggered is set by ShakeListener. If it is already true, the overlay is hidden at
		// once.
		if (ad.sensorTriggered)
			ad.hideOverlay();
    }

    /**
     * The TextView is added even when description is empty, so the blank view still takes the
     * weighted width before the logo.
     */
    public final void addDescription(LinearLayout parent) {
		TextView textView = new TextView(AppContext.context);
        if (!StringUtils.isEmpty(holder.ad.description)) {
            textView.setText(holder.ad.description);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            textView.setTextColor(grayColor);
            textView.setTextSize(12);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp.
        params.setMargins(0, 10, 0, 10);
        params.weight = 1.0f;
        parent.addView(textView, params);
    }

    public final void addCloseButton(RelativeLayout parent) {
		// Padding and icon size are converted from dp to pixels.
		int padding = DisplayUtil.dpToPx(6);
		int iconSize = DisplayUtil.dpToPx(16);
	
		LinearLayout container = new LinearLayout(AppContext.context);
        container.setPadding(padding, padding, padding, padding);
        container.setBackgroundColor(Color.TRANSPARENT);
		
		ImageView closeImg = new ImageView(AppContext.context);
        closeImg.setBackgroundResource(R.drawable.close);
        closeImg.setScaleType(ImageView.ScaleType.FIT_XY);

        container.addView(closeImg, AdLayoutBase.createMarginParams(iconSize, iconSize));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The two rules pin the close button to the top end corner of the top bar, over the title
        // if they overlap.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);

        parent.addView(container, params);
		// The listener is on the padded container rather than the icon. The tap target is 16 dp
		// plus 6 dp on each side, so 28 dp square.
		container.setOnClickListener(this::onCloseClick);
    }

    public final void addLogo(LinearLayout parent) {
        ImageView logo = createLogoImage();
        
		if (logo == null) {
			return;
		}

        ViewGroup.MarginLayoutParams params = AdLayoutBase.createMarginParams(0, 1);
        // A 10 px top margin spaces the logo below the bar's top edge.
        params.setMargins(0, 10, 0, 0);

        parent.addView(logo, params);
    }

    public final void addTitle(RelativeLayout parent) {
        // With no title, the top bar holds only the close button.
        if (StringUtils.isEmpty(holder.ad.title)) {
			return;
		}

        TextView textView = new TextView(AppContext.context);
        textView.setText(holder.ad.title);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(15);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        ViewGroup.MarginLayoutParams params = AdLayoutBase.createMarginParams(1, 0);
        params.setMargins(0, 10, 0, 10);
        parent.addView(textView, params);
    }

    public final boolean addExpressView(FrameLayout parent) {
        AspectRatioLinearLayout exp = createImageRow();
        
		if (exp == null) {
			return false;
		} else {
			parent.addView(exp, AdLayoutBase.createMarginParams(1, 0));
			return true;
		}
    }

    public final void addImage(FrameLayout parent) {
        ImageView img = createMainImage();
		
		if (img == null) {
			return;
		}

        // CENTER_CROP fills the frame and crops whatever overflows the image's aspect ratio.
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        parent.addView(img, AdLayoutBase.createMarginParams(1, 0));
    }

    /**
     * A true result stops the media fallback chain in the constructor.
     */
    public final boolean addVideo(FrameLayout parent) {
        VideoAdView holder = createVideoHolder(1);
        
		if (holder == null) {
			return false;
		} else {
			parent.addView(holder, AdLayoutBase.createMarginParams(1, 0));
			return true;
		}
    }
}
