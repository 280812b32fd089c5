/*
 * Shows a splash ad inside an inflated container via AdManager, optionally sized by dimensions the
 * host supplies, and reports its end to the host through onLog. Each load posts a timeout that
 * logs "splashAdClose" and calls onDestroy; onLoadFailed cancels that timeout and logs
 * "splashAdShow". With "double" set, the first onLoadSuccess starts one more load, so at most two
 * loads are made.
 */
package com.lorvidor.storelib.page.e;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.ad.AdManager;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.JsonUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 广告欢迎
 */
public class AdSplash extends AppElemBase {
    /**
     * One per AdSplash. Once onDestroy nulls it, loadAd returns early for this instance.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());

    public AdSplash(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data);
    }

    ViewGroup container = null;
    private String adName = "";
    private boolean doubleSplash = false;
    private boolean retried = false;
    private List adList;
    @Override
    public ViewGroup createView(View convertView) {
        // Built once; later calls reuse it without loading again.
        if (container != null) {
            return container;
        }
        container = (ViewGroup) page.inflateLayout(R.layout.e_adsplash);
        applyLayout(container);
        adList = AdManager.getInstance().parseCodeIds(data);
        // Without code ids the empty container is returned, and no load or timeout starts.
        if (adList == null) {
            return container;
        }
        this.adName = data.optString("adName", "");
        // "double" allows one extra load, tracked by retried.
        doubleSplash = data.getBoolean("double");
        loadAd();
        return container;
    }

    private void loadAd() {
        if (timeoutHandler == null) {
            return;
        }
        // Code ids are parsed again for every load, including the second one.
        adList = AdManager.getInstance().parseCodeIds(data);
        Size viewSize = null, imageSize = null;
        if (page.getCallBack() != null) {
            // Both queries are keyed by the element's name; a missing width or height becomes 0.
            JSONObject viewSizeJson = (JSONObject) page.getCallBack().onQuery("splashViewSize", null, name);
            if (viewSizeJson != null) {
                viewSize = new Size(viewSizeJson.optInt("width", 0), viewSizeJson.optInt("height", 0));
            }
            JSONObject imageSizeJson = (JSONObject) page.getCallBack().onQuery("splashImageSize", null, name);
            if (imageSizeJson != null) {
                imageSize = new Size(imageSizeJson.optInt("width", 0), imageSizeJson.optInt("height", 0));
            }
        }
        // On timeout, reports splashAdClose to the host and stops all pending work through
        // onDestroy.
        Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Log.v("AdSplash","超时时间已到");
                if (page.getCallBack() != null) {
                    page.getCallBack().onLog("", "splashAdClose");
                }
                onDestroy();
            }
        };
        AdManager.getInstance().loadSplash(
                this,
                adName,
                adList,
                viewSize,
                imageSize,
                new AdManager.Callback() {
                    @Override
                    public void onLoadSuccess() {
                        // retried makes the second success end the sequence with "splashAdClose"
                        // instead of loading a third time.
                        if (doubleSplash && !retried) {
                            retried = true;
                            // The new load posts its own timeout; this success path leaves the
                            // earlier one posted.
                            loadAd();
                        } else {
                            if (page.getCallBack() != null) {
                                page.getCallBack().onLog("", "splashAdClose");
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        Log.v("AdSplash","超时事件被移除");
                        if (timeoutHandler != null) {
                            timeoutHandler.removeCallbacks(timeoutRunnable);
                        }
                        if (page.getCallBack() != null) {
                            page.getCallBack().onLog("", "splashAdShow");
                        }
                    }
                }
        );
        // Posted after the load call, with StoreUtils.timeoutMillis as the delay.
        timeoutHandler.postDelayed(timeoutRunnable, StoreUtils.timeoutMillis);
    }

    @Override
    public void onDestroy() {
        if (timeoutHandler != null) {
            // The null token removes every pending runnable, including the timeouts of both loads;
            // nulling the handler then makes loadAd and onLoadFailed skip, and repeat calls do
            // nothing.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }
}
