/*
 * Download manager screen. onViewCreated adds an edit toggle to the title bar, loads the
 * "download_browser" page into appFrame and subscribes to DownloadFile updates. When the page
 * finishes loading, onLoadFinished finds the "downlist" list and the optional "clearbtn" layout
 * and fills the list. After that, each onUpdate reconciles one DownloadItem view per DownloadFile.
 * The toggle switches each item's button to delete confirmation and shows the clear layout, whose
 * click asks before clearing all downloads. onDestroyView detaches the items, nulls the list,
 * which isDone reports, and unsubscribes.
 */
package com.lorvidor.browser.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.lorvidor.browser.fragment.base.BaseFragment;
import com.lorvidor.browser.view.DownloadItem;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.ad.AdPageUtil;
import com.lorvidor.storelib.page.e.AppLayout;
import com.lorvidor.storelib.page.e.SetupListView;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib.service.StoreUIInf;
import com.lorvidor.storelib.util.DownloadFile;
import com.lorvidor.storelib_aar.R;
import com.lorvidor.util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadFragment extends BaseFragment implements DownloadFile.DownloadFileListener
{
    /**
     * True while items show delete confirmation and the clear layout is visible; onEditToggled
     * flips it and a confirmed clear resets it.
     */
    boolean editMode = false;
    SetupListView downloadList;
    TextView clearButton;
    AppLayout clearLayout = null;
    List<DownloadItem> items = new ArrayList<>();

    public DownloadFragment()
    {
        super(R.layout.fragment_browser_titlebar);
    }

    private void onClearClicked(View view)
    {
        StoreUtils.getUIService().createChoiceDialog(getContext(), "是否要清除所有?", new String[]{"清除", "取消"}, new StoreUIInf.OnDialogClickListener() {
            @Override
            public void onButtonClick(int index) {
                // Index 0 is the first dialog button, the clear choice; confirming also leaves
                // edit mode, so the title button text reverts and the clear layout hides.
                if (index == 0) {
                    DownloadFile.clearAll();
                    editMode = false;
                    clearButton.setText("清除");
                    clearLayout.getViewGroup().setVisibility(View.GONE);
                }
            }
        }).show();
    }

    private void onEditToggled(View view)
    {
        if (!editMode)
        {
            for(DownloadItem item:items) {
                item.downButton.confirmDelete = true;
                item.downButton.refreshState();
            }
            editMode = true;
            clearButton.setText("取消");
            // clearLayout stays null when the page has no AppLayout tagged "clearbtn", or before
            // loading has finished.
            if (clearLayout!=null)
                clearLayout.getViewGroup().setVisibility(View.VISIBLE);
        }
        else
        {
            editMode = false;
            for(DownloadItem item:items) {
                item.downButton.confirmDelete = false;
                item.downButton.refreshState();
            }
            clearButton.setText("清除");
            if (clearLayout!=null)
                clearLayout.getViewGroup().setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFinished(boolean loaded)
    {
        AppElemBase elem = appFrame.findElementByTag("downlist");
        if (elem == null)
            return;
        // A missing or differently typed "downlist" element aborts setup and leaves downloadList
        // null.
        if (!(elem instanceof SetupListView))
            return;
        downloadList = (SetupListView)elem;

        AppElemBase clearElem = appFrame.findElementByTag("clearbtn");
        if (clearElem instanceof AppLayout) {
            clearLayout = (AppLayout)clearElem;
            clearLayout.getViewGroup().setOnClickListener(this::onClearClicked);
        }
        refreshItems();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for(DownloadItem item:items)
            item.detach();
        // Setting items to null is what isDone reports as finished.
        items = null;
        DownloadFile.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        DownloadFile.dispatchUpdate();
    }
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setTitle("下载管理");
        clearButton = new TextView(getContext());
        clearButton.setText("清除");
        clearButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        clearButton.setGravity(Gravity.CENTER_VERTICAL);
        clearButton.setTextColor(Color.BLACK);

        // setRightBtn wires the edit toggle to this button, whose label onEditToggled swaps as
        // edit mode changes.
        titleBar.setRightBtn(clearButton,this::onEditToggled);

        AdPageUtil.showAdPage(appFrame,"download_browser");
        // Paired with removeListener in onDestroyView.
        DownloadFile.addListener(this);
    }

    public void refreshItems()
    {
        // downloadList must already be set by onLoadFinished.
        ViewGroup group = downloadList.getViewGroup();
        List<DownloadFile> files = DownloadFile.getAllFiles();
        // The first pass drops views whose file is no longer listed. contains compares with
        // equals, while the second pass matches files by identity.
        Iterator<DownloadItem> it = items.iterator();
        while (it.hasNext())
        {
            DownloadItem item = it.next();
            if (!files.contains(item.getFile()))
            {
                it.remove();
                ViewGroup parent = (ViewGroup)item.getParent();
                parent.removeView(item);
            }
        }
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, DensityUtil.dpToPx(15.0F),0, 0);
        // The second pass prepends a view for each file that has none, at index 0 in both the
        // layout and items, so the two keep the same order. For example, with files A, B, C and
        // only B shown, A and then C are inserted at the top, giving C, A, B.
        for(DownloadFile file:files)
        {
            boolean exist = false;
            for(DownloadItem item:items)
            {
                if (item.getFile()==file) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                DownloadItem item = new DownloadItem(activity.activity, file);
                group.addView(item, 0, param);
                items.add(0, item);
            }
        }
    }

    @Override
    public boolean isDone() {
        return items==null;
    }

    @Override
    public DownloadFile getFile() {
        return null;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onStatus(int state, DownloadFile file, DownloadTask task) {

    }

    @Override
    public void onUpdate() {
        refreshItems();
    }
}
