/*
 * Shows one app as a list row with its icon, name, a category/size/downloads line, a short
 * description and a download button. It extends BaseListItem, which supplies container and
 * position. createView looks up the child views and binds the button, and update fills them from
 * the aid field through AppInfo.getById. onClick opens the app's detail view.
 */
package com.lorvidor.storelib.page.e;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.model.AppInfo;
import com.lorvidor.storelib.model.BaseAppInfo;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.BaseListItem;
import com.lorvidor.storelib.page.view.DownAppButton;
import com.lorvidor.storelib.util.ResUtils;
import com.lorvidor.storelib.widget.RadiusImageView;
import com.lorvidor.storelib.widget.imgload.DiskCacheStrategyEnum;
import com.lorvidor.storelib.widget.imgload.ImageLoader;
import com.lorvidor.storelib.widget.imgload.LoadOption;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.NumberUtil;

@SuppressLint("NotifyDataSetChanged,SetTextI18n")
public class AppListItem extends BaseListItem {
    static int layoutId=R.layout.e_appitem;

    DownAppButton button;
    RadiusImageView icon;
    TextView nameView;
    TextView shortMsg;
    TextView desc;

    int appId=-1;

    public AppListItem(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data, layoutId);
    }

    @Override
    public void onClick() {
        BaseAppInfo ai=AppInfo.getById(appId);
        if (ai==null) return;

        StoreUtils.getUIService().openApkDetail(ai.apkName,ai.appName);
    }

    @Override
    public ViewGroup createView(View view) {
        // A non-null result from the base call skips the child lookup and returns container as it
        // is; otherwise the children are found and bound.
        if (super.createView(view)!=null) return container;

        icon=container.findViewById(R.id.app_icon);
        nameView=container.findViewById(R.id.app_name);
        shortMsg=container.findViewById(R.id.app_shortMsg);
        desc=container.findViewById(R.id.app_desc);
        button=container.findViewById(R.id.app_button);
        button.bind(page,false);

        update(data);
        return container;
    }

    @Override
    public void update(JsonUtil data) {
        // position is not set in this class, so the check below depends on the base update.
        super.update(data);

        if (data==null) {
            return;
        }

        appId=data.getInt("aid",-1);
        if (position<0) return;
        // A negative position or aid stops the update before any view changes.
        if (appId<0) return;

        BaseAppInfo ai=AppInfo.getById(appId);
        if (ai==null) return;

        ai.reportStatus(1);

        button.updateByIndex(appId);

        nameView.setText(ai.appName);
        // E.g. a category name, a formatted size and a formatted download count joined by slashes,
        // ending with the downloads suffix.
        shortMsg.setText(ai.categoryName+" / "+NumberUtil.formatSize(ai.fileSize)+" / "+NumberUtil.formatNumber(ai.appDownCount)+"次下载");
        desc.setText(ai.shortDesc);

        LoadOption lo=LoadOption.diskCacheStrategy(DiskCacheStrategyEnum.ALL).placeholder(ResUtils.getDrawable(R.drawable.app_def_loading));
        ImageLoader.getInstance().load(icon,ai.iconUrl,lo);
    }
}
