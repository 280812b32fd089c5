/*
 * Builds a list of settings rows from the element's "items" list. setItems first marks each item
 * as first or last within its run of same-type entries. It then creates an Item01View for "group"
 * entries and an Item00View for the others, keeping the row views in an array indexed like items.
 * Item00View rows show an icon, a title, a subtitle or switch and an arrow, and report clicks
 * through the page callback. findItemByTag lets callers reach a row afterwards to change its text
 * or switch.
 */
package com.lorvidor.storelib.page.e;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib.util.ResUtils;
import com.lorvidor.storelib.widget.imgload.DiskCacheStrategyEnum;
import com.lorvidor.storelib.widget.imgload.ImageLoader;
import com.lorvidor.storelib.widget.imgload.LoadOption;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;
import com.lorvidor.util.ViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class SetupListView extends AppElemBase {
    LinearLayout container = null;
    List<JsonUtil> items;
    /**
     * Kept in the same order as items, so index i in one matches index i in the other.
     */
    SetupItemView[] itemViews;

    public SetupListView(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data);
    }

    /**
     * Returns the first row whose "tag" equals tag; items without a tag count as "", and a null
     * tag finds nothing. A match needs itemViews, which setItems builds.
     */
    public SetupItemView findItemByTag(String tag) {
        for (int i = 0; i < items.size(); i++) {
            JsonUtil item = items.get(i);
            String tempTag = item.optString("tag", "");
            if (tempTag.equals(tag)) {
                return itemViews[i];
            }
        }
        return null;
    }

    public void setItems(List<JsonUtil> list) {
        // A null list re-renders the current items; in either case all existing rows are removed
        // first.
        if (list != null) items = list;
        container.removeAllViews();
        if (items == null || items.isEmpty())
            return;

        itemViews = new SetupItemView[items.size()];

        //标记 Section 的第一项和最后一项，用于调整边距
        markGroupEdges();

        // markGroupEdges has already run here, which matters because Item00View reads isFirst and
        // isLast in its constructor.
        for (int i = 0; i < items.size(); i++) {

            JsonUtil item = items.get(i);

            SetupItemView itemView;
            String type = item.optString("type", "");
            // "group" in any letter case gets Item01View; any other type, including a missing one,
            // gets Item00View.
            if (type.equalsIgnoreCase("group")) {
                itemView = new Item01View(page, item);
            } else {
                itemView = new Item00View(page, item);
            }

            itemViews[i] = itemView;

            container.addView(itemView);

            // Every row shares one static handler that forwards to the row's handleClick.
            itemView.setOnClickListener(SetupListView::onItemClicked);
        }
    }

    /**
     * Writes isFirst and isLast into each item for runs of consecutive items whose types match
     * ignoring case, changing the item objects themselves. For the types group, "", "", group:
     * item 1 gets isFirst true and isLast false, and item 2 gets isFirst false and isLast true.
     * Each group item is alone in its run and gets both true.
     */
    void markGroupEdges() {
        JsonUtil prevItem = null;
        String prevType = null;
        for (JsonUtil item : items) {
            String type = item.optString("type", "");

            // prevType starts null and equalsIgnoreCase(null) is false, so the first item always
            // opens a run.
            if (type.equalsIgnoreCase(prevType)) {
                item.putBoolean("isFirst", false);
                if (prevItem != null) {
                    prevItem.putBoolean("isLast", false);
                }
            } else {
                item.putBoolean("isFirst", true);

                if (prevItem != null) {
                    prevItem.putBoolean("isLast", true);
                }

                prevType = type;
            }

            prevItem = item;
        }
        // The final item closes the last run.
        if (prevItem != null) {
            prevItem.putBoolean("isLast", true);
        }
    }

    @Override
    public ViewGroup createView(View parent) {
        // Built once; later calls return the same container.
        if (container != null) return container;

        container = (LinearLayout) page.inflateLayout(R.layout.e_layout);
        applyLayout(container);

        items = data.getList("items");

        // Null keeps the items just read from data and renders them.
        setItems(null);
        return container;
    }

    private static void onItemClicked(View v) {
        // The cast holds because setItems installs this listener only on SetupItemView rows.
        SetupItemView itemView = (SetupItemView) v;
        itemView.handleClick();
    }

    //两种样式：Item00View, Item01View
    public static class SetupItemView extends LinearLayout {
        JsonUtil data;
        MainAppPage page;

        public SetupItemView(MainAppPage page, JsonUtil item) {
            super(page.getContext());
            this.data = item;
            this.page = page;
        }

        //点击该项时由 SetupListView 调用
        void handleClick()
        {

        }
    }

    /**
     * A regular row with an optional icon, a title, a subtitle or switch, a next arrow, and a
     * divider that is hidden on the last row of its run.
     */
    public static class Item00View extends SetupItemView {
        View rowView;
        ImageView iconView;
        TextView titleView;
        Switch toggle;
        TextView subtitleView;
        ImageView nextIcon;
        ImageView divider;

        Item00View(MainAppPage page, JsonUtil item) {
            super(page, item);

            rowView = page.inflateLayout(R.layout.e_setuplistview_item00);
            addView(rowView);

            iconView = rowView.findViewById(R.id.setupitem_icon);
            titleView = rowView.findViewById(R.id.setupitem_title);
            toggle = rowView.findViewById(R.id.setupitem_switch);
            subtitleView = rowView.findViewById(R.id.setupitem_ntext);
            nextIcon = rowView.findViewById(R.id.setupitem_next);
            divider = rowView.findViewById(R.id.setupitem_divider);

            boolean isFirst = item.optBoolean("isFirst", false);
            boolean isLast = item.optBoolean("isLast", false);

            //应用边距
            if (isFirst) {
                // A first row gets its top margin here; when it is also last, the call below
                // repeats with the same flags and the same result.
                applyMargins(isFirst, isLast);
            }
            if (isLast) {
                // The last row of a run has no divider below it.
                divider.setVisibility(View.GONE);
                applyMargins(isFirst, isLast);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            String icon = item.getString("icon");
            // With no icon the image view is hidden; otherwise the icon loads with disk caching
            // and a loading placeholder.
            if (StringUtil.isEmpty(icon)) {
                iconView.setVisibility(GONE);
            } else {
                iconView.setVisibility(VISIBLE);
                LoadOption option = LoadOption.diskCacheStrategy(DiskCacheStrategyEnum.ALL).
                        placeholder(ResUtils.getDrawable(R.drawable.app_def_loading));
                ImageLoader.getInstance().load(iconView, icon, option);
            }

            String name = item.optString("name", "");
            titleView.setText(name);

            String name2 = item.optString("name2", "");
            subtitleView.setText(name2);

            // The presence of "switch" swaps the subtitle for the switch, and only "on", in any
            // case, checks it. Without the key, the switch keeps its layout visibility and gets no
            // listener.
            if (item.has("switch")) {
                subtitleView.setVisibility(GONE);
                toggle.setVisibility(VISIBLE);

                String swValue = item.optString("switch", "off");
                if (swValue.equalsIgnoreCase("on")) {
                    toggle.setChecked(true);
                } else {
                    toggle.setChecked(false);
                }

                toggle.setOnClickListener(this::onToggleClick);
            }

            // hasNext defaults to false, which hides the arrow.
            if (!item.optBoolean("hasNext", false)) {
                nextIcon.setVisibility(GONE);
            } else {
                nextIcon.setVisibility(VISIBLE);
            }
        }

        void notifyClick(boolean fromToggle)
        {
            //点击整行时，需要 click 为 true 才通知；点击开关时总是通知
            if (!fromToggle && !data.optBoolean("click", false))
                return;

            MainAppPage.CallBack cb = page.getCallBack();
            // Without a page callback nothing is notified, including the handleParams path that does
            // not use the callback.
            if (cb == null) return;

            // Rows without a tag pass their whole data to handleParams. Tagged rows send a
            // "setupClick" command carrying the tag.
            String tag = this.data.getString("tag");
            if (StringUtil.isEmpty(tag)) {
                StoreUtils.getUIService().handleParams(data.toJsonObject());
            } else {
                Map map = new HashMap<>();
                //设置标签
                map.put("tag", tag);
                // The row itself is passed as the command's source, so a handler can read or
                // change it through isChecked or setSwitch.
                cb.onCommand("setupClick", this, map);
            }
        }

        private void onToggleClick(View v) {
            // Switch taps always notify, whatever the "click" flag says.
            notifyClick(true);
        }

        @Override
        void handleClick()
        {
            notifyClick(false);
        }

        public boolean isChecked() {
            // Reads the switch state even when the row has no "switch" key.
            return toggle.isChecked();
        }

        void applyMargins(boolean top, boolean bottom) {
            // With both flags false the margins are left untouched. A first row gets a top margin
            // of 10, a last row a bottom margin of 10.
            if (!top && !bottom) return;
            int spTop = (top) ? 10 : 0;
            int spBottom = (bottom) ? 10 : 0;
            ViewUtil.setMargins(rowView, 0, spTop, 0, spBottom);
        }

        /**
         * Setters for callers holding a row from findItemByTag; they change only the views, not
         * the row's data.
         */
        public void setNText(String value) {
            subtitleView.setText(value);
        }

        public void setSwitch(boolean value) {
            toggle.setChecked(value);
        }

        public void setTitle(String value) {
            titleView.setText(value);
        }
    }//#END Item00View

    /**
     * A title-only row for "group" items. It keeps the base handleClick, which does nothing, so
     * taps on it have no effect.
     */
    public static class Item01View extends SetupItemView {
        View rowView;
        TextView titleView;

        Item01View(MainAppPage page, JsonUtil item) {
            super(page, item);

            rowView = page.inflateLayout(R.layout.e_setuplistview_item01);
            addView(rowView);

            titleView = rowView.findViewById(R.id.setupitem_title);

            String name = item.getString("name");
            // An empty name hides the title.
            if (StringUtil.isEmpty(name)) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setText(name);
            }
        }
    }

}
