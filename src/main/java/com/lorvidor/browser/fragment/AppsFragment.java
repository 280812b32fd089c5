package com.lorvidor.browser.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorvidor.browser.fragment.base.BaseFragment;
import com.lorvidor.storelib.ad.AdPageUtil;
import com.lorvidor.storelib_aar.R;

public class AppsFragment extends BaseFragment {
    public AppsFragment()
    {
        super(R.layout.fragment_browser_titlebar);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setTitle("安全应用");
        // The page body comes from AdPageUtil under the "apps_browser" key. onLoadFinished stays
        // empty because nothing here needs refreshing.
        AdPageUtil.showAdPage(appFrame,"apps_browser");

    }

    @Override
    protected void onLoadFinished(boolean loaded)
    {
    }
}
