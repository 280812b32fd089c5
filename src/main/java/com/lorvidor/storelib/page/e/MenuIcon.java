/*
 * Shows a menu entry made of an icon and a name inside a linear layout, driven by JSON data.
 * createView either adopts the given container or inflates its own layout, finds the two views and
 * fills them through update. A repeat call only refreshes the views from the current data. A click
 * passes the whole record to the UI service.
 */
package com.lorvidor.storelib.page.e;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib.util.ResUtils;
import com.lorvidor.storelib.widget.RadiusImageView;
import com.lorvidor.storelib.widget.imgload.DiskCacheStrategyEnum;
import com.lorvidor.storelib.widget.imgload.ImageLoader;
import com.lorvidor.storelib.widget.imgload.LoadOption;
import com.lorvidor.util.DensityUtil;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;

//图标菜单
public class MenuIcon extends AppElemBase
{
    /**
     * Returned by getViewType, so the view type is this layout's resource id.
     */
    static int layoutId=R.layout.e_menuicon;

	public TextView nameView;
	RadiusImageView iconView;
	LinearLayout rootLayout=null;

	public MenuIcon(MainAppPage page, String type, JsonUtil data)
	{
		super(page, type, data);
	}

	@Override
	public ViewGroup createView(View container)
	{
		if(rootLayout!=null) {
			update(data);
			return rootLayout;
		}

		// A supplied container must be a LinearLayout that holds the menu_icon and menu_name
		// views, and it becomes the root instead of an inflated layout.
		if(container!=null) rootLayout = (LinearLayout)container;
		else rootLayout = (LinearLayout)page.inflateLayout(layoutId);

		applyLayout(rootLayout);
		iconView=rootLayout.findViewById(R.id.menu_icon);
		nameView=rootLayout.findViewById(R.id.menu_name);

		update(data);
		applyTextStyle(nameView);
		return rootLayout;
	}

	@Override
	public void update(JsonUtil item)
	{
		if(item==null) return;
		// A new record replaces the element's data, so later refreshes and onClick use it.
		if(data!=item) data=item;

		// Sizes are given in dp and converted; at density 2, the default width 50 gives 100 px.
		// Height defaults to WRAP_CONTENT, which is kept as is.
		if(hasProperty("imgWidth|imgHeight")) {
			ViewGroup.LayoutParams lp=iconView.getLayoutParams();
			lp.width=DensityUtil.dpToPx(getInt("imgWidth",50));
			lp.height=getInt("imgHeight",ViewGroup.LayoutParams.WRAP_CONTENT);
			if(lp.height>0) lp.height=DensityUtil.dpToPx(lp.height);
			iconView.setLayoutParams(lp);
		}

		String name=data.optString("name","");
		String imgUrl=data.optString("imgUrl","");
		// "src" takes priority over "imgUrl"; when both are empty, the icon is hidden.
		String icon=data.optString("src",imgUrl);

		nameView.setText(name);
		if(StringUtil.isEmpty(icon)) {
			iconView.setVisibility(View.GONE);
		}
		else  {
            iconView.setVisibility(View.VISIBLE);
            LoadOption loadOption = LoadOption.diskCacheStrategy(DiskCacheStrategyEnum.ALL)
                    .placeholder(ResUtils.getDrawable(R.drawable.app_def_loading));
            ImageLoader.getInstance().load(iconView,icon,loadOption);
		}
	}

	public void onClick()
	{
        StoreUtils.getUIService().handleParams(data.toJson());
	}

    @Override
    public int getViewType() {
        return layoutId;
    }
}
