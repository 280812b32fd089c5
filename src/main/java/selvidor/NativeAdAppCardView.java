/*
 * The constructor builds the whole card, and the order of its add calls is the visual order,
 * because each call appends to the vertical container or to the media frame. After the media
 * source, the frame gets the logo, a background layer and at most one interactive overlay chosen
 * from adHost.getInteractiveType. The close button clears adHost.adView, reports close trackers
 * through the NativeAdData and then shows the host's dislike dialog when one is set.
 */
package selvidor;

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

import java.io.File;

/**
 * Native ad card built top to bottom inside container: media frame, title row with close button,
 * divider, icon and text block, then the action button.
 */
public final class NativeAdAppCardView extends AdViewBase {
	/**
	 * Supplies the ad data, the flags and the view cleared on close. The constructor also turns on
	 * shake and orientation handling on it.
	 */
	public final ExpressNativeAd adHost;



	/**
	 * Clears the whole ad container, then reports the close trackers; assumes adHost.ad is a
	 * NativeAdData, otherwise the cast throws.
	 */
	private void dismiss(View view) {
		adHost.adView.removeAllViews(); // remove all views
		NativeAdData ad = (NativeAdData) adHost.ad;
		ad.reportUrls(ad.adView, ad.closeTrackers);
		// The card views are removed before the dialog opens, so the dialog appears over an
		// emptied ad view.
		if (adHost.dislikeDialog != null) adHost.dislikeDialog.show();
	}

	public final void addActionButton() {
		LinearLayout layout = new LinearLayout(AppContext.context);
		// Reassigns the inherited buttonBackground field, so after this call it holds the button's
		// drawable.
		buttonBackground = new GradientDrawable();
		// A 100px radius is more than half the 44dp height up to 4x density, where the button is
		// 176px tall, so both ends are fully round.
		buttonBackground.setCornerRadius(100);
		buttonBackground.setColor(Color.parseColor("#3186FB"));
		layout.setBackground(buttonBackground);

		TextView view = new TextView(AppContext.context);
		view.setPadding(0, DisplayUtil.dpToPx(12), 0, DisplayUtil.dpToPx(12));
		// interactionType 4 selects the download label; every other value gets the jump label.
		if (adHost.ad.interactionType==4){
			view.setText("点击下载");
		}else{
		view.setText("点击跳转");
		}//点击下载、点击跳转
		view.setTextSize(14);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// 缩放动画效果
		Animation scaleAnimation = new ScaleAnimation(
				0.9f, 1.0f,
				0.9f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		// One pass grows from 0.9 to 1.0 in 1000 ms, and REVERSE shrinks it back, so a full pulse
		// takes 2000 ms and repeats without end.
		scaleAnimation.setDuration(1000); // 动画持续时间为 1000 毫秒
		scaleAnimation.setRepeatCount(Animation.INFINITE); // 设置为无限重复
		scaleAnimation.setRepeatMode(Animation.REVERSE); // 每次重复为往返模式

		// 启动动画
		layout.startAnimation(scaleAnimation);

		// The button has a fixed height of 44dp with 12dp above and 21dp below. It is added last,
		// so it sits at the bottom of the container.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(44));
		layoutParams.gravity = Gravity.CENTER;

		layoutParams.setMargins(0,DisplayUtil.dpToPx(12),0,DisplayUtil.dpToPx(21));
		container.addView(layout, layoutParams);
	}

	public NativeAdAppCardView(ExpressNativeAd adHost) {
		super(adHost, LinearLayout.VERTICAL, true, Color.WHITE, DisplayUtil.dpToPx(17));
		this.adHost = adHost;
		adHost.registerShake(true);
		adHost.enableOrientation(true);

		FrameLayout layout = new FrameLayout(AppContext.context);
		// Weight 1 gives the media frame whatever space the other rows leave in container.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		layoutParams.setMargins(0,DisplayUtil.dpToPx(10),0,0);
		container.addView(layout, layoutParams);
		// Exactly one media source is used: video holder first, then media view, then a static
		// image; the image may also be absent, leaving the frame empty.
		if (!addTemplateView(layout)) {
			if (!addMediaView(layout)) addImageView(layout);
		}
		// Added after the media so the FrameLayout draws it on top, anchored bottom-left.
		addOverlayView(layout);
		int interactiveType = adHost.getInteractiveType();
		AdLogger.log("InteractiveType:"+interactiveType);
		addBackgroundLayer(layout);

		// The shake overlay wins; the twist overlay is tried only when the shake one returns false.
		if (!addShakeOverlayDefault(interactiveType)) {
			addTwistOverlayDefault(interactiveType);
		}

		LinearLayout titleRow = new LinearLayout(AppContext.context);
		titleRow.setOrientation(LinearLayout.HORIZONTAL);
		// The shared margin params are reused here, with the margins replaced by a 17dp top gap.
		ViewGroup.MarginLayoutParams layoutParams2 = AdLayoutBase.createMarginParams(1, 0);
		layoutParams2.setMargins(0, DisplayUtil.dpToPx(17), 0, 0);
		container.addView(titleRow, layoutParams2);

		addTitleView(titleRow);

		// Close is added after the title so it is the right-hand child. Without a title it sits at
		// the left, because a horizontal LinearLayout ignores right gravity along its own axis.
		addCloseButton(titleRow);
		View view = new View(AppContext.context);
		view.setBackgroundColor(Color.parseColor("#E6E6E6"));
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(1));
		dividerParams.setMargins(0, DisplayUtil.dpToPx(17), 0, 0);
		// The 1dp divider spans the card width between the title row and the info row.
		container.addView(view, dividerParams);
		addAdInfo();

		addActionButton();
		// When the host's sensorTriggered flag is already set, the overlay is hidden straight
		// away.
		if (adHost.sensorTriggered) {
			adHost.hideOverlay();
		}
	}
	public final void addCloseButton(LinearLayout layout) {
		LinearLayout closeLayout = new LinearLayout(AppContext.context);
		closeLayout.setBackgroundColor(Color.TRANSPARENT);
		ImageView view = new ImageView(AppContext.context);
		view.setBackgroundResource(R.drawable.close_bottom);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		// The close icon has a fixed size of 16 by 16 dp.
		closeLayout.addView(view, AdLayoutBase.createMarginParams(DisplayUtil.dpToPx(16), DisplayUtil.dpToPx(16)));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.RIGHT;
		layout.addView(closeLayout, layoutParams);

		// The whole wrapper is the click target, matching the row's height, not just the 16dp
		// icon.
		closeLayout.setOnClickListener(this::dismiss);
	}

	public final void addTitleView(LinearLayout layout) {
		// With no title nothing is added, and the close button is alone in the row.
		if (StringUtils.isEmpty(adHost.ad.title)) return;
		TextView view = new TextView(AppContext.context);
		// Only title is checked for emptiness. appName is joined to it with a full-width colon as
		// it is.
		view.setText(adHost.ad.appName+"："+adHost.ad.title);
		view.setTextColor(Color.BLACK);
		view.setTextSize(13);
		view.setSingleLine();
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		// Zero width with weight 1 makes the title take the space left of the close button,
		// ellipsizing at the end.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, 0, DisplayUtil.dpToPx(13), 0);
		layoutParams.weight = 1;
		layoutParams.gravity = Gravity.LEFT;

		layout.addView(view, layoutParams);
	}

	/**
	 * Returns false when no media view exists so the constructor can fall back to an image.
	 */
	public final boolean addMediaView(FrameLayout layout) {
		AspectRatioLinearLayout view = createImageRow();
		if (view == null) return false;
		layout.addView(view, AdLayoutBase.createMarginParams(1, 0));
		return true;
	}

	public final void addImageView(FrameLayout layout) {
		ImageView view = createMainImage();
		if (view == null) return;
		// CENTER_CROP fills the frame without distortion by trimming the overflow, unlike the
		// FIT_XY used for the pager pages.
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		layout.addView(view, AdLayoutBase.createMarginParams(1, 0));
	}

	public final void addOverlayView(FrameLayout layout) {
		View view = createLogoImage();
		if (view == null) return;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT|Gravity.BOTTOM;
		view.setLayoutParams(layoutParams);
		layout.addView(view);
	}


	/**
	 * Returns false when no video holder exists so the constructor tries the media view next.
	 */
	public final boolean addTemplateView(FrameLayout layout) {
		VideoAdView video = createVideoHolder(1);
		if (video == null) return false;
		layout.addView(video, AdLayoutBase.createMarginParams(1, 0));
		return true;
	}

	public final void addAdInfo() {
		LinearLayout infoRow = new LinearLayout(AppContext.context);
		infoRow.setOrientation(LinearLayout.HORIZONTAL);
		infoRow.setBackgroundColor(Color.WHITE);
		// The icon slot is a fixed 60 by 60 dp square on the left of the row.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(60), DisplayUtil.dpToPx(60));
		layoutParams.gravity = Gravity.LEFT;

		ImageView image = new ImageView(AppContext.context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		infoRow.addView(image, layoutParams);
		// The icon comes from the cached file for appIconUrl; without one, the 60dp slot stays
		// blank.
		File cacheFile = adHost.ad.getCacheFile(adHost.ad.appIconUrl);
		if (cacheFile != null) {
			// decodeFile returns null for an unreadable cache file, which leaves the slot blank
			// rather than failing.
			image.setImageBitmap(BitmapFactory.decodeFile(cacheFile.getAbsolutePath()));
		}


		LinearLayout textColumn = new LinearLayout(AppContext.context);
		textColumn.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.gravity = Gravity.CENTER;

		TextView nameText = new TextView(AppContext.context);
		nameText.setGravity(Gravity.LEFT);
		nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		nameText.setText(adHost.ad.appName);
		nameText.setTextSize(14);
		nameText.setTextColor(Color.BLACK);
		nameText.setSingleLine();
		nameText.setPadding(0, 0, 0, DisplayUtil.dpToPx(7));

		textColumn.addView(nameText, layoutParams2);

		// Both text lines have 7dp bottom padding. Only this title line ellipsizes, while the
		// single-line name is clipped.
		TextView titleText = new TextView(AppContext.context);
		titleText.setGravity(Gravity.LEFT);
		titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		titleText.setText(adHost.ad.title);
		titleText.setTextSize(12);
		titleText.setTextColor(Color.parseColor("#999999"));
		titleText.setSingleLine();
		titleText.setEllipsize(TextUtils.TruncateAt.END);  // Set the ellipsize property to END
		titleText.setPadding(0, 0, 0, DisplayUtil.dpToPx(7));
		textColumn.addView(titleText, AdLayoutBase.createMarginParams(1, 0));

		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.gravity = Gravity.CENTER;
		// The 7dp left margin separates the text column from the icon.
		layoutParams1.setMargins(DisplayUtil.dpToPx(7),0,0,0);
		infoRow.addView(textColumn, layoutParams1);

		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The info row sits 9dp below the divider.
		infoParams.setMargins(0, DisplayUtil.dpToPx(9), 0, 0);
		infoParams.gravity = Gravity.CENTER;
		container.addView(infoRow, infoParams);
	}
}
