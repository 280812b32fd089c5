/*
 * Shows an image carousel in a BannerLayout, first from the inline "items" array and then, if a
 * remote list was fetched by bannerId, from that list instead. setItems rebuilds the adapter
 * together with a parallel list of the shown entries. A tap on an image hands the matching entry
 * to the UI service.
 */
package com.lorvidor.storelib.page.e;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib.util.StoreAPI;
import com.lorvidor.storelib.widget.banner.BannerItem;
import com.lorvidor.storelib.widget.banner.BannerLayout;
import com.lorvidor.storelib.widget.imgload.DiskCacheStrategyEnum;
import com.lorvidor.storelib.widget.imgload.ImageLoader;
import com.lorvidor.storelib.widget.recyclerview.BaseRecyclerAdapter;
import com.lorvidor.storelib.widget.recyclerview.RecyclerViewHolder;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 横幅
 */
public class AppBanner extends AppElemBase {
    BannerLayout bannerLayout = null;
    /**
     * Index-aligned with the adapter's items and rebuilt on each setItems call.
     */
    List<JsonUtil> jsonItems = new ArrayList<>();
    public AppBanner(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data);
    }

    /**
     * Stays null unless a remote fetch ran; set in onLoadData and read in onDataLoaded.
     */
    JSONArray remoteItems = null;

    /**
     * A positive bannerId fetches the list remotely, off the UI thread. An empty result counts as
     * none and keeps the inline "items".
     */
    @Override
    public void onLoadData() {
        if (this.data.has("bannerId")) {
            int id = this.data.optInt("bannerId", -1);

            // A bannerId of 0, a negative one or a non-number (read as -1) skips the fetch.
            if (id > 0) {
                remoteItems = StoreAPI.getBannerList(id, false);
            }
        }
    }

    @Override
    public void onDataLoaded() {
        // Replaces the items only once the view exists and the remote list is non-empty.
        if (bannerLayout != null && remoteItems != null && remoteItems.length() > 0) {
            setItems(remoteItems);
        }
    }

    @Override
    public ViewGroup createView(View convertView) {
        // Reuses the built layout so the items are not reset on each call.
        if (bannerLayout != null) {
            return bannerLayout;
        }

        if (convertView == null) {
            bannerLayout = (BannerLayout) page.inflateLayout(getViewType());
        } else {
            // A recycled view is cast to BannerLayout, relying on getViewType tying it to
            // e_banner.
            bannerLayout = (BannerLayout) convertView;
        }
        setItems(this.data.getJSONArray("items"));
        return bannerLayout;
    }

    void setItems(JSONArray items) {
        List<BannerItem> bannerList = new ArrayList<>();
        // Each call replaces all items, both in the adapter and in jsonItems.
        jsonItems.clear();

        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                try {
                    JSONObject jsonObject = items.getJSONObject(i);
                    JsonUtil jsonUtil = new JsonUtil(jsonObject);
                    BannerItem bi = new BannerItem();
                    bi.imageUrl = jsonUtil.getString("imgUrl");
                    // "imgUrl" wins; "src" is used only when it is empty.
                    if (StringUtil.isEmpty(bi.imageUrl)) {
                        bi.imageUrl = jsonUtil.getString("src");
                    }
                    // Entries with no image URL are left out of both lists: for [A with imgUrl, B
                    // with neither, C with src], the banner shows A and C, and tapping position 1
                    // opens C.
                    if (!StringUtil.isEmpty(bi.imageUrl)) {
                        // jsonItems keeps the shown entries, so onItemClick indexes it by
                        // adapter position.
                        jsonItems.add(jsonUtil);
                        bi.message = jsonUtil.optString("message", "");
                        bannerList.add(bi);
                    }
                } catch (JSONException e) {
                    // A malformed entry is logged and skipped; the rest still load.
                    e.printStackTrace();
                }
            }
        }

        // A null array still installs an empty adapter.
        RecyclerViewBannerAdapter bannerAdapter = new RecyclerViewBannerAdapter(bannerList);
        bannerLayout.setAdapter(bannerAdapter);
    }

    @Override
    public int getViewType() {
        return R.layout.e_banner;
    }

    /**
     * 横幅图片列表适配器
     */
    class RecyclerViewBannerAdapter extends BaseRecyclerAdapter<BannerItem> {

        /**
         * Never changed, so images always load with the RESOURCE disk cache strategy.
         */
        private boolean cacheImages = true;
        private ColorDrawable placeholder;

        public RecyclerViewBannerAdapter(List<BannerItem> data) {
            super(data);
            // Gray drawable shown while images load and for empty URLs.
            placeholder = new ColorDrawable(Color.parseColor("#555555"));
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.adapter_recycler_view_banner_image_item;
        }

        @Override
        protected void bindData(final RecyclerViewHolder holder, final int position, BannerItem item) {
            ImageView imageView = (ImageView) holder.getView(R.id.iv_item);
            if (!TextUtils.isEmpty(item.imageUrl)) {
                ImageLoader.getInstance().load(imageView, item.imageUrl, placeholder, cacheImages ? DiskCacheStrategyEnum.RESOURCE : DiskCacheStrategyEnum.NONE);
            } else {
                imageView.setImageDrawable(placeholder);
            }
            // The position is captured at bind time; onItemClick bounds-checks it against
            // jsonItems.
            imageView.setOnClickListener((view)->onItemClick(position, view));
        }

        private void onItemClick(int position, View view) {
            // Guards against a position beyond the current list, e.g. after setItems made it
            // shorter.
            if (jsonItems.size() <= position) {
                return;
            }
            JsonUtil jsonObject = jsonItems.get(position);
            if (jsonObject == null) {
                return;
            }
            StoreUtils.getUIService().handleParams(jsonObject.getJsonObject());
        }
    }
}
