/*
 * Search screen without a title bar. After the base setup it looks up the MainAppFrame in its
 * layout, stores it in appFrame and shows the "search_browser" ad page there.
 */
package com.lorvidor.browser.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorvidor.browser.fragment.base.BaseFragment;
import com.lorvidor.storelib.ad.AdPageUtil;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib_aar.R;

public class SearchFragment extends BaseFragment {

    public SearchFragment()
    {
        super(R.layout.fragment_browser_notitlebar);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainAppFrame frame = view.findViewById(R.id.mainAppFrame);
        appFrame = frame;
        AdPageUtil.showAdPage(frame, "search_browser");
    }
}
