/*
 * Shows a mixed list of JSON records in which each record's "dType" picks the row kind: 2 for app,
 * 3 for news, 4 for ad and 5 (the default) for a plain data row. The adapter keeps null
 * placeholders for the header and footer at the ends of items, and loads records through
 * loadDataInfo on reload and on load-more. It keeps loaded ads in a separate list, adItems,
 * matched to ad rows by their order. Edit mode and row checks live on the records; deleteChecked
 * drops checked rows and rewrites the stored preference array to match.
 */
package com.lorvidor.storelib.page.e;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Size;

import com.lorvidor.storelib.ad.AdManager;
import com.lorvidor.storelib.model.AppInfo;
import com.lorvidor.storelib.model.BaseAppInfo;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.BaseListItem;
import com.lorvidor.storelib.page.e.base.BaseListView;
import com.lorvidor.storelib.util.StoreAPI;
import com.lorvidor.storelib.widget.recyclerview.RecyclerViewHolder;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.SPUtil;
import com.lorvidor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//数据列表

@SuppressLint("NotifyDataSetChanged")
public class DataListView extends BaseListView<JsonUtil>
{
    /**
     * Copied into each data row as "isEditMode" when it is bound; setEditMode rebinds every row so
     * the checkboxes show or hide.
     */
    public boolean editMode = false;
    String adName = "";
    boolean groupEnabled = false;
    /**
     * Ad code ids parsed from this element's data on each reset; a null result stops ad loading
     * for that reset.
     */
    List adList=null;
    /**
     * Parsed from "adsize": "300,250" gives 300×250, while "120" gives width 0 and height 120.
     * Text that is not a number leaves it null, and reset may replace it with the size from the
     * page callback.
     */
    Size adSize = null;

    public DataListView(MainAppPage page, String type, JsonUtil data)
    {
        super(page, type, data);
        // Null data keeps the defaults: no ad name, no grouping and no ad size.
        if(data==null) return;
        this.adName = data.optString("adName","");
        this.groupEnabled = data.optBoolean("group",false);
        String adsizeStr = data.getString("adsize");
        if(StringUtil.isEmpty(adsizeStr)) return;

        // "宽,高" 或仅 "高"
        String[] sizeParts = adsizeStr.split(",", 2);
        try {
            int width = 0;
            int height;
            // The limit of 2 keeps any further commas in the height text, so "1,2,3" fails on
            // "2,3" and adSize stays null.
            if(sizeParts.length == 2) {
                width = Integer.parseInt(sizeParts[0]);
                height = Integer.parseInt(sizeParts[1]);
            } else height = Integer.parseInt(sizeParts[0]);
            this.adSize = new Size(width, height);
        } catch (Exception ignored) { }
    }

    
    /**
     * Null entries are header or footer placeholders and never count as checked.
     */
    private static boolean isChecked(JsonUtil item) {
	 	return item != null && item.getBoolean("isChecked");
    }

    //删除选中的项目
    public void deleteChecked()
    {
        List<JsonUtil> items = adapter.getItems();
        items.removeIf(DataListView::isChecked);
        // Collects the key of every remaining record, so the filter below keeps exactly the stored
        // entries that are still shown.
        List<String> uniqueKeys = new ArrayList<>();
        for (JsonUtil item : items)
            if (item != null) uniqueKeys.add(item.getString("uniqueKey"));

        String SPName = data.optString("SPName","");
        String keyName = data.optString("keyName","");
        SPUtil.SPObj store = SPUtil.openStore(SPName);
        JSONArray itemsJson = store.getJsonArray(keyName,new JSONArray());
        // Walks backwards so that removing index i does not shift entries not yet visited; an
        // entry that fails to read as an object with a uniqueKey is left in place.
        for (int i = itemsJson.length() - 1; i >= 0; i--) {
            try {
                JSONObject itemJson = itemsJson.getJSONObject(i);
                if(!uniqueKeys.contains(itemJson.getString("uniqueKey")))
                    itemsJson.remove(i);
            } catch (JSONException ignored) { }
        }
        store.putJsonArray(keyName,itemsJson);

        adapter.notifyDataSetChanged();
    }

    //返回选中的个数
    public int countChecked()
    {
        List<JsonUtil> items=adapter.getItems();
        int count=0;
        for(JsonUtil item:items)
            if(isChecked(item)) count++;
        return count;
    }

    //全选/取消全选
    public void toggleAllChecked()
    {
        List<JsonUtil> items=adapter.getItems();
        int totalChecked=countChecked();
        // Checks all rows unless every non-null row is already checked: 3 rows with 2 checked
        // become all checked, and 3 of 3 become all unchecked.
        boolean isChecked = totalChecked >= 0 && totalChecked != items.stream().filter(item -> item != null).count();
        for(JsonUtil item:items)
            if(item != null) item.putBoolean("isChecked",isChecked);
        adapter.notifyDataSetChanged();
    }

    public void setItemChecked(int pos,boolean isChecked)
    {
        // pos counts the header placeholder, so it indexes items directly; only the record and the
        // page callback are updated here, with no rebind.
        JsonUtil item = adapter.getItems().get(pos);
        item.putBoolean("isChecked",isChecked);
        page.getCallBack().onSelectionChanged(true);
    }

    public void setEditMode(boolean isEditMode)
    {
        this.editMode = isEditMode;
        adapter.notifyDataSetChanged();
    }

    @Override
	protected BaseListView.BaseListAdapter createAdapter()
	{
		return new DataListAdapter();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class DataListAdapter extends BaseListAdapter
	{
        /**
         * Removes a disliked ad from both lists. With ad rows at positions 2 and 6, disliking 6
         * counts one ad row before it, so realIndex is 1 and the code removes adItems[1] and
         * items[6].
         */
        AdListItem.AdItemCallback removeCallback = new AdListItem.AdItemCallback()
        {
            @Override
            public void onDislike(int position) {
                // 计算该位置之前的广告数,即广告在 adItems 中的下标
                int realIndex = 0;
                for (int i = 0; i < position; i++) {
                    JsonUtil item = items.get(i);
                    if (item == null) continue;
                    int dType = item.optInt("dType", 5);
                    if (dType == 4) realIndex++;
                }
                adItems.remove(realIndex);
                items.remove(position);
                notifyDataSetChanged();
            }
        };
        /**
         * Holds loaded ad objects in arrival order; the n-th ad row shows adItems[n-1] once that
         * many ads have arrived.
         */
        private final List adItems = new ArrayList<>();

        public DataListAdapter() {
            super();
            setOnItemClickListener((view, item, position) -> {
                // Types 0 and 1 are the header, the footer and null rows, and they take no clicks.
                if(getItemViewType(position) <= 1) return;
                BaseListItem viewBase = (BaseListItem)view.getTag();
                if(viewBase == null) return;
                viewBase.onClick();
            });
        }

        @Override
        public int getItemViewType(int position) {
            // The header and footer occupy the first and last positions only when they are set;
            // reload adds null entries there to keep the indexes aligned.
            if(position == 0 && header != null) return 0;
            if(position == getItemCount() - 1 && footer != null) return 1;
            JsonUtil item = getItem(position);
            // A null item outside those slots is treated as type 0.
            if(item == null) return 0;
            return item.optInt("dType", 5);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            int layoutId = super.getItemLayoutId(viewType);
            // A positive layout from the base class wins; otherwise dType picks the row layout,
            // and any other type falls back to the app row layout.
            if(layoutId > 0) return layoutId;
            switch (viewType) {
                case 4 -> {
                    return AdListItem.layoutId;
                }
                case 3 -> {
                    return NewsListItem.layoutId;
                }
                case 2 -> {
                    return AppListItem.layoutId;
                }
                case 5 -> {
                    return DataListItem.layoutId;
                }
            }
            return AppListItem.layoutId;
        }

        @Override
        public void reset() {
            adList=AdManager.getInstance().parseCodeIds(data);

            if(adList==null) return;

            // Counts only the ad rows that still lack a loaded ad: 5 ad rows with 3 ads already
            // held request 2 more.
            int needBuild = 0;
            for (JsonUtil item : items) {
                if (item == null) continue;
                int dType = item.optInt("dType", 5);
                if (dType != 4) continue;
                needBuild++;
            }
            needBuild -= adItems.size();
            if (needBuild <= 0) return;

            // A page callback can override the ad size with its "expressListSize" answer for this
            // element's name; a missing width or height becomes 0.
            if(page.getCallBack()!=null) {
                JSONObject adCfg = (JSONObject)page.getCallBack().
                        onQuery("expressListSize",null,name);
                if(adCfg!=null)
                    adSize = new Size(adCfg.optInt("width",0),adCfg.optInt("height",0));
            }

            // Every outcome, failure included, appends what it received and rebinds, so ad rows
            // fill in as batches arrive.
            AdManager.getInstance().loadExpressList((Activity)page.getContext(), adName,
                adList, needBuild, adSize, new AdManager.Callback()
                {
                    @Override public void onListLoaded(List list) {
                        adItems.addAll(list);
                        notifyDataSetChanged();
                    }

                    @Override public void onListReceived(List list) {
                        adItems.addAll(list);
                        notifyDataSetChanged();
                    }

                    @Override public void onBatchLoaded(List list) {
                        adItems.addAll(list);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onListFailed(List list) {
                        adItems.addAll(list);
                        notifyDataSetChanged();
                    }
                });
        }

        @Override
		public boolean canLoadMore()
		{
            // A finished list stops only when "loadMore" is false; otherwise loadDataInfo(false)
            // is tried again.
            boolean loadMore = data.optBoolean("loadMore",true);
            if(finished && !loadMore) return false;
			StoreAPI.DataInfoResult result=loadDataInfo(false);
			if(result==null) return false;
            // New records go in before the trailing footer placeholder, so the footer stays last.
            if(footer!=null) {
                for(JSONObject child:result.dataList)
                    items.add(items.size() - 1, new JsonUtil(child));
            } else {
                for(JSONObject child:result.dataList)
                    items.add(new JsonUtil(child));
            }
			return true;
		}

		@Override
		public boolean reload()
		{
			// "start" skips the first records of the result: start 2 with 5 records shows records
			// 2 to 4.
			int start=data.optInt("start",0);
			StoreAPI.DataInfoResult result=loadDataInfo(true);
			if(result==null) return false;
            // Clearing only after a non-null result keeps the old rows when loading fails; held
            // ads are dropped so they are fetched again for the new rows.
            adItems.clear();
			items.clear();
            if(header!=null) items.add(null);
			for(int i=start;i<result.dataList.size();i++)
			{
				JSONObject item=result.dataList.get(i);
				items.add(new JsonUtil(item));
			}
            if(footer!=null) items.add(null);
            return true;
		}

        void bindAdItem(RecyclerViewHolder holder, int position, JsonUtil item) {
            // Row objects are created once per holder and kept in its tag; later binds only update
            // them.
            AdListItem adItem = (AdListItem)holder.itemView.getTag();
            if (adItem == null) {
                JsonUtil adItemData = null;
                // The row receives a height only when it is positive.
                if (adSize!=null && adSize.getHeight() > 0) {
                    adItemData = new JsonUtil();
                    adItemData.putInt("height", adSize.getHeight());
                }
                adItem = new AdListItem(page, "aditem", adItemData);
                adItem.parent = DataListView.this;
                adItem.setCallback(removeCallback);
                holder.itemView.setTag(adItem);
                adItem.createView(holder.itemView);
            }

            // Counts the ad rows up to and including this one to find its 1-based ad number. With
            // ad rows at 1, 4 and 7, binding 4 gives 2 and uses adItems[1].
            int needBuild = 0;
            for(int i = 0; i <= position; i++) {
                JsonUtil subItem = items.get(i);
                if (subItem == null) continue;
                int dType = subItem.optInt("dType", 5);
                if(dType != 4) continue;
                needBuild++;
            }

            // When that ad has not arrived yet, the row is left as it is until a later rebind.
            if(needBuild > adItems.size()) return;

            JsonUtil adItemData = new JsonUtil();
            adItemData.putInt("pos", position);
            adItem.update(adItemData, adItems.get(needBuild - 1));
        }

        void bindAppItem(RecyclerViewHolder holder, int position, JsonUtil item) {
            AppListItem appView = (AppListItem)holder.itemView.getTag();
            if (appView == null) {
                appView = new AppListItem(page, "appitem", null);
                appView.parent = DataListView.this;
                holder.itemView.setTag(appView);
                appView.createView(holder.itemView);
            }

            JsonUtil appItemData = new JsonUtil();
            appItemData.putInt("pos", position);

            // An empty "apkName", or one that matches no known app, sends aid -1 to the app row.
            String appPkgName = item.optString("apkName","");
            if(StringUtil.isEmpty(appPkgName)) {
                appItemData.putInt("aid",-1);
            } else {
                BaseAppInfo appInfo = AppInfo.findByPackageName(appPkgName);
                if (appInfo != null) appItemData.putInt("aid", appInfo.index);
                else appItemData.putInt("aid", -1);
            }

            appView.update(appItemData);
        }

        @Override
		protected void bindData(RecyclerViewHolder holder, int position, JsonUtil item)
		{
            // The header and footer slots build their own views into the holder and skip record
            // binding.
            switch (getItemViewType(position)) {
                case 0 -> {
                    header.createView(holder.itemView);
                    return;
                }
                case 1 -> {
                    footer.createView(holder.itemView);
                    return;
                }
            }
            if(item == null) return;
            switch (item.optInt("dType", 5)) {
                case 4 -> bindAdItem(holder, position, item);
                case 3 -> bindNewsItem(holder, position, item);
                case 2 -> bindAppItem(holder, position, item);
                case 5 -> bindDataItem(holder, position, item);
            }
		}

        void bindDataItem(RecyclerViewHolder holder, int position, JsonUtil item) {
            DataListItem dataView = (DataListItem)holder.itemView.getTag();
            if (dataView == null) {
                dataView = new DataListItem(page, "dataitem", null);
                dataView.parent = DataListView.this;
                holder.itemView.setTag(dataView);
                dataView.createView(holder.itemView);
            }

            // Binds a copy re-parsed from the record text, so "pos" and "isEditMode" are not
            // stored on the list's own record; check changes reach the record through
            // setItemChecked.
            JsonUtil dataItemData = new JsonUtil(item.toString());
            dataItemData.putInt("pos", position);
            dataItemData.putBoolean("isEditMode", editMode);
            dataView.update(dataItemData);
        }

        void bindNewsItem(RecyclerViewHolder holder, int position, JsonUtil item) {
            NewsListItem newsView = (NewsListItem)holder.itemView.getTag();
            if (newsView == null) {
                newsView = new NewsListItem(page, "newsitem", null);
                newsView.parent = DataListView.this;
                holder.itemView.setTag(newsView);
                newsView.createView(holder.itemView);
            }

            JsonUtil newsItemData = new JsonUtil();
            newsItemData.putInt("pos", position);
            // News rows receive only the "news" object and the position.
            newsItemData.putJsonObject("news", item.getJsonObject("news", null));
            newsView.update(newsItemData);
        }
	}
}
