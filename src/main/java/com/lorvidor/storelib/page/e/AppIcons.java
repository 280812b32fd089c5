/*
 * Shows a configurable strip or grid of AppIcon rows in a RecyclerView. The style field picks a
 * horizontal linear list, a wrapping flexbox row, or a grid, and createView sets the matching
 * layout manager once. onLoadData refills the adapter's list of app ids from loadAppInfo, and
 * onDataLoaded then redraws. bindData reuses one AppIcon per item view, stored as the view's tag,
 * and passes it the position and id.
 */
package com.lorvidor.storelib.page.e;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib.util.StoreAPI;
import com.lorvidor.storelib.util.WidgetUtils;
import com.lorvidor.storelib.widget.recyclerview.BaseRecyclerAdapter;
import com.lorvidor.storelib.widget.recyclerview.RecyclerViewHolder;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;

@SuppressLint("NotifyDataSetChanged")
public class AppIcons extends AppElemBase {
    final int MODE_LINEAR=0,MODE_FLEX=1,MODE_GRID=2;

    RecyclerView recycler=null;
    AppIconsAdapter adapter=null;
    int layoutMode=MODE_LINEAR;

    public AppIcons(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data);

        // An empty style or linear gives MODE_LINEAR; any other unrecognised value also keeps the
        // default linear mode.
        String style=data.getString("style");
        if (StringUtil.isEmpty(style) || style.equals("linear")) {
            layoutMode=MODE_LINEAR;
        } else if (style.equals("grid")) {
            layoutMode=MODE_GRID;
        } else if (style.equals("flex")) {
            layoutMode=MODE_FLEX;
        }
    }

    /**
     * Lays items left to right, wrapping to a new line when a row is full, packed at the start.
     */
    private FlexboxLayoutManager createFlexLayoutManager(Context cxt) {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(cxt);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        return layoutManager;
    }

    @Override
    public ViewGroup createView(View view) {
        if (recycler!=null) {
            // Later calls return the existing recycler, so the adapter and its items are kept.
            return recycler;
        }

        recycler=(RecyclerView) page.inflateLayout(R.layout.e_appicons);
        applyLayout(recycler);

        if (layoutMode==MODE_FLEX) {
            recycler.setLayoutManager(createFlexLayoutManager(page.getContext()));
        } else if (layoutMode==MODE_GRID) {
            // Column count comes from count, 4 when absent.
            int gridCount=data.getInt("count",4);
            WidgetUtils.initGridView(recycler,gridCount,0);
        } else {
            LinearLayoutManager layoutManager=new LinearLayoutManager(page.getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recycler.setLayoutManager(layoutManager);
        }

        adapter=new AppIconsAdapter();
        recycler.setAdapter(adapter);

        return recycler;
    }

    @Override
    public void onLoadData() {
        // Both hooks do nothing until createView has made the adapter.
        if (adapter==null) return;

        // Refills the item list only; the adapter is notified by onDataLoaded.
        adapter.loadItems();
    }

    @Override
    public void onDataLoaded() {
        if (adapter==null) return;

        adapter.notifyDataSetChanged();
    }

    private class AppIconsAdapter extends BaseRecyclerAdapter<Integer> {
        public AppIconsAdapter() {
            setOnItemClickListener((view,id,pos)->onItemClick(view,id,pos));
        }

        private void onItemClick(View view,Integer item,int position) {
            // The tag is set in bindData, so a view that was never bound has none.
            AppIcon icon=(AppIcon) view.getTag();
            if (icon==null) return;

            icon.handleClick();
        }

        @Override
        protected void bindData(RecyclerViewHolder holder, int position, Integer item) {
            AppIcon icon=(AppIcon) holder.itemView.getTag();
            // On the first bind of this item view, create its AppIcon and build it onto the
            // recycled view; later binds reuse it from the tag.
            if (icon==null) {
                icon=new AppIcon(page,"appicon",null);
                icon.parent=AppIcons.this;
                holder.itemView.setTag(icon);
                icon.createView(holder.itemView);
            }

            // Grid cells stretch to the column width and show the size line with black 14 text;
            // other modes hide the size.
            if (layoutMode==MODE_GRID) {
                holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                icon.size.setVisibility(View.VISIBLE);
                icon.nameView.setTextColor(Color.BLACK);
                icon.nameView.setTextSize(14);
            } else {
                icon.size.setVisibility(View.GONE);
            }

            // update reads pos and aid, so each bind builds a fresh JsonUtil carrying this
            // position and the app id.
            JsonUtil info=new JsonUtil();
            info.put("pos",position);
            info.put("aid",item);

            icon.update(info);
        }

        public boolean loadItems() {
            StoreAPI.AppInfoResult result=loadAppInfo(true);
            // On a null result the old items stay and false is returned.
            if (result==null) return false;

            items.clear();

            int maxNum=data.getInt("maxNum",10);
            // maxnum overrides maxNum, which defaults to 10.
            int maxNumLower=data.getInt("maxnum",maxNum);
            int startNum=data.getInt("start",0);
            int c=0;
            // Copies at most maxnum ids starting at index start; e.g. start 2 and maxnum 3 over 10
            // ids takes indices 2, 3 and 4, while over 4 ids it takes only 2 and 3.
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
        protected int getItemLayoutId(int itemType) {
            return AppIcon.layoutId;
        }
    }
}
