/*
 * Home screen without a title bar, showing the "home_browser" ad page in its app frame. On every
 * load and resume it refreshes the items of the "setup" list through
 * SettingFragment.refreshSetupItems. Object calls whose name starts with "setup" go to
 * SettingFragment's shared static handler. Back presses need a second press within five seconds to
 * pass through.
 */
package com.lorvidor.browser.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorvidor.browser.fragment.base.BaseFragment;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.ad.AdPageUtil;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.SetupListView;
import com.lorvidor.storelib.util.DownloadFile;
import com.lorvidor.storelib_aar.R;

import java.util.Map;

public class MainFragment extends BaseFragment {
    @Override
    protected void onLoadFinished(boolean loaded) {
        // loaded is ignored; the setup items are refreshed on every load.
        onPageShown(null);
    }
    public MainFragment()
    {
        super(R.layout.fragment_browser_notitlebar);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdPageUtil.showAdPage(appFrame, "home_browser");
    }

    // Override BackPress event. return true if the event is handled, else to return false
    @Override
    public boolean canHandleBack() {
        // The first press records the time, shows a toast and consumes the event. A press at 4000
        // ms after one at 1000 ms is 3000 ms apart, below 5000, so it returns false and back goes
        // ahead. Because lastBackTime starts at 0, the first press is always consumed.
        long now = System.currentTimeMillis();
        if (now - lastBackTime < 5000) return false;
        lastBackTime = now;
        StoreUtils.getUIService().showToast("再按一次退出程序", 0);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Files are pruned before the refresh, so the cache size shown on the setup list already
        // reflects the pruning.
        DownloadFile.pruneFiles();
        onPageShown(null);
    }

    @Override
    public void onPageShown(MainAppPage from) {
        // A page without a "setup" element yields null and is skipped.
        SetupListView lv = (SetupListView) appFrame.findElementByIdAndType("setup", null);
        if (lv!=null) SettingFragment.refreshSetupItems(lv);
    }
    @Override
    protected Object handleObjectCall(String objName, Object from, Map data) {
        if (objName==null) return null;
        // Any name without the "setup" prefix, including null, returns null.
        if (objName.startsWith("setup")) return SettingFragment.handleSetupEvent(objName, from, data);
        return null;
    }

    long lastBackTime=0;
}
