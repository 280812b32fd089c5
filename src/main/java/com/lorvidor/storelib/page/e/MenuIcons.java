/*
 * Shows the entries of the element's "items" list in a RecyclerView, arranged by the "style"
 * setting as a horizontal row, a wrapping flex layout or a grid. The constructor picks the layout
 * style, and createView builds the RecyclerView once and attaches a layout manager and adapter.
 * The adapter binds each entry through a MenuIcon element kept in the row view's tag, and the
 * click handler finds it there again.
 */
package com.lorvidor.storelib.page.e;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib.util.WidgetUtils;
import com.lorvidor.storelib.widget.recyclerview.BaseRecyclerAdapter;
import com.lorvidor.storelib.widget.recyclerview.RecyclerViewHolder;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;

import java.util.List;

/**
 * 菜单图标
 */
@SuppressLint("NotifyDataSetChanged")
public class MenuIcons extends AppElemBase {
    public MenuIcons(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data);

        // An empty style or "linear" selects linear, and "grid" or "flex" select their own styles.
        // Any other value leaves layoutStyle at its field default, linearStyle, since field
        // initializers run before this body.
        String style = data.getString("style");
        if (!StringUtil.isEmpty(style) && !style.equals("linear")) {
            if (style.equals("grid")) {
                layoutStyle = gridStyle;
            } else if (style.equals("flex")) {
                layoutStyle = flexStyle;
            }
        } else {
            layoutStyle = linearStyle;
        }
    }

    /**
     * Lays children left to right, wraps to a new line when a row is full, and packs each line
     * from the start.
     */
    private FlexboxLayoutManager createFlexLayoutManager(Context context) {
        FlexboxLayoutManager manager = new FlexboxLayoutManager(context);
        // flex-direction: row | column | row-reverse | column-reverse;
        manager.setFlexDirection(FlexDirection.ROW);
        // flex-wrap: nowrap(default), wrap, wrap-reverse
        manager.setFlexWrap(FlexWrap.WRAP);
        // justify-content: flex-start(default) | flex-end | center |space-between | space-around | space-evenly;
        manager.setJustifyContent(JustifyContent.FLEX_START);
        return manager;
    }

    @Override
    public ViewGroup createView(View parent) {
        // Built once; later calls return the same RecyclerView without reading data again.
        if (recyclerView != null) return recyclerView;

        recyclerView = (RecyclerView) page.inflateLayout(R.layout.e_menuicons);
        applyLayout(recyclerView);

        List<JsonUtil> items = data.getList("items");
        // With no items the view is returned without a layout manager or adapter.
        if (items.isEmpty()) return recyclerView;

        if (layoutStyle == flexStyle) {
            //流式布局
            FlexboxLayoutManager layoutManager = createFlexLayoutManager(page.getContext());
            recyclerView.setLayoutManager(layoutManager);
        } else if (layoutStyle == gridStyle) {
            //方格布局 Grid：指定每行的图标个数
            int count = data.optInt("count", items.size());
            WidgetUtils.initGridView(recyclerView, count, 0);
        } else {
            //线性布局
            LinearLayoutManager layoutManager = new LinearLayoutManager(page.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }

        adapter = new MenuIconsAdapter(items);
        recyclerView.setAdapter(adapter);

        return recyclerView;
    }

    /**
     * Style codes compared by value in createView; layoutStyle holds one of them.
     */
    final int linearStyle = 0;
    final int flexStyle = 1;
    final int gridStyle = 2;
    /**
     * Stays null until createView first runs, and serves as the built-once check.
     */
    RecyclerView recyclerView = null;
    int layoutStyle = linearStyle;
    MenuIconsAdapter adapter;

    private class MenuIconsAdapter extends BaseRecyclerAdapter<JsonUtil> {
        public MenuIconsAdapter(List<JsonUtil> items) {
            super(items);
            setOnItemClickListener(this::onItemClick);
        }

        /**
         * Row clicks go to the MenuIcon that bindData stored in the row's tag; a row with no tag
         * is ignored.
         */
        private void onItemClick(View view, JsonUtil item, int position) {
            MenuIcon holder = (MenuIcon) view.getTag();
            if (holder == null) return;
            holder.onClick();
        }

        @Override
        protected void bindData(RecyclerViewHolder holder, int position, JsonUtil item) {
            // Each row view gets one MenuIcon, created on its first bind with null data and given
            // this element as parent. Recycled rows reuse it, and only update is called with the
            // new entry.
            MenuIcon elem = (MenuIcon) holder.itemView.getTag();
            if (elem == null) {
                elem = new MenuIcon(page, "menuicon", null);
                elem.parent = MenuIcons.this;
                holder.itemView.setTag(elem);
                elem.createView(holder.itemView);//创建新View
            }
            elem.update(item);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            // Every view type uses the same MenuIcon layout.
            return MenuIcon.layoutId;
        }
    }
}
