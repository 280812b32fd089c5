/*
 * Shows an image loaded from the element's src field, falling back to imgUrl, and forwards taps on
 * it as the element's whole JSON to the UI service's handleParams. The view is inflated once and
 * cached in root.
 */
package com.lorvidor.storelib.page.e;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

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

public class AppImage extends AppElemBase implements View.OnClickListener {
    FrameLayout root=null;
    ImageView image=null;

    public AppImage(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data);
    }

    @Override
    public ViewGroup createView(View view) {
        if (root!=null) return root;

        root=(FrameLayout) page.inflateLayout(R.layout.e_imageview);
        applyLayout(root);

        String imgUrl=data.getString("imgUrl");
        String src=data.getString("src",imgUrl);
        // With no URL the empty frame is returned, and no image or click listener is set.
        if (StringUtil.isEmpty(src)) return root;

        // The layout's first child is taken as the image view.
        image=(ImageView) root.getChildAt(0);

        LoadOption lo=LoadOption.diskCacheStrategy(DiskCacheStrategyEnum.ALL).placeholder(ResUtils.getDrawable(R.drawable.app_def_loading));
        ImageLoader.getInstance().load(image,src,lo);

        // The listener is attached only when a URL exists.
        image.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        if (data==null) return;

        StoreUtils.getUIService().handleParams(data.toJson());
    }
}
