/*
 * Starts a reward video load when the element's view is requested, shows nothing in the list, and
 * reports the ad's shown and clicked events to the host as log entries.
 */
package com.lorvidor.storelib.page.e;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.storelib.ad.AdManager;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.JsonUtil;

import java.util.List;

/**
 * 激励视频广告
 */
public class AdRewardVideo extends AppElemBase {

    public AdRewardVideo(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data);
    }
    List adList = null;
    String adName = "";
    @Override
    public boolean hasView() {
        return false;
    }

    @Override
    public ViewGroup createView(View convertView) {
        // Null code ids skip the load; otherwise every createView call starts a new load.
        adList = AdManager.getInstance().parseCodeIds(data);
        if (adList == null) {
            return null;
        }
        adName = data.optString("adName", "");
        Activity activity = (Activity) this.page.getContext();
        AdManager.getInstance().loadRewardVideo(activity, adName, adList, new AdManager.Callback() {
            @Override
            public void onAdShown() {
                if (page.getCallBack() != null) {
                    // Shown logs "rewardVideoArrive" and a click logs "rewardVideoError", both
                    // with an empty first argument and only when the page has a host callback.
                    page.getCallBack().onLog("", "rewardVideoArrive");
                }
            }
            @Override
            public void onAdClicked() {
                if (page.getCallBack() != null) {
                    page.getCallBack().onLog("", "rewardVideoError");
                }
            }
        });
        return null;
    }


}
