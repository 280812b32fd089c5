package com.lorvidor.storelib.page.e;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.JsonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * Refresh container whose refresh loads page data and whose load-more starts page elements.
 */
public class AppRefresh extends AppElemBase {
    SmartRefreshLayout refreshLayout=null;

    public AppRefresh(MainAppPage page, String id, JsonUtil data) {
        super(page, id, data);
    }

    @Override
    public ViewGroup createView(View view) {
        if (refreshLayout!=null) return refreshLayout;

        refreshLayout=(SmartRefreshLayout) page.inflateLayout(R.layout.e_refresh);
        applyLayout(refreshLayout);

        ClassicsHeader header=refreshLayout.findViewById(R.id.refresh);
        ClassicsFooter footer=refreshLayout.findViewById(R.id.loadMore);

        // With loadMore off, the footer is hidden and its callback calls finishLoadMoreImmediately
        // instead of page.startElements.
        if (!data.getBoolean("loadMore",true)) {
            footer.setVisibility(View.GONE);
            refreshLayout.J(layout->finishLoadMoreImmediately(layout));
        } else {
            refreshLayout.J(layout->loadMore(layout));
        }

        // With refresh off, the header is hidden and its callback calls finishRefreshImmediately
        // instead of page.loadData.
        if (!data.getBoolean("refresh",true)) {
            header.setVisibility(View.GONE);
            refreshLayout.K(layout->finishRefreshImmediately(layout));
        } else {
            refreshLayout.K(layout->refresh(layout));
        }

        refreshLayout.m();
        return refreshLayout;
    }

    @Override
    public void onStarted() {
        // Calls before createView do nothing.
        if (refreshLayout==null) return;

        refreshLayout.n();
    }

    @Override
    public void onDataLoaded() {
        if (refreshLayout==null) return;

        refreshLayout.q();
    }

    private void finishLoadMoreImmediately(RefreshLayout layout) {
        refreshLayout.o(0);
    }

    private void loadMore(RefreshLayout layout) {
        page.startElements();
    }

    private void finishRefreshImmediately(RefreshLayout layout) {
        refreshLayout.d(0);
    }

    private void refresh(RefreshLayout layout) {
        page.loadData();
    }

    @Override
    public boolean hasMoreData() {
        return true;
    }
}
