/*
 * Full-screen pager over one app's screenshots, opened through startPreview with a package name
 * and a start index. onCreate loads the screenshot list from the local store, fills a
 * ScreenShotPagerAdapter, moves to the requested page and then builds one indicator dot per page.
 * onPageSelected keeps the matching dot selected as pages change, and tapping an image closes the
 * page.
 */
package com.lorvidor.storelib.activity.intf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.activity.base.ActivityUtil;
import com.lorvidor.storelib.activity.base.BaseActivity;
import com.lorvidor.storelib.model.AppInfo;
import com.lorvidor.storelib.util.ResUtils;
import com.lorvidor.storelib.widget.imgload.DiskCacheStrategyEnum;
import com.lorvidor.storelib.widget.imgload.ImageLoader;
import com.lorvidor.storelib.widget.imgload.LoadOption;
import com.lorvidor.util.APKUtil;
import com.lorvidor.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagePreview extends BaseActivity implements ViewPager.OnPageChangeListener {
    private LinearLayout indicatorLayout;
    private ViewPager viewPager;
    private ScreenShotPagerAdapter adapter;

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectIndicator(position);
    }

    /**
     * Pages are plain ImageViews created on demand, and each view is also the key returned to the
     * pager, which is why isViewFromObject compares by identity.
     */
    class ScreenShotPagerAdapter extends PagerAdapter implements View.OnClickListener {
        private ArrayList items = new ArrayList();
        private int padding;
        private ViewGroup.LayoutParams itemLayoutParams;
        private Context context;

        public ScreenShotPagerAdapter(Context context) {
            this.context = context;
            // A tenth of the screen width, used as top and bottom padding for every page.
            padding = DensityUtil.getRealWidth()/10;
            int width = DensityUtil.getRealWidth();
            // Full screen width with a 480:800 height; for example, 1080 wide gives 1080*800/480 =
            // 1800 tall.
            itemLayoutParams = new ViewGroup.LayoutParams(width, width*800/480);
        }

        /**
         * Replaces the whole list and notifies the pager so it recounts its pages.
         */
        public void setItems(List list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            // object is the view that instantiateItem added, so removing it undoes that call.
            if (object != null) {
                View v = (View) object;
                ((ViewPager) view).removeView(v);
            }
        }

        @Override
        public Object instantiateItem(View view, int position) {
            AppInfo.ScreenShot ss = getScreenShot(position);
            // A null entry gets no page view.
            if (ss == null)
                return null;

            final ImageView imageView = new ImageView(context);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(itemLayoutParams);
            imageView.setPadding(0, padding, 0, padding);
            ((ViewPager) view).addView(imageView);

            imageView.setTag(position);

            // Prefers the 550-size image and falls back to the plain url; with neither, the view
            // stays blank and no load is started.
            String url = ss.size550Url;
            if(TextUtils.isEmpty(url)) url = ss.url;

            if(!TextUtils.isEmpty(url)) {
                LoadOption option = LoadOption
                        .diskCacheStrategy(DiskCacheStrategyEnum.ALL)
                        .placeholder(ResUtils.getDrawable(R.drawable.app_def_loading));
                ImageLoader.getInstance().load(imageView, url, option);
            }

            // The adapter itself handles the click, which closes the preview.
            imageView.setOnClickListener(this);

            return imageView;
        }

        @Override
        public void onClick(View view) {
            if (view instanceof ImageView) {
                activity.finish();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public AppInfo.ScreenShot getScreenShot(int index) {
            return (AppInfo.ScreenShot)items.get(index);
        }
    }

    /**
     * Every dot shares the caller's params object, so all dots get the same margins.
     */
    private void addIndicatorDot(LinearLayout.LayoutParams layoutParams) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.iv_page_index_circle);
        indicatorLayout.addView(imageView);
    }

    private void setupIndicators()  {
        indicatorLayout.removeAllViews();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Gives each dot 3dp left and right, 6dp above and 3dp below.
        int padding = DensityUtil.dpToPx(3);
        layoutParams.setMargins(padding, padding * 2, padding, padding);

        for (int i = 0; i < adapter.getCount(); i++) {
            addIndicatorDot(layoutParams);
        }

        // Runs after setCurrentItem in onCreate, so the dot for the start page is selected.
        selectIndicator(viewPager.getCurrentItem());
    }

    private void selectIndicator(int index) {
        // Only the dot at index is selected; an index outside the range leaves every dot
        // unselected.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
            if (i == index)
                imageView.setSelected(true);
            else
                imageView.setSelected(false);
        }
    }

    public static void startPreview(String apkName, int index) {
        Intent intent = ActivityUtil.buildLaunchIntent(4);
        intent.putExtra("apkName", apkName);
        // Read back as "sindex" in onCreate.
        intent.putExtra("sindex", index);
        APKUtil.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        activity.setContentView(R.layout.activity_imagepreview);

        Bundle args = activity.getIntent().getExtras();
        // A missing "sindex" reads as 0, so the preview starts on the first image.
        int index = args.getInt("sindex");
        String apkName = args.getString("apkName");
        // Stays empty when the package name is absent or unknown, which gives a pager with no
        // pages and no dots.
        List screenShots = new ArrayList();
        if(apkName != null) {
            AppInfo appInfo = AppInfo.findByPackageName(apkName);
            if(appInfo != null && appInfo.screenShots != null)
                screenShots = appInfo.screenShots;
        }

        indicatorLayout = activity.findViewById(R.id.bottom_index);
        viewPager = activity.findViewById(R.id.viewpager);
        adapter = new ScreenShotPagerAdapter(activity);
        adapter.setItems(screenShots);

        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);

        // Dots are built only after the adapter holds its items and the start page is set, so
        // their count and selection match the pager.
        setupIndicators();
    }
}
