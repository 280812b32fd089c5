/*
 * Feeds the ad's image list to a ViewPager. Each page is a new ImageView decoded from that image's
 * local file, and the page view itself serves as the pager's key object.
 */
package selvidor;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.talvevik.adsdk.XCNativeAd;

/**
 * One page per image of the ad's image list; a tap runs the layout's click listener.
 */
public final class ImagePagerAdapter extends PagerAdapter {
    public final AdLayoutBase layout;

    public ImagePagerAdapter(AdLayoutBase layout) {
        this.layout = layout;
    }

    @Override
    public int getCount() {
        // The size is read live from the ad, so changes to imageList have to be followed by
        // notifyDataSetChanged.
        return layout.session.ad.imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        XCNativeAd.XCImage image = (XCNativeAd.XCImage) layout.session.ad.imageList.get(position);
        ImageView imageView = new ImageView(AppContext.context);
        // The file is decoded on the calling thread at full size. decodeFile returns null for a
        // missing or unreadable file, which leaves that page blank.
        imageView.setImageBitmap(BitmapFactory.decodeFile(layout.session.ad.getImageFile(image).getAbsolutePath()));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(layout.clickListener);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the same view that instantiateItem added, so exactly that page is removed.
        container.removeView((View) object);
    }
}
