/*
 * Shows a full-screen popup that lists open window snapshots in a two-column grid, where the user
 * can pick one, close one, close all, add a window or go back. show builds the popup and adapter,
 * then fills the grid from WindowHelper.captureWindows. Adapter callbacks and button clicks call
 * WindowHelper and then close the popup through dismissPopup, which also unsubscribes. The popup
 * subscribes to the default EventBus only after a delete. While subscribed, onWindowChange
 * refreshes the selection and snapshots.
 */
package com.lorvidor.browser.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.browser.myutil.WindowHelper;
import com.lorvidor.storelib_aar.R;
import com.lorvidor.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WindowManagePopup implements View.OnClickListener {
    private WindowAdapter adapter;
    private ImageView addButton;
    private ImageView backButton;
    private Context context;
    private ImageView closeAllButton;
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    /**
     * Tracks the bus subscription so register and unregister each run at most once, since EventBus
     * rejects registering the same subscriber twice.
     */
    private boolean registered;

    private void registerEventBus() {
        if (!this.registered) {
            EventBus.getDefault().register(this);
            this.registered = true;
        }
    }

    private void unregisterEventBus() {
        if (this.registered) {
            EventBus.getDefault().unregister(this);
            this.registered = false;
        }
    }

    private void dismissPopup() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            // Cleared only if it was showing; a popup that was already hidden keeps its reference.
            this.popupWindow = null;
        }
        // Runs whether or not the popup was showing, so every exit path drops the subscription.
        unregisterEventBus();
    }

    private void showCloseAllDialog() {
        final WindowDialog windowDialog = new WindowDialog(this.context);
        windowDialog.show();
        // The listener is attached after show; the dialog's null checks ignore any tap that comes
        // before this.
        windowDialog.setListener(new WindowDialog.OnClickListener() {
            @Override
            public void onSure() {
                windowDialog.dismiss();
                // The popup closes and unsubscribes before clearTabs, so any WindowChangeEvent
                // from clearing no longer reaches onWindowChange.
                WindowManagePopup.this.dismissPopup();
                WindowHelper.clearTabs();
            }

            @Override
            public void onCancel() {
                windowDialog.dismiss();
            }
        });
    }

    public void show(Activity activity, View view) {
        this.context = activity;
        View contentView = activity.getLayoutInflater().inflate(R.layout.windows, null);
        this.recyclerView = contentView.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // A single window spans both columns
            @Override
            public int getSpanSize(int position) {
                return WindowHelper.getWebviewCount() == 1 ? 2 : 1;
            }
        });
        this.recyclerView.setLayoutManager(gridLayoutManager);
        // Two columns share the width minus 34dp of spacing; if dpToPx(34) returns 102, a 1080px
        // screen gives (1080 - 102) / 2 = 489px per card.
        int itemWidth = (DensityUtil.getRealWidth() - DensityUtil.dpToPx(34.0f)) / 2;
        this.recyclerView.addItemDecoration(new GridSpaceItemDecoration(2, DensityUtil.dpToPx(10.0f), DensityUtil.dpToPx(10.0f)));
        this.adapter = new WindowAdapter(this.context);
        this.adapter.setItemWidth(itemWidth);
        // The selection is set before any items load, so the first bind already highlights the
        // current window.
        this.adapter.setSelectedPosition(WindowHelper.getCurrentIndex());
        this.adapter.setListener(new WindowAdapter.Listener() {
            @Override
            public void onDelete(int position) {
                // Subscribes before closeWindow, so any WindowChangeEvent posted during the close
                // already refreshes the grid.
                WindowManagePopup.this.registerEventBus();
                WindowHelper.closeWindow(position);
                // Closing the last window also closes the popup and clears the tabs, as close-all
                // does.
                if (WindowHelper.getWebviewCount() == 0) {
                    WindowManagePopup.this.dismissPopup();
                    WindowHelper.clearTabs();
                }
            }

            @Override
            public void onSelect(int position) {
                // Switches first, then closes the popup and drops any subscription.
                WindowHelper.switchWindow(position);
                WindowManagePopup.this.dismissPopup();
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        this.closeAllButton = contentView.findViewById(R.id.closeAll);
        this.addButton = contentView.findViewById(R.id.add);
        this.backButton = contentView.findViewById(R.id.back);
        this.closeAllButton.setOnClickListener(this);
        this.addButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Touches outside the content do not dismiss the popup; only the buttons and callbacks
        // close it.
        this.popupWindow.setOutsideTouchable(false);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#d8d8d8")));
        this.popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Loaded after the popup is shown; a null result from captureWindows leaves the grid
        // empty.
        this.adapter.setItems(WindowHelper.captureWindows());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.closeAll) {
            showCloseAllDialog();
        } else if (id == R.id.add) {
            // Allows at most 8 windows. At the limit a long toast is shown and
            // the popup stays open.
            if (WindowHelper.getWebviewCount() >= 8) {
                Toast.makeText(this.context, "标签已达上限", Toast.LENGTH_LONG).show();
                return;
            }
            // Below the limit, the add button shows the current window and closes the popup.
            WindowHelper.showCurrentWindow();
            dismissPopup();
        } else if (id == R.id.back) {
            dismissPopup();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWindowChange(WindowChangeEvent windowChangeEvent) {
        this.adapter.setSelectedPosition(WindowHelper.getCurrentIndex());
        this.adapter.setItems(WindowHelper.captureWindows());
    }
}
