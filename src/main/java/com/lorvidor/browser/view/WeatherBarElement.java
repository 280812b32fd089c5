/*
 * Page element that creates the WeatherBar with its page's context and returns that same instance
 * on later createView calls, so each element builds the bar and runs its permission check only
 * once.
 */
package com.lorvidor.browser.view;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.JsonUtil;

class WeatherBarElement extends AppElemBase {
    WeatherBarElement(MainAppPage page, String elemName, JsonUtil data, MainAppPage mainAppPage) {
        super(page, elemName, data);
        this.mainPage = mainAppPage;
    }

    final MainAppPage mainPage;
    WeatherBar weatherBar = null;

    @Override
    public ViewGroup createView(View parentView) {
        if (weatherBar != null)
            return weatherBar;

        weatherBar = new WeatherBar(mainPage.getContext());
        return weatherBar;
    }
}
