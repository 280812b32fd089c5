/*
 * Shows two checkable data lists, tagged datalist1 and datalist2, each with its own delete button,
 * on a page loaded from the "faverites_browser" config. The right title-bar button first switches
 * both lists into edit mode. After that it toggles every item's check, and the back button becomes
 * a close button that leaves edit mode. Each delete button stays grey and inert until its list has
 * checked items. When active it asks for confirmation, then deletes the checked items and leaves
 * edit mode. onViewCreated must run before setEditMode, because setEditMode writes to editText.
 */
package com.lorvidor.browser.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.browser.fragment.base.BaseFragment;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.page.e.AppLayout;
import com.lorvidor.storelib.page.e.DataListView;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib.service.StoreUIInf;
import com.lorvidor.storelib_aar.R;

public class FaveriteFragment extends BaseFragment {
    TextView editText;
    boolean editMode = false;  // true while the lists are in selection mode
    /**
     * Passed as the second argument of loadConfig; the no-argument constructor uses 0.
     */
    int pageType;
    public FaveriteFragment()
    {
        super(R.layout.fragment_browser_titlebar);
        pageType=0;
    }
    public FaveriteFragment(int pageType){
        super(R.layout.fragment_browser_titlebar);
        this.pageType=pageType;
    }
    /**
     * Installed as the back handler only when edit mode is entered; leaving edit mode then resets
     * the back button through setEditMode.
     */
    private void onBackClick(View v) {
        setEditMode(false);
    }
    /**
     * The same title-bar button has two roles: outside edit mode it enters edit mode, inside it
     * toggles all checks. The delete buttons are refreshed afterwards because the checked counts
     * have just changed.
     */
    private void onEditClick(View v) {
        if (editMode) {
            selectAllInLists();
            updateDeleteButtons();
        }
        else {
            setEditMode(true);
            titleBar.setBackClick(this::onBackClick);
        }
    }
    private void showDeleteDialog(String formatter, DataListView view, View v) {
        // The count is taken when the dialog opens, so 3 checked items give "删除选中的3条收藏?" for the
        // first list.
        String text = String.format(formatter, view.countChecked());
        StoreUtils.getUIService().createChoiceDialog(getContext(), text, new String[]{"确定", "取消"},
                new StoreUIInf.OnDialogClickListener() {
                    @Override
                    public void onButtonClick(int index) {
                        // Index 0 is the first button, "确定"; any other index closes the dialog and
                        // stays in edit mode with the checks intact.
                        if (index==0) {
                            view.deleteChecked();
                            setEditMode(false);
                        }
                    }
                }).show();
    }
    @Override
    protected void onLoadFinished(boolean loaded) {
        super.onLoadFinished(loaded);
        // A missing tag or an element of another type leaves the field unchanged (null at first),
        // and every helper below skips a null list or button.
        AppElemBase list1 = appFrame.findElementByTag("datalist1");
        if (list1 instanceof DataListView) dataList1 = (DataListView) list1;
        AppElemBase list2 = appFrame.findElementByTag("datalist2");
        if (list2 instanceof DataListView) dataList2 = (DataListView) list2;
        AppElemBase button1 = appFrame.findElementByTag("clearbtn1");
        if (button1 instanceof AppLayout) clearButton1 = (AppLayout) button1;
        AppElemBase button2 = appFrame.findElementByTag("clearbtn2");
        if (button2 instanceof AppLayout) clearButton2 = (AppLayout) button2;
        // Starts each delete button in the state that matches the current checked count.
        updateDeleteButtons();
    }
    @Override
    protected void onSelectionChanged(boolean changed) {
        // Keeps each button's colour and click listener in step with whether its list has any
        // checked items.
        updateDeleteButtons();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = new TextView(getContext());
        editText.setText("编辑");
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setTextColor(Color.BLACK);
        // The label is kept in editText so setEditMode can switch it between "编辑" and "全选".
        titleBar.setRightBtn(editText, this::onEditClick);
        // The list and button fields are filled only later, in onLoadFinished, so calls before
        // then act on null fields and do nothing.
        appFrame.loadConfig("faverites_browser", pageType);
    }
    public void selectAllInLists() {
        selectAllItems(dataList1);
        selectAllItems(dataList2);
    }
    public void setEditMode(boolean edit) {
        // Both lists and their delete buttons change together; the buttons are visible only in
        // edit mode.
        setListEditable(edit, clearButton1, dataList1);
        setListEditable(edit, clearButton2, dataList2);
        if (edit) {
            editMode = true;
            editText.setText("全选");
            titleBar.setBackBtnBg(R.drawable.close);
            return;
        }
        editMode = false;
        editText.setText("编辑");
        titleBar.resetBackButton();
    }
    public void updateDeleteButtons() {
        updateDeleteButton("删除选中的%d条收藏?", clearButton1, dataList1);
        updateDeleteButton("删除选中的%d条记录?", clearButton2, dataList2);
    }
    public void setListEditable(boolean edit, AppLayout button, DataListView list) {
        // A list without its button, or the reverse, is left untouched.
        if (button != null && list != null) {
            if (edit) {
                button.getViewGroup().setVisibility(View.VISIBLE);
                list.setEditMode(true);
                return;
            }
            button.getViewGroup().setVisibility(View.GONE);
            list.setEditMode(false);
        }
    }
    public void updateDeleteButton(String formatter, AppLayout button, DataListView list) {
        if (button != null && list != null) {
            // The button's label is taken to be the first child of its view group; if that child
            // is not a TextView, nothing changes.
            View child = button.getViewGroup().getChildAt(0);
            TextView label = (child instanceof TextView) ? (TextView) child : null;
            if (label == null) return;
            // Removing the listener, and not just greying the label, makes taps do nothing while
            // no item is checked.
            if (list.countChecked() <= 0) {
                label.setTextColor(Color.GRAY);
                button.getViewGroup().setOnClickListener(null);
                return;
            }
            label.setTextColor(Color.BLACK);
            // Each button opens the dialog for its own list, with that list's message format.
            button.getViewGroup().setOnClickListener(v -> showDeleteDialog(formatter, list, v));
        }
    }
    public void selectAllItems(DataListView list) {
        if (list == null) return;
        // This toggles rather than sets, so pressing "全选" twice unchecks everything again.
        list.toggleAllChecked();
    }
    /**
     * These stay null until onLoadFinished finds their tags; every helper here tolerates null.
     */
    DataListView dataList1;
    DataListView dataList2;
    AppLayout clearButton1;
    AppLayout clearButton2;
}
