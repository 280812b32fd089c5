/*
 * Builds list rows for CategoryItems and puts native ad views inline, treating the GDT list and
 * then the TT list as one sequence. getCount is only the item count, so ads never add positions;
 * an ad row picks its ad by position / AD_INTERVAL and renders it when the row is built. setGdtAds
 * and setTtAds keep the caller's list and refresh the view, while setItems copies its input and
 * does not notify.
 */
package com.lorvidor.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per CategoryItem. Every fifth row also shows a native ad below the item, the GDT ads
 * first and then the TT ads, so each position still maps to its item.
 */
public class CategoryAdapter extends BaseAdapter {
    private static final int AD_INTERVAL = 5;

    private Context context;
    private List<CategoryItem> items = new ArrayList<>();
    private List<NativeExpressADView> gdtAds = new ArrayList<>();
    private List<TTNativeExpressAd> ttAds = new ArrayList<>();

    public CategoryAdapter(Context context, Activity activity) {
        this.context = context;
    }

    public void setItems(List<CategoryItem> items) {
        // No notifyDataSetChanged here, so the list view redraws only on a later notify, such as
        // one from setting ads.
        this.items = new ArrayList<>(items);
    }

    public void setGdtAds(List<NativeExpressADView> ads) {
        gdtAds = ads;
        notifyDataSetChanged();
    }

    public void setTtAds(List<TTNativeExpressAd> ads) {
        ttAds = ads;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private View getAdView(int position) {
        // Only positions 4, 9, 14 and so on carry an ad, which is the last row of each group of
        // five.
        if ((position + 1) % AD_INTERVAL != 0) {
            return null;
        }
        // The slot index counts across both lists. With 2 GDT and 3 TT ads, position 14 gives
        // index 2, which is TT ad 0; an index of 5 or more gives no ad.
        int index = position / AD_INTERVAL;
        View view;
        if (index < gdtAds.size()) {
            NativeExpressADView adView = gdtAds.get(index);
            adView.render();
            view = adView;
        } else if (index - gdtAds.size() < ttAds.size()) {
            TTNativeExpressAd ad = ttAds.get(index - gdtAds.size());
            ad.render();
            view = ad.getExpressAdView();
        } else {
            return null;
        }
        // An ad view can only sit in one row at a time.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryItem item = items.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(item.getTitle());
        row.addView(title);
        TextView date = new TextView(context);
        date.setText(item.getDate());
        row.addView(date);
        View adView = getAdView(position);
        if (adView != null) {
            row.addView(adView);
        }
        return row;
    }
}
