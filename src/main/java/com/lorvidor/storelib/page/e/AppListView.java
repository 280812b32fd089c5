/*
 * Shows a paged list of apps through BaseListView, with an optional header and footer element. The
 * adapter's items are app ids, with -1 holding the header slot. reload takes a window of ids from
 * loadAppInfo(true), canLoadMore appends results of loadAppInfo(false), and bindData builds an
 * AppListItem per recycled row. When the downloadAll flag is set, every loaded app is marked
 * before the list is redrawn.
 */
package com.lorvidor.storelib.page.e;

import android.annotation.SuppressLint;
import android.view.View;

import com.lorvidor.storelib.model.AppInfo;
import com.lorvidor.storelib.model.BaseAppInfo;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib.page.e.base.BaseListView;
import com.lorvidor.storelib.util.StoreAPI;
import com.lorvidor.storelib.widget.recyclerview.RecyclerViewHolder;
import com.lorvidor.util.JsonUtil;

import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public class AppListView extends BaseListView<Integer> {

    AppElemBase headerElem=null;
    AppElemBase footerElem=null;

    public AppListView(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data);
    }

    public void downloadAllApps() {
        List<Integer> items=adapter.getItems();
        // Ids with no app info are skipped.
        for (Integer appId : items) {
            BaseAppInfo ai=AppInfo.getById(appId);
            if (ai==null) continue;

            ai.markWantOpen(true);
        }
    }

    @Override
    public void onDataLoaded() {
        // With downloadAll set, every loaded id is marked before notifyDataSetChanged redraws the
        // list.
        if (data.getBoolean("downloadAll",false)) downloadAllApps();

        adapter.notifyDataSetChanged();
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new AppListAdapter();
    }

    private class AppListAdapter extends BaseListAdapter {
        public AppListAdapter() {
            super();

            setOnItemClickListener((view,id,pos)->onItemClick(view,id,pos));
        }

        private void onItemClick(View view,Integer item,int position) {
            // Only app rows respond; taps on the header and footer are ignored.
            if (getItemViewType(position)!=2) return;

            AppListItem row=(AppListItem) view.getTag();
            if (row==null) return;

            row.onClick();
        }

        // 0 = header, 1 = footer, 2 = app item
        @Override
        public int getItemViewType(int position) {
            // Without a header every position is an app row, even if a footer is set; e.g. with
            // the header set, the footer unset and five items, position 0 is type 0 and positions
            // 1 to 4 are type 2.
            if (headerElem==null) { return 2; }
            if (position==0) { return 0; }
            if (footerElem==null) { return 2; }
            if (position==getItemCount()-1) { return 1; }
            return 2;
        }

        @Override
        protected int getItemLayoutId(int itemType) {
            int viewId=super.getItemLayoutId(itemType);
            // A positive id from the base class wins; otherwise app rows use the AppListItem
            // layout.
            if (viewId>0) { return viewId; }

            return AppListItem.layoutId;
        }

        @Override
        public boolean canLoadMore() {
            // Further pages are appended whole, without the start and maxnum window used by
            // reload.
            if (!super.canLoadMore()) { return false; }
            StoreAPI.AppInfoResult result=loadAppInfo(false);
            if (result==null) return false;

            items.addAll(result.list);
            return true;
        }

        @Override
        public boolean reload() {
            int maxNum=data.getInt("maxNum",10);
            int maxNumLower=data.getInt("maxnum",maxNum);
            int startNum=data.getInt("start",0);
            StoreAPI.AppInfoResult result=loadAppInfo(true);

            if (result==null) return false;

            // Cleared only after a non-null result, so a failed reload keeps the current list.
            items.clear();

            // placeholder item for the header
            if (headerElem!=null) { items.add(-1); }

            // Takes up to maxnum ids from index start, after the header slot; e.g. start 0 and
            // maxnum 10 over 25 ids gives 10 rows plus the header.
            int c=0;
            while (true) {
                int n=startNum+c;
                if (n>=result.list.size()) break;
                if (c>=maxNumLower) break;

                items.add(result.list.get(n));
                c++;
            }

            return true;
        }

        @Override
        protected void bindData(RecyclerViewHolder holder, int position, Integer item) {
            if (getItemViewType(position)==0) {
                headerElem.createView(holder.itemView);
                return;
            }

            if (getItemViewType(position)==1) {
                footerElem.createView(holder.itemView);
                return;
            }

            AppListItem row=(AppListItem) holder.itemView.getTag();
            if (row==null) {
                row=new AppListItem(page,"appitem",null);
                row.parent=AppListView.this;
                holder.itemView.setTag(row);
                row.createView(holder.itemView);
            }

            JsonUtil info=new JsonUtil();
            info.put("pos",position);
            info.put("aid",item);

            row.update(info);
        }
    }
}
