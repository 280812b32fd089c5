/*
 * Builds the reusable parts that ad layouts stack: shake and twist prompt panels, a title and
 * description block, cover and logo image views, a multi-image row and an image carousel. Each
 * instance is bound to one AdBaseView session, and the instance builders read the ad data from
 * session.ad. A builder returns null when its data is absent, so subclasses try one builder after
 * another and fall back on null. The constructor must run before any builder, because it stores
 * the click listener that createMainImage attaches. When the session has shake enabled, the
 * constructor also hands the sensor and vibrator services to the session.
 */
package selvidor;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.adsdk.R;
import com.talvevik.adsdk.XCNativeAd;

import java.io.File;
import java.util.List;

/**
 * Subclasses pass their session and listener to super, so both fields are set before the
 * subclass's own layout code calls the instance builders.
 */
public abstract class AdLayoutBase extends FrameLayout {
    /**
     * Every instance builder reads session.ad, and createCarousel also writes session.viewPager,
     * so the session is shared state between this layout and its builders.
     */
    public final AdBaseView session;
    public final int grayColor = Color.parseColor("#8c8c8c");
    /**
     * Null until a subclass assigns it, as SplashAdView.initContainer does before it builds the
     * views that use it as a background.
     */
    public GradientDrawable buttonBackground;
    /**
     * Kept so builders can give child views the same listener as the layout itself, as
     * createMainImage does for the cover.
     */
    public OnClickListener clickListener = null;

    public AdLayoutBase(AdBaseView session, OnClickListener clickListener) {
        // Every view here is created on the application-wide AppContext.context, not on a context
        // passed in by the caller.
        super(AppContext.context);
        this.session = session;

        // The sensor and vibrator services are fetched only when the session asks for shake;
        // otherwise the constructor sets neither.
        if (session.shakeEnabled) {
            AdBaseView.setSensorManager(session, (SensorManager) AppContext.context.getSystemService(Context.SENSOR_SERVICE));
            AdBaseView.setVibrator(session, (Vibrator) AppContext.context.getSystemService(Context.VIBRATOR_SERVICE));
        }

        // The listener is stored for the builders, and setOnClickListener also registers it for
        // taps on the layout itself.
        this.clickListener = clickListener;
        setOnClickListener(clickListener);
    }

    /**
     * Create a vertical layout that asks to shake the phone
     *
     * @param logoSize        the size of the icon
     * @param titleTextSize   the size of title text
     * @param contentTextSize the size of content text
     */
    public static LinearLayout createShakeLayout(int logoSize, int titleTextSize, int contentTextSize) {
        // The outer column centres its children: the circular badge first, then the content line
        // under it.
        LinearLayout linearLayout = new LinearLayout(AppContext.context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // The badge holds the icon and the title, with 10 dp of padding on each side.
        LinearLayout shakeLayout = new LinearLayout(AppContext.context);
        shakeLayout.setPadding(DisplayUtil.dpToPx(10), DisplayUtil.dpToPx(10), DisplayUtil.dpToPx(10), DisplayUtil.dpToPx(10));
        shakeLayout.setOrientation(LinearLayout.VERTICAL);
        shakeLayout.setBackgroundResource(R.drawable.circle_background);
        // The badge is a logoSize-dp square. Its bottom margin of 50 is in raw pixels, not dp.
        LinearLayout.LayoutParams shakeLayoutParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(logoSize), DisplayUtil.dpToPx(logoSize));
        shakeLayoutParams.gravity = Gravity.CENTER;
        shakeLayoutParams.setMargins(0, 0, 0, 50);

        linearLayout.addView(shakeLayout, shakeLayoutParams);

        ImageView imageView = new ImageView(AppContext.context);
        imageView.setImageResource(R.drawable.shake);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Keyframes swing between +10 and -10 degrees and settle at 0. With REVERSE, each 1000 ms
        // pass plays backwards on the next repeat, and the repeats never end.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 10f, -10f, 10f, -10f, 5f, -5f, 0f);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rotationAnimator.start();

        // The icon is half the badge: logoSize 130 gives a 65 dp square. logoSize / 6 uses integer
        // division, so 130 gives 21, applied as raw pixels above both the icon and the title.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(logoSize / 2), DisplayUtil.dpToPx(logoSize / 2));
        imageParams.gravity = Gravity.CENTER;
        int margin = logoSize / 6;

        imageParams.setMargins(0, margin, 0, 0);
        shakeLayout.addView(imageView, imageParams);

        // The title sits inside the badge below the icon. setTextSize reads titleTextSize as sp.
        TextView titleTextView = new TextView(AppContext.context);
        titleTextView.setText("摇一摇");
        titleTextView.setTextSize(titleTextSize);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextColor(Color.WHITE);
        MarginLayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, margin, 0, 0);
        shakeLayout.addView(titleTextView, titleParams);

        // The content line goes into the outer column, not the badge, so it appears under the
        // circle.
        TextView contentTextView = new TextView(AppContext.context);
        contentTextView.setText("摇动前往详情页或第三方应用");
        contentTextView.setTypeface(Typeface.DEFAULT_BOLD);
        contentTextView.setTextSize(contentTextSize);
        contentTextView.setGravity(Gravity.CENTER);
        contentTextView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(contentTextView, contentParams);

        return linearLayout;
    }

    /**
     * Create a vertical layout that asks to twist the phone
     *
     * @param logoSize        the size of the icon
     * @param titleTextSize   the size of title text
     * @param contentTextSize the size of content text
     */
    public static LinearLayout createTwistLayout(int logoSize, int titleTextSize, int contentTextSize) {
        // Unlike the shake panel there is no badge: the icon, title and content line are stacked
        // directly in one column.
        LinearLayout linearLayout = new LinearLayout(AppContext.context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(AppContext.context);
        imageView.setImageResource(R.drawable.twist_animation);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The cast requires the twist_animation drawable to be an AnimationDrawable. start is
        // posted through the view, so it runs later on the UI thread instead of during
        // construction.
        AnimationDrawable animationDrawable =
                (AnimationDrawable) imageView.getDrawable();
        imageView.post(animationDrawable::start);

        // Here the icon is a full logoSize-dp square, so 60 gives 60 dp, with a 20 px top margin.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(logoSize), DisplayUtil.dpToPx(logoSize));
        imageParams.setMargins(0, 20, 0, 0);
        imageParams.gravity = Gravity.CENTER;
        linearLayout.addView(imageView, imageParams);

        TextView titleTextView = new TextView(AppContext.context);
        titleTextView.setText("扭动手机");
        titleTextView.setTextSize(titleTextSize);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextColor(Color.WHITE);
        MarginLayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Fixed pixel margins: 50 above the title and 20 below it.
        titleParams.setMargins(0, 50, 0, 20);
        linearLayout.addView(titleTextView, titleParams);

        TextView contentTextView = new TextView(AppContext.context);
        contentTextView.setText("扭动前往详情页或第三方应用");
        contentTextView.setTypeface(Typeface.DEFAULT_BOLD);
        contentTextView.setTextSize(contentTextSize);
        contentTextView.setGravity(Gravity.CENTER);
        contentTextView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(contentTextView, contentParams);

        return linearLayout;
    }

    /**
     * Get LayoutParams that match the parent in width and height
     */
    public static MarginLayoutParams createDefaultParams() {
        // Arguments (1, 1) map to MATCH_PARENT for both width and height.
        return createMarginParams(1, 1);
    }

    /**
     * Create a layout with text
     */
    public final LinearLayout createTextBlock() {
        // With no title the whole block is skipped and null is returned, even if a description
        // exists.
        if (StringUtils.isEmpty(this.session.ad.title)) {
            return null;
        }

        LinearLayout layout = new LinearLayout(AppContext.context);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView content = new TextView(AppContext.context);
        content.setText(this.session.ad.title);
        content.setTextColor(Color.BLACK);
        // The title is held to one line. The description below is also one line and is ellipsized
        // at the end.
        content.setSingleLine();

        // Arguments (1, 0) give MATCH_PARENT width and WRAP_CONTENT height.
        MarginLayoutParams params = createMarginParams(1, 0);
        layout.addView(content, params);

        if (!StringUtils.isEmpty(this.session.ad.description)) {
            TextView desc = new TextView(AppContext.context);
            desc.setText(this.session.ad.description);
            desc.setSingleLine();
            desc.setEllipsize(TextUtils.TruncateAt.END);

            layout.addView(desc, AdLayoutBase.createMarginParams(1, 0));
        }

        return layout;
    }

    /**
     * Create a image view for cover of ad
     */
    public final ImageView createMainImage() {
        // A null file means no cover view, and callers treat the null result as a signal to try
        // their next option.
        File imgFile = this.session.ad.getImageFile(this.session.ad.coverImage);
        if (imgFile == null) {
            return null;
        }

        ImageView imageView = new ImageView(AppContext.context);
        // decodeFile decodes the whole file synchronously on the calling thread. It returns null
        // if the file can't be decoded, and the view then shows no image.
        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        imageView.setImageBitmap(bitmap);
        // adjustViewBounds lets the view's bounds follow the bitmap's aspect ratio.
        imageView.setAdjustViewBounds(true);
        // Taps on the cover reach the same listener as the layout.
        imageView.setOnClickListener(this.clickListener);

        return imageView;
    }

    /**
     * Create a image view for icon of ad
     */
    public final ImageView createLogoImage() {
        // The icon comes from adLogo2Image. Unlike the cover, it gets no click listener.
        File iconFile = this.session.ad.getImageFile(this.session.ad.adLogo2Image);
        if (iconFile == null) {
            return null;
        }

        ImageView iconView = new ImageView(AppContext.context);
        Bitmap iconBitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
        iconView.setImageBitmap(iconBitmap);
        iconView.setAdjustViewBounds(true);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        return iconView;
    }

    /**
     * Create a row of image views for images of ad
     */
    public final AspectRatioLinearLayout createImageRow() {
        // Builds a row only for imageMode 4 with at least two images in imageList. With a
        // single image, the caller falls back to the cover.
        if (this.session.ad.imageMode != 4) {
            return null;
        }
        List<XCNativeAd.XCImage> images = this.session.ad.imageList;
        if (images == null || images.size() <= 1) {
            return null;
        }

        // The first image's bitmap is passed to the row's constructor along with this layout,
        // before the loop adds every image as a child.
        XCNativeAd.XCImage firstImage = (XCNativeAd.XCImage) this.session.ad.imageList.get(0);
        File file0 = this.session.ad.getImageFile(firstImage);
        Bitmap bitmap0 = BitmapFactory.decodeFile(file0.getAbsolutePath());
        AspectRatioLinearLayout group = new AspectRatioLinearLayout(this, AppContext.context, bitmap0);
        group.setOrientation(LinearLayout.HORIZONTAL);

        // Each image has WRAP_CONTENT width and weight 1, so the row splits its leftover width
        // evenly among them.
        for (int i = 0; i < this.session.ad.imageList.size(); i++) {
            XCNativeAd.XCImage image = (XCNativeAd.XCImage) this.session.ad.imageList.get(i);
            File imgFile = this.session.ad.getImageFile(image);
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ImageView imageView = new ImageView(AppContext.context);
            imageView.setImageBitmap(bitmap);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            // Every image gets 8 dp above and below. Only the images after the first get an 8 dp
            // left gap, so three images give two gaps and no outer side padding.
            int margin = DisplayUtil.dpToPx(8);
            if (i == 0) {
                layoutParams.setMargins(0, margin, 0, margin);
            } else {
                layoutParams.setMargins(margin, margin, 0, margin);
            }

            group.addView(imageView, layoutParams);
        }

        return group;
    }

    /**
     * Get LayoutParams with the given width and height, where 0 means wrap content and 1 match parent
     *
     * @param horizontal width
     * @param vertical   height
     */
    public static MarginLayoutParams createMarginParams(int horizontal, int vertical) {
        // Values above 1 are exact pixel sizes. 0 becomes WRAP_CONTENT, and every other value of 1
        // or below becomes MATCH_PARENT, so an exact size of 1px cannot be asked for.
        if (horizontal <= 1) {
            horizontal = horizontal == 0 ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        }
        if (vertical <= 1) {
            vertical = vertical == 0 ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        }

        // Example: (1, 0) gives MATCH_PARENT by WRAP_CONTENT, while (48, 48) passes through
        // unchanged as a 48 px square.
        MarginLayoutParams params = new MarginLayoutParams(horizontal, vertical);
        // Margins start at zero, and callers set their own afterwards, as NativeAdView does for
        // its header row.
        params.setMargins(0, 0, 0, 0);

        return params;
    }

    /**
     * Create a carousel to display images
     */
    public final AspectRatioViewPager createCarousel(int position) {
        // Same preconditions as createImageRow: imageMode 4 and at least two images.
        if (this.session.ad.imageMode != 4) {
            return null;
        }

        List<XCNativeAd.XCImage> images = this.session.ad.imageList;
        if (images == null || images.size() <= 1) {
            return null;
        }

        // The pager gets the first image's bitmap and the starting position. The pages themselves
        // come from an ImagePagerAdapter built from this layout.
        XCNativeAd.XCImage firstImage = (XCNativeAd.XCImage) this.session.ad.imageList.get(0);
        File file0 = this.session.ad.getImageFile(firstImage);
        Bitmap bitmap0 = BitmapFactory.decodeFile(file0.getAbsolutePath());
        AspectRatioViewPager viewPager = new AspectRatioViewPager(AppContext.context, position, bitmap0);
        viewPager.setAdapter(new ImagePagerAdapter(this));
        // The pager is stored on the session, replacing any earlier pager reference there.
        this.session.viewPager = viewPager;

        return viewPager;
    }
}
