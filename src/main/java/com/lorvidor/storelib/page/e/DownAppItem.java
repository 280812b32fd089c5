/*
 * Holds the views of one downloadable-app row and fills them from a BaseAppInfo. The download
 * button takes its state from the info, the name is shown as text, and the icon is loaded from its
 * URL with full disk caching and a loading placeholder.
 */
package com.lorvidor.storelib.page.e;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.model.BaseAppInfo;
import com.lorvidor.storelib.page.view.DownAppButton;
import com.lorvidor.storelib.util.ResUtils;
import com.lorvidor.storelib.widget.RadiusImageView;
import com.lorvidor.storelib.widget.imgload.DiskCacheStrategyEnum;
import com.lorvidor.storelib.widget.imgload.ImageLoader;
import com.lorvidor.storelib.widget.imgload.LoadOption;

@SuppressLint("NotifyDataSetChanged,SetTextI18n")
public class DownAppItem
{
	public static int layoutId = R.layout.e_downappitem;

	DownAppButton downButton;
	TextView nameView;
	RadiusImageView iconView;

	public void update(BaseAppInfo info)
	{
        // Null info leaves the row unchanged.
        if(info == null) return;
        downButton.updateByInfo(info);
        nameView.setText(info.appName);
        LoadOption loadOption = LoadOption.diskCacheStrategy(DiskCacheStrategyEnum.ALL)
                .placeholder(ResUtils.getDrawable(R.drawable.app_def_loading));
        ImageLoader.getInstance().load(iconView, info.iconUrl, loadOption);
    }
}
