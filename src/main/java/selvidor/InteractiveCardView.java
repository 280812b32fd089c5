/*
 * Builds an interactive card in a vertical container. A top section shows the cached app icon, app
 * name and ad title, with a close button pinned to its top end. Below it, a weighted media frame
 * holds video, an image row or an image, with the logo at bottom left, a background layer and one
 * motion overlay. A pulsing rounded button closes the card. Closing clears the whole ad view,
 * reports closeTrackers and shows the dislike dialog if one is set.
 */
package selvidor;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.adsdk.R;
import com.talvevik.adsdk.XCNativeAd;

import java.io.File;
import java.util.List;

public final class InteractiveCardView extends AdViewBase {

    /**
     * The same ad object passed to super. It supplies the text fields, the icon URL and the close
     * handler's targets.
     */
    public final ExpressNativeAd holder;

	public InteractiveCardView(ExpressNativeAd ad) {
		super(ad, LinearLayout.VERTICAL, true, Color.WHITE, DisplayUtil.dpToPx(17));
		holder = ad;

		// Shake and orientation sensing are turned on before the layout is built.
		ad.registerShake(true);
		ad.enableOrientation(true);

        RelativeLayout topBar = new RelativeLayout(AppContext.context);
        container.addView(topBar, AdLayoutBase.createMarginParams(1, 0));

        addAppInfo(topBar);
        addCloseButton(topBar);

		FrameLayout mediaLayout = new FrameLayout(AppContext.context);
        LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mediaParams.weight = 1.0f;
        container.addView(mediaLayout, mediaParams);

        // Each add method returns false when its create call gives null. That passes control to
        // the next media kind.
        if (!addVideo(mediaLayout)) {
            if (!addExpressView(mediaLayout)) {
                addImage(mediaLayout);
            }
        }

        // The logo is added after the media, so the FrameLayout draws it on top at the bottom-left
        // corner.
        addLogo(mediaLayout);

		int interactiveType = ad.getInteractiveType();
		AdLogger.log("InteractiveType:" + interactiveType);
			
        addBackgroundLayer(mediaLayout);

        // The shake overlay is tried first. The twist overlay is added only when the shake one was not.
        if (!addShakeOverlayDefault(interactiveType)) {
            addTwistOverlayDefault(interactiveType);
        }

        // The button is added last, so it sits below the media frame in the vertical container.
        addDownloadButton();

		if (ad.sensorTriggered)
			ad.hideOverlay();
    }

    /**
     * Stacks the icon, app name and title in a centered column. The column is added before the
     * close button, so the button is drawn over its top end corner.
     */
    public final void addAppInfo(RelativeLayout parent) {
		LinearLayout container = new LinearLayout(AppContext.context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);

        // The icon is a 60 dp square, centered, with 10 dp above and below.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(60), DisplayUtil.dpToPx(60));
        iconParams.gravity = Gravity.CENTER;
        iconParams.setMargins(0, DisplayUtil.dpToPx(10), 0, DisplayUtil.dpToPx(10));
		
		ImageView icon = new ImageView(AppContext.context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(icon, iconParams);

		XCNativeAd data = holder.ad;
        // The icon is filled only when a cached file exists for appIconUrl. Otherwise the 60
        // dp space stays empty.
        File file = data.getCacheFile(data.appIconUrl);
		
        if (file != null) {
			// decodeFile returns null for a file it cannot decode. That leaves the icon blank.
			icon.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		}

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineParams.gravity = Gravity.CENTER;

        TextView title = new TextView(AppContext.context);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The title shows nativeAd.appName as it stands.
        title.setText(holder.ad.appName);
        title.setTextSize(17);
        title.setTextColor(0xFF000000);
        title.setSingleLine();
        title.setPadding(0, 0, 0, DisplayUtil.dpToPx(13));
        container.addView(title, lineParams);

        TextView desc = new TextView(AppContext.context);
		
        desc.setGravity(Gravity.CENTER);
        desc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        desc.setText(holder.ad.title);
        desc.setTextSize(12);
        desc.setTextColor(Color.parseColor("#999999"));
        desc.setSingleLine();
        // A long title is cut to one line ending in an ellipsis.
        desc.setEllipsize(TextUtils.TruncateAt.END);
        desc.setPadding(0, 0, 0, DisplayUtil.dpToPx(21));

        container.addView(desc, AdLayoutBase.createMarginParams(1, 0));

		parent.addView(container, lineParams);
    }

    public final void addCloseButton(RelativeLayout parent) {
		LinearLayout container = new LinearLayout(AppContext.context);
        // Padding is only 10 dp on top and 6 dp at the end. This keeps the icon near the top end
        // corner.
        container.setPadding(0, DisplayUtil.dpToPx(10), DisplayUtil.dpToPx(6), 0);
        container.setBackgroundColor(Color.TRANSPARENT);
		
		ImageView closeImg = new ImageView(AppContext.context);
        closeImg.setBackgroundResource(R.drawable.close_bottom);
        closeImg.setScaleType(ImageView.ScaleType.FIT_XY);

        int iconSize = DisplayUtil.dpToPx(16);
        container.addView(closeImg, AdLayoutBase.createMarginParams(iconSize, iconSize));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);

        parent.addView(container, params);
		// The tap target is the padded container, not just the 16 dp icon.
		container.setOnClickListener(this::onCloseClick);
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

        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        parent.addView(img, AdLayoutBase.createMarginParams(1, 0));
    }

    public final void addLogo(FrameLayout parent) {
        View logo = createLogoImage();
		
		if (logo == null) {
			return;
		}

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The logo is pinned to the physical left, not the start side, in right-to-left layouts
        // too.
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;

        logo.setLayoutParams(params);
        parent.addView(logo);
    }

    public final boolean addVideo(FrameLayout parent) {
        VideoAdView holder = createVideoHolder(1);
        
		if (holder == null) {
			return false;
		} else {
			parent.addView(holder, AdLayoutBase.createMarginParams(1, 0));
			return true;
		}
    }
	
	public final void addDownloadButton() {
		LinearLayout container = new LinearLayout(AppContext.context);

        buttonBackground = new GradientDrawable();
        // The 100 px radius rounds the ends of the 44 dp high button. At density 2 that height is
        // 88 px.
        buttonBackground.setCornerRadius(100.0f);
        buttonBackground.setColor(Color.parseColor("#3186FB"));
        container.setBackground(buttonBackground);
		
		TextView btn = new TextView(AppContext.context);
        btn.setPadding(0, DisplayUtil.dpToPx(12), 0, DisplayUtil.dpToPx(12));
        // An interactionType of 4 selects the "点击下载" (tap to download) label. Any other value selects
        // "点击跳转" (tap to jump).
        btn.setText(holder.ad.interactionType == 4 ? "点击下载" : "点击跳转");
        btn.setTextSize(14);
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(Color.WHITE);
        btn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        container.addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Scales from 90% to 100% around the center over 1 s, then reverses. This gives an endless
        // 2 s pulse.
        ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(1000);
        scaleAnim.setRepeatCount(Animation.INFINITE);
        scaleAnim.setRepeatMode(Animation.REVERSE);
		container.startAnimation(scaleAnim);
		
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(44));
        params.gravity = Gravity.CENTER;
        params.setMargins(0, DisplayUtil.dpToPx(13), 0, DisplayUtil.dpToPx(22));

        // this.container is the base class's vertical container. The local container holds the
        // button.
        this.container.addView(container, params);
    }

    /**
     * Closing empties the whole ad container, then reports closeTrackers.
     */
    private void onCloseClick(View view) {
        holder.adView.removeAllViews();
        NativeAdData data = (NativeAdData) holder.ad;
        List urls = holder.ad.closeTrackers;
        data.reportUrls(data.adView, urls);
        // The dislike dialog is shown after the views are cleared and the trackers are sent, and
        // only when one is set.
        if (holder.dislikeDialog != null) holder.dislikeDialog.show();
    }
}
