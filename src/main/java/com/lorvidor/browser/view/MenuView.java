/*
 * A grid of browser menu actions shown inside a popup window. showPopupMenu inflates e_popmenu,
 * finds the MenuView in it, gives it the caller's MenuViewCallback and the PopupWindow, and shows
 * the popup below the anchor view. The adapter binds each entry of items to a grid cell. A tap
 * runs that entry's performAction, which picks a callback by the entry's icon resource, and then
 * dismisses the popup. Two entries are toggles whose state is stored in the BSPObj preferences
 * under their prefKey; the other entries fire a single callback each.
 */
package com.lorvidor.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.browser.myutil.BSPObj;
import com.lorvidor.storelib_aar.R;
import com.lorvidor.util.DensityUtil;
import com.lorvidor.util.SPUtil;

public class MenuView extends GridView {

    /**
     * One menu cell. iconRes is also the identity that performAction uses to choose the action, so
     * two entries sharing an icon would run the same action. itemView caches the last view bound
     * to this entry, which lets a toggle redraw its own cell.
     */
    class GridViewItem {
        int iconRes;
        int disabledIconRes = 0;
        String label;
        String prefKey = null;
        LinearLayout itemView = null;
        boolean enabled = true;

        GridViewItem(String label, int iconRes) {
            this.iconRes = iconRes;
            this.label = label;
        }

        /**
         * Constructor for toggle entries. prefKey names the preference holding the state,
         * defaultValue is used until a stored value exists, and disabledIconRes is drawn while the
         * toggle is off.
         */
        GridViewItem(String label, int iconRes, int disabledIconRes, String prefKey, boolean defaultValue) {
            this.iconRes = iconRes;
            this.disabledIconRes = disabledIconRes;
            this.label = label;
            this.prefKey = prefKey;
            this.enabled = defaultValue;
        }

        /**
         * Reloads enabled from preferences, passing the current value as the default, and when
         * toggle is true flips it and writes it back. Entries without a prefKey return false and
         * keep enabled unchanged. Example: stored noTrace is false and toggle is true, so enabled
         * becomes true, true is stored, and true is returned.
         */
        boolean toggleSetting(boolean toggle) {
            if (this.prefKey == null)
                return false;
            SPUtil.SPObj prefs = BSPObj.getPrefs();
            this.enabled = prefs.getBoolean(prefKey, this.enabled);

            if (toggle) {
                this.enabled = !this.enabled;
                prefs.putBoolean(prefKey, this.enabled);
            }

            return this.enabled;
        }

        /**
         * Reuses the recycled cell when the grid supplies one and otherwise inflates imagebutton;
         * viewGroup is not used.
         */
        View bindView(View view, ViewGroup viewGroup) {
            if (view == null) {
                itemView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.imagebutton, null);
            } else {
                itemView = (LinearLayout) view;
            }

            // Refreshes enabled from preferences before drawing, so the cell shows the stored
            // state even if it was changed outside this menu.
            toggleSetting(false);

            ImageView imageView = itemView.findViewById(R.id.ImgBtnImg);
            TextView textView = itemView.findViewById(R.id.ImgBtnText);
            imageView.setBackgroundResource(this.iconRes);
            textView.setText(label);
            // When off, the foreground shows disabledIconRes if there is one. An entry that is off
            // and has no disabled icon disables its cell instead.
            if (this.enabled) {
                imageView.setImageResource(this.iconRes);
                itemView.setEnabled(true);
                textView.setTextColor(Color.parseColor("#FF000000"));
            } else {
                if (disabledIconRes != 0)
                    imageView.setImageResource(disabledIconRes);
                else
                    itemView.setEnabled(false);
            }
            return itemView;
        }

        /**
         * The two toggles flip and persist their state, pass the new value to the callback, and
         * redraw their cached cell. They return early so they don't reach the plain dispatch
         * below. Each callback call is guarded, so with no callback set a tap on a toggle still
         * changes the stored state and does nothing else.
         */
        void performAction() {
            // Special handle with checkable item
            if (iconRes == R.drawable.menu_block_image) {
                boolean enabled = this.toggleSetting(true);
                if (callback != null)
                    callback.onBlockImageChanged(enabled);
                // Passing the cached itemView makes bindView redraw the existing cell instead of
                // inflating a new one.
                bindView(itemView, null);// Update the UI view
                return;
            } else if (iconRes == R.drawable.menu_no_trace) {
                boolean enabled = this.toggleSetting(true);
                if (callback != null)
                    callback.onNoTraceChanged(enabled);
                bindView(itemView, null);// Update the UI view
                return;
            }

            // Normal entry
            if (iconRes == R.drawable.menu_add_faverite) {
                if (callback != null)
                    callback.onAddFavorite();
            } else if (iconRes == R.drawable.menu_bookmark) {
                if (callback != null)
                    callback.onBookmark();
            } else if (iconRes == R.drawable.menu_download) {
                if (callback != null)
                    callback.onDownload();
            } else if (iconRes == R.drawable.menu_share) {
                if (callback != null)
                    callback.onShare();
            } else if (iconRes == R.drawable.menu_refresh) {
                if (callback != null)
                    callback.refresh();

            } else if (iconRes == R.drawable.menu_clear) {
                if (callback != null)
                    callback.onClearTrace();
            } else if (iconRes == R.drawable.menu_setting) {
                if (callback != null)
                    callback.onSettings();
            } else if (iconRes == R.drawable.menu_exit) {
                if (callback != null)
                    callback.onExit();
            } else if (iconRes == R.drawable.menu_copy_link) {
                if (callback != null)
                    callback.onCopyLink();
            }
        }
    }


    /**
     * Receiver for menu actions, supplied through showPopupMenu. Methods are invoked from
     * performAction after a tap on the grid. The two status methods receive the value that has
     * already been saved to preferences.
     */
    public interface MenuViewCallback {

        /**
         * This callback will be called when user click refresh button
         */
        void refresh();

        /**
         * This callback will be called when user click add to favorite button
         */
        void onAddFavorite();

        /**
         * This callback will be called when user click bookmark button
         */
        void onBookmark();

        /**
         * This callback will be called when user click exit button
         */
        void onExit();

        /**
         * This callback will be called when user click clear trace button
         */
        void onClearTrace();

        /**
         * This callback will be called when user click copy link button
         */
        void onCopyLink();

        /**
         * This callback will be called when user click download button
         */
        void onDownload();

        /**
         * This callback will be called when user click share button
         */
        void onShare();

        /**
         * This callback will be called when user click settings button
         */
        void onSettings();

        /**
         * This callback will be called when user change the "block network image" status
         */
        void onBlockImageChanged(boolean newStatus);

        /**
         * This callback will be called when user change the "trace-less mode" status
         */
        void onNoTraceChanged(boolean newStatus);
    }

    /**
     * Display order equals array order, because the adapter maps each position straight to the
     * same index. The two toggle entries start off unless their preference already holds a value.
     */
    GridViewItem items[] = {
            new GridViewItem("添加至", R.drawable.menu_add_faverite),
            new GridViewItem("收藏/历史", R.drawable.menu_bookmark),
            new GridViewItem("下载", R.drawable.menu_download),
            new GridViewItem("分享", R.drawable.menu_share),
            new GridViewItem("刷新", R.drawable.menu_refresh),
            new GridViewItem("无图模式", R.drawable.menu_block_image, R.drawable.menu_block_image_disable, "blockNetworkImage", false),
            new GridViewItem("无痕浏览", R.drawable.menu_no_trace, R.drawable.menu_no_trace_disable, "noTrace", false),
            new GridViewItem("清除痕迹", R.drawable.menu_clear),
            new GridViewItem("设置", R.drawable.menu_setting),
            new GridViewItem("复制链接", R.drawable.menu_copy_link),
    };

    /**
     * Position maps directly to an index in items, and each item id equals its position.
     */
    public class GirdViewAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            return items[position].bindView(view, viewGroup);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    FragmentActivity activity;
    /**
     * Set only by showPopupMenu and cleared after the first handled tap; while it is null, taps
     * are ignored.
     */
    PopupWindow popupWindow = null;
    /**
     * May stay null; every dispatch in performAction checks it first.
     */
    MenuViewCallback callback = null;


    /**
     * Requires parentView to belong to a FragmentActivity, and requires e_popmenu to contain a
     * MenuView with id popGridView. The popup spans the full width at the fixed height returned by
     * dpToPx(210). Making it focusable and outside-touchable lets a touch outside the popup close
     * it.
     */
    public static void showPopupMenu(View parentView, MenuViewCallback callback) {
        FragmentActivity activity = (FragmentActivity) parentView.getContext();
        LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.e_popmenu, null);
        MenuView menuView = layout.findViewById(R.id.popGridView);
        menuView.setCallback(callback);

        int desireHeight = DensityUtil.dpToPx(210.0F);
        PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, desireHeight);
        menuView.setPopupWindow(popupWindow);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(parentView);
    }

    /**
     * Only this constructor sets columns, spacing and gravity in code. The attribute-based
     * constructors, which layout inflation uses, take these settings from the attributes passed
     * in.
     */
    public MenuView(Context context) {
        super(context);

        this.setNumColumns(5);// Set the number of columns
        this.setGravity(Gravity.CENTER);// Center
        this.setHorizontalSpacing(DensityUtil.dpToPx(10.0F));// Set the horizontal spacing
        this.setCacheColorHint(Color.TRANSPARENT);// Don't stay black when scrolling
        this.setVerticalSpacing(DensityUtil.dpToPx(20.0F));// Set the vertical spacing
        initView();
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void setCallback(MenuViewCallback callback) {
        this.callback = callback;
    }

    void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * Every constructor ends here. The context must be a FragmentActivity, and bindView inflates
     * its cells through that activity.
     */
    void initView() {
        activity = (FragmentActivity) this.getContext();
        // Adapter
        setAdapter(new GirdViewAdapter());
        // Set the callback function for item click

        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Ignores taps when the grid has no popup, including after an earlier tap, so an
                // action cannot run twice while the popup is closing.
                if (popupWindow == null)
                    return;
                // The action runs first. Dismissing the popup and clearing the reference
                // afterwards turns any further taps on this grid into no-ops.
                items[position].performAction();
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }
}
