/*
 * Embeds a short-video content fragment into a container inflated from one of five rotating
 * layouts; the fragment comes from the ks SDK or the DP SDK depending on "src". createView
 * inflates the container hidden and posts a main-thread message. The handler tries to build the
 * fragment and retries every second while none can be made. Once a fragment exists, the container
 * is shown and the fragment is placed in it: inside a host-supplied parent fragment when one is
 * returned, otherwise in the activity.
 */
package com.lorvidor.storelib.page.e;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsFeedPage;
import com.kwad.sdk.api.KsHorizontalFeedPage;
import com.kwad.sdk.api.KsScene;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.JsonUtil;

public class AdShortVideo extends AppElemBase {
    /**
     * Shared by all instances for the life of the process; each new container advances it, so
     * layouts rotate across elements.
     */
    static int layoutIndex = 0;
    public AdShortVideo(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data);
    }

    private Fragment fragment = null;

    Handler loadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The cast holds because createView only posts this message for a
                    // FragmentActivity context.
                    FragmentActivity activity = (FragmentActivity)page.getContext();
                    // Any value other than "ks", including a missing one, uses the DP SDK.
                    if (data.optString("src", "tt").equals("ks")) {
                        fragment = createKsFragment();
                    } else {
                        fragment = createDpFragment();
                    }
                    if (fragment == null) {
                        // A null fragment, e.g. while the DP SDK has not started or when kscode is
                        // 0, retries after 1000 ms with no attempt limit.
                        loadHandler.sendEmptyMessageDelayed(0,1000);
                        return;
                    }
                    container.setVisibility(View.VISIBLE);
                    Fragment outFragment = null;
                    if (page.getCallBack() != null) {
                        // The host can return a parent fragment; placing ours in its child manager
                        // ties our fragment to that parent's lifecycle.
                        outFragment = (Fragment) page.getCallBack().onQuery("getShortVideoFragment", null, "");
                    }
                    if (outFragment != null) {
                        // The container's id is the replace target, so each layout must give the
                        // container an id; allowing state loss lets the commit go through even
                        // after the activity has saved its state.
                        outFragment.getChildFragmentManager().beginTransaction().replace(container.getId(), fragment).commitAllowingStateLoss();
                    } else {
                        activity.getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitAllowingStateLoss();
                    }
                    break;
            }
        }
    };
    public Fragment createKsFragment() {
        // A kscode of 0 yields no fragment, which keeps the handler retrying.
        long ksCode = this.data.getLong("kscode");
        if (ksCode == 0) {
            return null;
        }
        KsScene scene = new KsScene.Builder(ksCode)
                .build();
        String mode = data.optString("style", "");
        int pageKind = -1;
        // Any unrecognised style leaves pageKind at -1 and falls through to the content page.
        switch (mode) {
            case "feed":
                pageKind = 0;
                break;
            case "horizontalFeed":
                pageKind = 1;
                break;
            case "horizontalPlayFeed":
                pageKind = 2;
                break;
            case "content":
                pageKind = 3;
                break;
        }
        // Each load result is null-checked; a null page breaks out and the method returns null.
        switch (pageKind) {
            case 0:
                KsFeedPage feedpage = KsAdSDK.getLoadManager().loadFeedPage(scene);
                if (feedpage != null) {
                    return feedpage.getFragment();
                }
                break;
            case 1:
                KsHorizontalFeedPage horizontalFeedPage = KsAdSDK.getLoadManager().loadHorizontalFeedPage(scene);
                if (horizontalFeedPage != null) {
                    return horizontalFeedPage.getFragment();
                }
                break;
            case 2:
                // 加载水平feed页
                KsHorizontalFeedPage horizontalPlayFeedPage = KsAdSDK.getLoadManager().loadHorizontalPlayFeedPage(scene);
                if (horizontalPlayFeedPage != null) {
                    return horizontalPlayFeedPage.getFragment();
                }
                break;
            case 3:
            default:
                // 加载内容页
                KsContentPage contentPage = KsAdSDK.getLoadManager().loadContentPage(scene);
                if (contentPage != null) {
                    return contentPage.getFragment();
                }
                break;
        }
        return null;
    }

    public Fragment createDpFragment() {
        // Returns null until DPSdk reports a successful start, so the handler's retry waits for
        // the SDK.
        if (!DPSdk.isStartSuccess()) {
            return null;
        }
        IDPWidgetFactory widgetFactory = DPSdk.factory();
        if (widgetFactory == null) {
            return null;
        }
        String mode = this.data.optString("style", "");
        int widgetKind = -1;
        // Style "grid" maps to 0 and "doubleFeed" to 1; "draw" and anything else build the draw
        // widget.
        switch (mode) {
            case "draw":
                widgetKind = 2;
                break;
            case "grid":
                widgetKind = 0;
                break;
            case "doubleFeed":
                widgetKind = 1;
                break;
        }

        IDPWidget widget = null;
        switch (widgetKind) {
            case 0:
                // 创建feed流Fragment
                widget = widgetFactory.createGrid(DPWidgetGridParams.obtain());
                break;
            case 1:
                widget = widgetFactory.createDoubleFeed(DPWidgetGridParams.obtain());
                break;
            default:
            case 2:
                // 创建draw流Fragment
                DPWidgetDrawParams drawParams = DPWidgetDrawParams.obtain();
                // The close button is hidden and the guide is off unless the data says otherwise.
                drawParams.mIsHideClose = data.optBoolean("hideclose", true);
                drawParams.mIsShowGuide = data.optBoolean("showguide", false);
                widget = widgetFactory.createDraw(drawParams);
                break;
        }
        if (widget == null) {
            return null;
        }
        return widget.getFragment();
    }

    boolean loaded = false;

    LinearLayout container = null;
    @Override
    public ViewGroup createView(View convertView) {
        if (!(page.getContext() instanceof FragmentActivity)) {
            return null;
        }
        // The container is built once; later calls return it without posting another load.
        if (container != null) {
            return container;
        }
        layoutIndex++;
        // The 6th instance gets (6-1)%5+1 = 1 and reuses the first layout; the 7th gets 2.
        int layoutNumber = (layoutIndex - 1) % 5 + 1; // 1..5 轮流使用布局
        int layoutId = R.layout.e_shortvideo_1;
        switch (layoutNumber) {
            case 1:
                layoutId = R.layout.e_shortvideo_1;
                break;
            case 2:
                layoutId = R.layout.e_shortvideo_2;
                break;
            case 3:
                layoutId = R.layout.e_shortvideo_3;
                break;
            case 4:
                layoutId = R.layout.e_shortvideo_4;
                break;
            case 5:
                layoutId = R.layout.e_shortvideo_5;
                break;
        }
        container = (LinearLayout) page.inflateLayout(layoutId);
        // Kept hidden until a fragment is placed, so a load that keeps failing shows nothing.
        container.setVisibility(View.GONE);
        // Posted rather than run inline, so the fragment transaction happens after createView has
        // returned the container.
        loadHandler.sendEmptyMessageDelayed(0,0);
        return container;
    }

    @Override
    public void onDataLoaded() {

    }

}
