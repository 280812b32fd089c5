/*
 * Displays one news entry as a row with a title, a date and up to four image slots, and opens the
 * entry's URL when clicked. createView looks up the child views and calls update. update rebuilds
 * a NewsInfo from the "news" object in its input and picks which image slots to show: a single
 * image uses the first slot, and several images use the other three.
 */
package com.lorvidor.storelib.page.e;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.model.NewsInfo;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.BaseListItem;
import com.lorvidor.storelib.util.ResUtils;
import com.lorvidor.storelib.widget.imgload.DiskCacheStrategyEnum;
import com.lorvidor.storelib.widget.imgload.ImageLoader;
import com.lorvidor.storelib.widget.imgload.LoadOption;
import com.lorvidor.util.JsonUtil;

public class NewsListItem extends BaseListItem {
    /**
     * Shared with NewsListView, whose adapter uses it as the row layout for data rows.
     */
    static int layoutId = R.layout.e_newsitem;
    TextView titleView;
    TextView dateView;
    ImageView image0;
    ImageView image1;
    ImageView image2;
    ImageView image3;
    NewsInfo info;

    public NewsListItem(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data, layoutId);
    }

    @Override
    public void onClick() {
        // info is set by update; a null URL makes the click do nothing, otherwise the entry's
        // jsEnabled flag goes along with the URL.
        String url = info.url;
        if (url == null) return;

        StoreUtils.getUIService().openUrl(url, info.jsEnabled);
    }

    @Override
    public ViewGroup createView(View parent) {
        // When the base returns non-null, the lookups and the first update below are skipped and
        // the existing container is returned.
        if (super.createView(parent) != null) return container;

        image0 = container.findViewById(R.id.news_image0);
        image1 = container.findViewById(R.id.news_image1);
        image2 = container.findViewById(R.id.news_image2);
        image3 = container.findViewById(R.id.news_image3);
        titleView = container.findViewById(R.id.news_title);
        dateView = container.findViewById(R.id.news_date);

        update(data);
        return container;
    }

    @Override
    public void update(JsonUtil item) {
        super.update(item);
        // A null item leaves the child views as they were after the base update.
        if (item == null) return;

        // The input wraps the entry under "news", which is how NewsListView builds it in bindData.
        info = new NewsInfo(item.getJsonObject("news", null));
        titleView.setText(info.title);
        dateView.setText(info.date);

        if (info.imageList == null || info.imageList.isEmpty()) {
            image0.setVisibility(View.GONE);
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);
            return;
        }

        // A single image goes in image0, and the three other slots are hidden.
        if (info.imageList.size() == 1) {
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);
            image0.setVisibility(View.VISIBLE);
            LoadOption option = LoadOption.diskCacheStrategy(DiskCacheStrategyEnum.ALL).
                    placeholder(ResUtils.getDrawable(R.drawable.app_def_loading));
            ImageLoader.getInstance().load(image0, info.imageList.get(0), option);
        } else {
            // Two or more images fill image1 to image3 in order: with 2 images, image1 and image2
            // load and image3 is hidden; with 5, only the first 3 load.
            image0.setVisibility(View.GONE);

            ImageView[] views = new ImageView[]{
                    image1, image2, image3
            };

            int i = 0;
            for (; i < info.imageList.size() && i < views.length; i++) {
                views[i].setVisibility(View.VISIBLE);
                LoadOption option = LoadOption.diskCacheStrategy(DiskCacheStrategyEnum.ALL).
                        placeholder(ResUtils.getDrawable(R.drawable.app_def_loading));
                ImageLoader.getInstance().load(views[i], info.imageList.get(i), option);
            }

            // i carries on from the first loop, so only the slots left unfilled are hidden.
            for (; i < views.length; i++) {
                views[i].setVisibility(View.GONE);
            }
        }
    }
}
