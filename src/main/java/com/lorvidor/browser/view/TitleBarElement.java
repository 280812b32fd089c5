package com.lorvidor.browser.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.JsonUtil;

/**
 * Page element that creates one TitleBar on first request and reuses it afterwards.
 */
class TitleBarElement extends AppElemBase {
    TitleBarElement(MainAppPage page, String elemName, JsonUtil data, MainAppPage mainAppPage) {
        super(page, elemName, data);
        this.mainPage = mainAppPage;
    }

    final MainAppPage mainPage;
    TitleBar titleBar = null;

    @Override
    public ViewGroup createView(View parentView) {
        // The same instance is returned each time, so onDataLoaded styles the view actually shown.
        if (titleBar != null)
            return titleBar;

        titleBar = new TitleBar(mainPage.getContext());
        titleBar.page = page;
        return titleBar;
    }

    /**
     * Needs createView to have run first, since titleBar is null before that.
     */
    @Override
    public void onDataLoaded() {

        // Apply the style of this element
        titleBar.setStyle(this.data);
        // Apply the layout settings
        this.applyLayout(titleBar);

        // Text styling is skipped once setTitleView has replaced the default title.
        if (titleBar.titleText != null)
            this.applyTextStyle(titleBar.titleText);

    }
}
