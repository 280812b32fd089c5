/*
 * Wraps content in a SmartRefreshLayout whose pull-to-refresh calls page.loadData and whose
 * load-more calls page.startElements. The page's lifecycle hooks close the spinners: onStarted
 * finishes load-more and onDataLoaded finishes refresh. Either gesture can be turned off by the
 * refresh or loadMore flags.
 */
package com.lorvidor.storelib.page.e;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.JsonUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class AppRefresh extends AppElemBase {
    SmartRefreshLayout refreshLayout=null;

    public AppRefresh(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data);
    }

    @Override
    public ViewGroup createView(View view) {
        if (refreshLayout!=null) return refreshLayout;

        refreshLayout=(SmartRefreshLayout) page.inflateLayout(R.layout.e_refresh);
        applyLayout(refreshLayout);

        ClassicsHeader header=refreshLayout.findViewById(R.id.refresh);
        ClassicsFooter footer=refreshLayout.findViewById(R.id.loadMore);

        if (!data.getBoolean("loadMore",true)) {
            footer.setVisibility(View.GONE);
            // A disabled gesture hides its header or footer but still gets a listener that
            // finishes at once with no delay, so its spinner does not stay open.
            refreshLayout.setOnLoadMoreListener(layout->finishLoadMoreImmediately(layout));
        } else {
            refreshLayout.setOnLoadMoreListener(layout->loadMore(layout));
        }

        if (!data.getBoolean("refresh",true)) {
            header.setVisibility(View.GONE);
            refreshLayout.setOnRefreshListener(layout->finishRefreshImmediately(layout));
        } else {
            refreshLayout.setOnRefreshListener(layout->refresh(layout));
        }

        // Starts a refresh as soon as the view is built; when refresh is enabled this runs
        // page.loadData.
        refreshLayout.autoRefresh();
        return refreshLayout;
    }

    @Override
    public void onStarted() {
        if (refreshLayout==null) return;

        refreshLayout.finishLoadMore();
    }

    @Override
    public void onDataLoaded() {
        if (refreshLayout==null) return;

        refreshLayout.finishRefresh();
    }

    private void finishLoadMoreImmediately(RefreshLayout layout) {
        refreshLayout.finishLoadMore(0);
    }

    private void loadMore(RefreshLayout layout) {
        page.startElements();
    }

    private void finishRefreshImmediately(RefreshLayout layout) {
        refreshLayout.finishRefresh(0);
    }

    private void refresh(RefreshLayout layout) {
        page.loadData();
    }

    @Override
    public boolean hasMoreData() {
        // Always true, so the page keeps requesting data for this element.
        return true;
    }
}
