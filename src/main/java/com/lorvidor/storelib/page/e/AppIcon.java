/*
 * Shows one app as an icon row with its name, its size, and either a download button or a
 * selection checkbox, depending on page.pageConfig.forSelect. createView binds the child views
 * once, to a recycled item view when one is passed, and update fills them from the pos and aid
 * fields by looking the app up with AppInfo.getById. handleClick and update both read and change
 * the page's selected-package set through isApkSelected, selectApk and unselectApk, so the
 * checkbox mirrors that set.
 */
package com.lorvidor.storelib.page.e;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.model.AppInfo;
import com.lorvidor.storelib.model.BaseAppInfo;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib.page.view.DownAppButton;
import com.lorvidor.storelib.util.ResUtils;
import com.lorvidor.storelib.widget.RadiusImageView;
import com.lorvidor.storelib.widget.SmoothCheckBox;
import com.lorvidor.storelib.widget.imgload.DiskCacheStrategyEnum;
import com.lorvidor.storelib.widget.imgload.ImageLoader;
import com.lorvidor.storelib.widget.imgload.LoadOption;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.NumberUtil;

@SuppressLint("NotifyDataSetChanged,SetTextI18n")
public class AppIcon extends AppElemBase {
    /**
     * Shared with AppIcons as the item layout and also returned as the view type.
     */
    static int layoutId=R.layout.e_appicon;

    LinearLayout root=null;
    DownAppButton button;
    RadiusImageView icon;
    public TextView nameView;
    public TextView size;
    SmoothCheckBox checkBox;

    /**
     * Set from pos and aid on every update; -1 marks a missing field.
     */
    int position=-1;
    int appId=-1;

    public AppIcon(MainAppPage page, String type, JsonUtil data) {
        super(page,type,data);
    }

    /**
     * With multi-select off, a click starts the download. With it on, the click flips the checkbox
     * from the page's isApkSelected state.
     */
    public void handleClick() {
        if (!page.pageConfig.forSelect) {
            BaseAppInfo ai=AppInfo.getById(appId);
            if (ai==null) return;

            // Outside select mode the click opens the app's detail view by package and app name.
            StoreUtils.getUIService().openApkDetail(ai.apkName,ai.appName);
        } else {
            boolean selected=false;

            BaseAppInfo ai=AppInfo.getById(appId);
            if (ai==null) {
                // An id with no app info cannot be selected, so the box is cleared.
                checkBox.setChecked(false);
                return;
            }

            // toggle the selection of this app
            if (page.isApkSelected(ai.apkName)) {
                page.unselectApk(ai.apkName);
            } else {
                selected=true;
                page.selectApk(ai.apkName);
            }
            checkBox.setChecked(selected,selected);
        }
    }

    @Override
    public ViewGroup createView(View view) {
        if (root!=null) {
            update(data);
            return root;
        }

        if (view!=null) {
            root=(LinearLayout)view;
        } else {
            root=(LinearLayout) page.inflateLayout(layoutId);
        }
        applyLayout(root);

        icon=root.findViewById(R.id.app_icon);
        nameView=root.findViewById(R.id.app_name);
        size=root.findViewById(R.id.app_size);
        button=root.findViewById(R.id.app_button);
        checkBox=root.findViewById(R.id.checkbox);
        // The checkbox takes no clicks itself; taps reach handleClick through the item click
        // listener in AppIcons, which keeps the box and the page's selection in step.
        checkBox.setClickable(false);

        button.bind(page,false);

        if (page.pageConfig.forSelect) {
            button.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        }

        update(data);
        return root;
    }

    @Override
    public void update(JsonUtil data) {
        if (data==null) {
            return;
        }

        if (this.data!=data) {
            this.data=data;
        }

        this.position=data.getInt("pos",-1);
        appId=data.getInt("aid",-1);
        // Either field missing or negative stops the update before any view changes, e.g. aid -1
        // leaves a recycled row's earlier contents in place.
        if (position<0) return;
        if (appId<0) return;

        // The button is updated from the id before the app lookup, so it refreshes even when
        // AppInfo.getById returns null.
        button.updateByIndex(appId);

        BaseAppInfo ai=AppInfo.getById(appId);
        if (ai==null) return;

        ai.reportStatus(1);

        nameView.setText(ai.appName);
        size.setText(NumberUtil.formatSize(ai.fileSize));

        LoadOption lo=LoadOption.diskCacheStrategy(DiskCacheStrategyEnum.ALL).placeholder(ResUtils.getDrawable(R.drawable.app_def_loading));
        ImageLoader.getInstance().load(icon,ai.iconUrl,lo);

        // pageIndex 1 checks every bound app and calls selectApk, and -1 unchecks and calls
        // unselectApk. Rebinding the same row repeats the call.
        if (page.pageConfig.forSelect) {
            if (page.pageIndex==1) {
                checkBox.setChecked(true);
                page.selectApk(ai.apkName);
            } else if (page.pageIndex==-1) {
                checkBox.setChecked(false);
                page.unselectApk(ai.apkName);
            } else {
                // Any other pageIndex, such as 0, only mirrors the current selection without
                // changing it.
                checkBox.setChecked(page.isApkSelected(ai.apkName));
            }
        }
    }

    @Override
    public int getViewType() {
        return layoutId;
    }
}
