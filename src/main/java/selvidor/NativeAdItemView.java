/*
 * Builds the native express ad row on top of AdViewBase: a white horizontal container holding
 * either a compact app-download layout or a media area beside a text area. Media is tried in order
 * video, carousel, still image, each step running only if the previous one added nothing. Views
 * that need resizing are kept in fields, and onMeasure rescales them in proportion to the measured
 * height, capped at 150. The close button empties the ad view and reports close tracking.
 */
package selvidor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.talvevik.adsdk.AdSize;
import com.talvevik.adsdk.R;

import java.io.File;

public final class NativeAdItemView extends AdViewBase {

    /**
     * Refers to the same object as adItem in AdViewBase.
     */
    public final ExpressNativeAd expressAd;
    /**
     * Each of these view fields is set only by the builder that creates it and stays null
     * otherwise; onMeasure skips the null ones.
     */
    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public TextView downloadButton;
    public ImageView logoView;
    public LinearLayout closeLayout;

    public NativeAdItemView(ExpressNativeAd ad) {
        // The arguments are horizontal orientation, not fill-parent, a white background, and
        // margin -1, which means no side margins on the container.
        super(ad, LinearLayout.HORIZONTAL, false, Color.WHITE, -1);
        expressAd = ad;
        AdSize adSize = expressAd.adSlot.getSize();
        // The compact row is used only when interactionType is 4 and the slot height is at most 150. All
        // other ads get the media layout.
        if (expressAd.ad.interactionType == 4 && adSize.getHeight() <= 150) {
            addAppDownloadLayout();
        } else {
            FrameLayout imageContainer = new FrameLayout(AppContext.context);
            // The description area added next to it has weight 1, so it takes the width the media
            // area leaves.
            container.addView(imageContainer, AdLayoutBase.createMarginParams(0, 1));
            if (!tryAddVideoView(imageContainer)) {
                if (!tryAddExpressView(imageContainer))
                    addImageAd(imageContainer);
            }
            FrameLayout descContainer = new FrameLayout(AppContext.context);
            LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            descParams.weight = 1f;
            container.addView(descContainer, descParams);
            // The title is added first, so the logo and close button added after it draw above it
            // in the FrameLayout.
            addTitleLayout(descContainer);
            addLogoView(descContainer);
            addCloseButton(descContainer);
        }
    }

    /**
     * Compact row: a 40dp icon from the cached app icon, then a vertical block with the app name,
     * the ad title and a red download label, with the close button and logo overlaid on the same
     * FrameLayout. The icon stays blank when no cache file exists.
     */
    public final void addAppDownloadLayout() {
        FrameLayout frameLayout = new FrameLayout(AppContext.context);
        container.addView(frameLayout, AdLayoutBase.createDefaultParams());
        LinearLayout linearLayout = new LinearLayout(AppContext.context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams
                (DisplayUtil.dpToPx(40f), DisplayUtil.dpToPx(40f));
        ps.gravity = Gravity.LEFT;
        iconView = new ImageView(AppContext.context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        linearLayout.addView(iconView, ps);
        File cacheFile = expressAd.ad.getCacheFile(expressAd.ad.appIconUrl);
        if (cacheFile != null) {
            // decodeFile returns null for a file it can't decode, which leaves the icon empty.
            Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            iconView.setImageBitmap(bitmap);
        }
        LinearLayout textContainer = new LinearLayout(AppContext.context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        TextView title = new TextView(AppContext.context);
        title.setGravity(Gravity.LEFT);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setText(expressAd.ad.appName);
        title.setTextColor(Color.BLACK);
        title.setSingleLine();
        textContainer.addView(title, textParams);
        titleView = title;
        TextView desc = new TextView(AppContext.context);
        desc.setGravity(Gravity.LEFT);
        desc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        desc.setText(expressAd.ad.title);
        desc.setTextColor(Color.parseColor("#999999"));
        desc.setSingleLine();
        desc.setEllipsize(TextUtils.TruncateAt.END);
        textContainer.addView(desc, AdLayoutBase.createMarginParams(1, 0));
        descView = desc;
        TextView download = new TextView(AppContext.context);
        download.setGravity(Gravity.LEFT);
        download.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        download.setText("立即下载");
        download.setTextColor(Color.RED);
        textContainer.addView(download, AdLayoutBase.createMarginParams(1, 0));
        downloadButton = download;
        // Width 0 with weight 1 lets the text block take all the width to the right of the icon,
        // starting 7dp from it.
        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        pp.weight = 1;
        pp.setMargins(DisplayUtil.dpToPx(7f), 0, 0, 0);
        linearLayout.addView(textContainer, pp);
        LinearLayout.LayoutParams pt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pt.gravity = Gravity.CENTER;
        frameLayout.addView(linearLayout, pt);
        // Added after the row, the close button (top-right) and logo (bottom-right) draw on top of
        // it.
        addCloseButton(frameLayout);
        addLogoView(frameLayout);
    }

    /**
     * Builds a transparent tap area with 6dp padding around a 16dp close icon, pinned top-right of
     * layout. The listener is on the padded layout, so the padding enlarges the touch target
     * beyond the icon. Each call replaces closeLayout, which onMeasure resizes.
     */
    public final void addCloseButton(FrameLayout layout) {
        int padding = DisplayUtil.dpToPx(6f);
        int t = DisplayUtil.dpToPx(16f);
        closeLayout = new LinearLayout(AppContext.context);
        closeLayout.setPadding(padding, padding, padding, padding);
        closeLayout.setBackgroundColor(Color.TRANSPARENT);
        ImageView closeView = new ImageView(AppContext.context);
        closeView.setBackgroundResource(R.drawable.close);
        closeView.setScaleType(ImageView.ScaleType.FIT_XY);
        closeLayout.addView(closeView, AdLayoutBase.createMarginParams(t, t));
        FrameLayout.LayoutParams it = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        it.gravity = Gravity.RIGHT | Gravity.TOP;
        layout.addView(closeLayout, it);
        closeLayout.setOnClickListener(this::onCloseClicked);
    }

    /**
     * Closing empties the ad container and then fires the close trackers.
     */
    private void onCloseClicked(View v) {
        expressAd.adView.removeAllViews();
        NativeAdData data = (NativeAdData) expressAd.ad;
        data.reportUrls(data.adView, expressAd.ad.closeTrackers);
        // The dislike dialog is shown only if one was supplied; the ad must be a NativeAdData for
        // the cast above.
        if (expressAd.dislikeDialog != null) expressAd.dislikeDialog.show();
    }

    /**
     * Requests a video holder with orientation 2; false means no cached video, and the constructor
     * then tries the carousel.
     */
    public final boolean tryAddVideoView(FrameLayout imageContainer) {
        VideoAdView videoHolder = createVideoHolder(2);
        if (videoHolder == null) return false;
        imageContainer.addView(videoHolder, AdLayoutBase.createMarginParams(1, 0));
        return true;
    }

    /**
     * Same fallback contract for the carousel from createCarousel: false makes the constructor use
     * a still image.
     */
    public final boolean tryAddExpressView(FrameLayout imageContainer) {
        AspectRatioViewPager vp = createCarousel(2);
        if (vp == null) return false;
        imageContainer.addView(vp, AdLayoutBase.createMarginParams(1, 0));
        return true;
    }

    /**
     * Last fallback: if createMainImage returns null, the media area stays empty.
     */
    public final void addImageAd(FrameLayout imageContainer) {
        ImageView image = createMainImage();
        if (image == null) return;
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageContainer.addView(image, AdLayoutBase.createMarginParams(1, 0));
    }

    /**
     * The result is stored even when null, so a missing logo leaves logoView null and onMeasure
     * skips it.
     */
    public final void addLogoView(FrameLayout container) {
        ImageView logoImage = createLogoImage();
        this.logoView = logoImage;
        if (logoImage == null) return;
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        logoImage.setLayoutParams(p);
        container.addView(logoImage);
    }

    /**
     * The first child of the text block must be the title TextView and an optional second child
     * the description, or the casts throw ClassCastException. The margins 15, 8, 10 and 0 are in
     * pixels.
     */
    public final void addTitleLayout(FrameLayout container) {
        ViewGroup textContainer = createTextBlock();
        if (textContainer == null) return;
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(15, 8, 10, 0);
        container.addView(textContainer, lp);
        titleView = (TextView) textContainer.getChildAt(0);
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (textContainer.getChildCount() < 2) return;
        descView = (TextView) textContainer.getChildAt(1);
        descView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        descView.setTextColor(grayColor);
        descView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * Resizes the children before measuring, scaling by h/150 with h capped at 150, so rows 150 px
     * or taller keep the base sizes and shorter rows shrink. For example, h = 75 gives title 6,
     * description 5 with 1dp top and 5dp bottom padding, download 3, icon 20dp, and a close icon
     * of 8dp with 3dp padding. Integer division truncates, so h = 0 gives zero sizes.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (h > 150) h = 150;
        if (titleView != null) {
            int ts = 12 * h / 150;
            titleView.setTextSize(ts);
        }
        if (descView != null) {
            int temp = 10 * h / 150;
            descView.setTextSize(temp);
            // The top padding scales from 2dp, and the bottom padding equals the description's
            // text size in dp.
            descView.setPadding(0, DisplayUtil.dpToPx(2 * h / 150), 0, DisplayUtil.dpToPx(temp));
        }
        if (downloadButton != null) {
            downloadButton.setTextSize(6 * h / 150);
        }
        if (logoView != null) {
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            DisplayUtil.pxToDp(100 * h / 150));
            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            logoView.setLayoutParams(lp);
        }
        if (iconView != null) {
            int temp = 40 * h / 150;
            LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams
                    (DisplayUtil.dpToPx(temp), DisplayUtil.dpToPx(temp));
            ps.gravity = Gravity.LEFT;
            iconView.setLayoutParams(ps);
        }
        if (closeLayout != null) {
            int padding = DisplayUtil.dpToPx(6 * h / 150);
            int t = DisplayUtil.dpToPx(16 * h / 150);
            ImageView iv = (ImageView) closeLayout.getChildAt(0);
            if (iv != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(t, t);
                iv.setLayoutParams(lp);
            }
            closeLayout.setPadding(padding, padding, padding, padding);
        }
        // The new sizes are set before super.onMeasure, so this same pass measures the children
        // with them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
