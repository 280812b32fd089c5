/*
 * Loads the app config for pageId in onStart and shows it on page in onFinish. If no config is
 * found, the page is hidden and the host gets onLoadFinished(false).
 */
package com.lorvidor.storelib.page;

import android.view.View;

import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.model.AppConfig;
import com.lorvidor.storelib.util.Constants;
import com.lorvidor.storelib.util.StoreAPI;

class PageLoadCallback implements StoreUtils.APICallIntf {
    /**
     * Both fields must be set before the call runs, because onFinish uses page without a null
     * check.
     */
    String pageId;
    MainAppPage page;

    @Override
    public void onStart() {
        StoreAPI.loadAppConfig(pageId);
    }

    @Override
    public void onFinish() {
        AppConfig cfg = Constants.getAppConfig(pageId);
        if (cfg == null) {
            page.setVisibility(View.GONE);
            if (page.callBack != null) {
                page.callBack.onLoadFinished(false);
            }
            return;
        }

        page.showConfig(cfg);
    }
}
