/*
 * Shows an interstitial ad by placing the view held in ExpressNativeAd.interactionContainer inside
 * a half-transparent full-screen layout. onCreate closes at once if no container is set. Otherwise
 * it publishes an InteractionAdCallback for this activity in ExpressNativeAd.activityHolder, which
 * onPause and onResume then forward to. onDestroy clears both static fields, so each page instance
 * needs the container to be set again before launch.
 */
package com.talvevik.adsdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import selvidor.AppContext;
import selvidor.ExpressNativeAd;
import selvidor.InteractionAdCallback;

/**
 * Description:插屏广告展示页
 */
public class InteractionViewActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ExpressNativeAd.interactionContainer == null) {
            finish();
            return;
        }
        ExpressNativeAd.activityHolder = new InteractionAdCallback(this);
        LinearLayout contentView = new LinearLayout(AppContext.context);
        contentView.setBackgroundColor(Color.argb(128, 128, 128, 128));
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(ExpressNativeAd.interactionContainer);
        this.addContentView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ExpressNativeAd.interactionContainer = null;
        ExpressNativeAd.activityHolder = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home key events, so these keys never close this
        // activity through the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)  return true;
        else return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        ExpressNativeAd.activityHolder.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ExpressNativeAd.activityHolder.onResume();
    }
}
