/*
 * Shows one category's items in a pull-to-refresh list, and hands native express ads from two SDKs
 * to CategoryAdapter once they load. Loads run through a DataLoader built with this fragment. The
 * public setters replace, append or fail the data, reset loadState to IDLE and post a message to
 * handler, which sorts items and pushes them into the adapter. Pull-to-refresh and scroll-to-end
 * both skip while loadState is LOADING. Views and adapter must exist, which onCreateView ensures,
 * before any handler message runs.
 */
package com.lorvidor.ad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.enneahedron.browser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvidor.storelib.activity.base.ActivityUtil;
import com.lorvidor.webnavigationbrowser.util.AppUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryFragment extends BaseFragment {

    /**
     * Built with this fragment. fetchData replaces it with a fresh instance, while requestData and
     * the list listeners reuse the current one.
     */
    private DataLoader loader = new DataLoader(this);
    protected View loadingView;
    protected View loadAgainView;
    private PullToRefreshListView listView;
    private CategoryAdapter adapter;

    /**
     * Message codes for handler: a full replace with overlay hiding, a failure, and an append.
     */
    private static final int LOAD_SUCCESS_WITHOUT_ANIMATION = 0x0;
    private static final int LOAD_FAILED = 0x1;
    private static final int MORE_SUCCESS = 0x2;

    /**
     * Values of loadState. Only LOADING is ever tested, by the refresh and last-item listeners.
     */
    private static final int IDLE = 0x2;
    private static final int LOADING = 0x1;

    private int loadState = IDLE;

    /**
     * These two ad lists are kept so onDestroy can destroy each ad they hold.
     */
    private NativeExpressAD expressAd;// 广点通内容广告
    private List<NativeExpressADView> expressAdViews;
    private List<TTNativeExpressAd> ttAds;// 穿山甲内容广告


    /**
     * The no-argument constructor binds this handler to the Looper of the thread that builds the
     * fragment. Setters post here instead of touching views themselves. Every branch dereferences
     * adapter, listView or the panels, so messages must only be sent after onCreateView has set
     * them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_SUCCESS_WITHOUT_ANIMATION:
                    loadAgainView.setVisibility(View.GONE);
                    // Display order follows CategoryItem's natural ordering, not the order in
                    // which items were added.
                    Collections.sort(items);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    // Ends the pull header if a pull started this load. The loading overlay then
                    // stays 500 ms longer before it hides.
                    listView.onRefreshComplete();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    }, 500);
                    break;
                case MORE_SUCCESS:
                    // Append path: the same sort and rebind, but the overlay, retry panel and
                    // refresh header are left as they are.
                    Collections.sort(items);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    break;
                case LOAD_FAILED:
                    // The retry panel appears only when there is no network. Otherwise only the
                    // overlay and the pull's refresh header are hidden and the list keeps its
                    // current contents.
                    if (!AppUtils.isNetworkAvailable(getActivity())) {
                        loadAgainView.setVisibility(View.VISIBLE);
                    }
                    loadingView.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * Backing list shared by all setters. It is cleared and refilled in place, and the adapter
     * receives it again on each rebind.
     */
    private List<CategoryItem> items = new ArrayList<>();

    // 加载广点通内容广告，这里支持单次拉取广告数量
    private void loadGdtAds() {
        // Screen width in dp: for example, 1080 px at density 3.0 gives 360, so the ad is
        // requested at 360 x 300.
        float density = getResources().getDisplayMetrics().density;
        final int widthDp = (int) (getResources().getDisplayMetrics().widthPixels / density);
        final ADSize adSize = new ADSize(widthDp,  300);
        // Every callback only logs, except onADLoaded, which keeps the returned list for onDestroy
        // and hands all of it to the adapter.
        expressAd = new NativeExpressAD(getActivity().getApplicationContext(), adSize, AdConfig.getGdtNativePosId(),
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {//获取原生广告失败回调
                        Log.i("cccc",String.format("onNoAD, error code: %d, error msg: %s",
                                adError.getErrorCode(),
                                adError.getErrorMsg()));
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {//获取原生广告成功回调
                        Log.i("cccc","onADLoaded: " + list.size());
                        expressAdViews = list;
                        adapter.setGdtAds(expressAdViews);
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {//原生广告渲染失败回调
                        Log.i("cccc","onRenderFail: " + nativeExpressADView.toString());
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {//原生广告渲染成功回调
                        Log.i("cccc","onRenderSuccess: " + nativeExpressADView.toString());
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {//广告展示
                        Log.i("cccc","onADExposure: " + nativeExpressADView.toString());
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {//广告点击回调
                        Log.i("cccc","onADClicked: " + nativeExpressADView.toString());
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {//广告关闭回调

                        Log.i("cccc","onADClosed: " + nativeExpressADView.toString());
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {//离开应用回调
                        Log.i("cccc","onADLeftApplication: " + nativeExpressADView.toString());

                    }
                });
        // Asks for up to 10 ads in one request.
        expressAd.loadAD(10);
    }

    // 加载穿山甲内容广告
    private void loadTtAds() {
        float density = getResources().getDisplayMetrics().density;
        // Uses the same dp width as the other ad request, an express view height of 0, and three
        // ads per request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getTtNativeCodeId())
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize((int) (getResources().getDisplayMetrics().widthPixels / density), 0)
                .setImageAcceptedSize((int) (getResources().getDisplayMetrics().widthPixels / density), 300)
                .build();
        TTAdSdk.getAdManager().createAdNative(getActivity().getApplicationContext()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                System.out.println("wowowowowowowowowowowowo" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Replaces any earlier list, so only this latest list is destroyed in onDestroy.
                ttAds = list;
                adapter.setTtAds(ttAds);
            }
        });
    }

    private void initViews(View view) {
        loadingView = view.findViewById(R.id.fl_loading);
        loadAgainView = view.findViewById(R.id.ll_load_again);
        // With a network, the load restarts through fetchData and a new DataLoader. Without one,
        // the retry panel simply stays shown.
        view.findViewById(R.id.btn_load_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    fetchData();
                } else {
                    loadAgainView.setVisibility(View.VISIBLE);
                }
            }
        });
        listView = view.findViewById(R.id.rv_category_content);
        listView.setPadding(0, 0, 0, 0);
        // Refresh is triggered only by pulling down from the top of the list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setVerticalScrollBarEnabled(false);
        adapter = new CategoryAdapter(getActivity(), getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(createItemClickListener());
        listView.setOnRefreshListener(createRefreshListener());
        // Reaching the last row calls loadMore unless a load is already running. LOADING is
        // cleared only by the setters, showLoadError or resetLoadState.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (loadState == LOADING) {
                    return;
                }
                loadState = LOADING;
                loader.loadMore();
            }
        });
        // Both ad requests start on every view creation, independently of the category data.
        loadGdtAds();// 加载广点通内容广告
        loadTtAds();// 加载穿山甲内容广告
    }

    /**
     * With nothing cached, a load starts. Otherwise the cached items are redrawn through the
     * full-load message, which also hides the overlay and the retry panel.
     */
    private void refreshOrLoad() {
        if (adapter == null || items == null || items.size() == 0) {
            requestData();
        } else {
            handler.sendEmptyMessage(LOAD_SUCCESS_WITHOUT_ANIMATION);
        }
    }

    private AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored and the rest shift down by one; for example, list position
                // 3 opens adapter item 2. Items with an empty link list do nothing when clicked.
                if (position > 0) {
                    CategoryItem item = (CategoryItem) adapter.getItem(position - 1);
                    if (item.getLinks().size() != 0) {
                        // Opens the activity that ActivityUtil builds for id 5 and passes it the
                        // item's url, not an entry from getLinks.
                        Intent intent = ActivityUtil.buildIntent(getActivity(), 5);
                        intent.putExtra("url", item.getUrl());
                        startActivity(intent);
                    }
                }
            }
        };
    }

    private PullToRefreshBase.OnRefreshListener createRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                if (loadState == LOADING) {
                    return;
                }
                loadState = LOADING;
                loader.refresh();
            }
        };
    }

    /**
     * The list needs at least two entries: index 0 becomes the category type and index 1 the name.
     * Returns this so construction and arguments can be chained.
     */
    public CategoryFragment withArguments(List<String> arguments) {
        Bundle bundle = new Bundle();
        bundle.putString("_type", arguments.get(0));
        bundle.putString("_name", arguments.get(1));
        setArguments(bundle);
        return this;
    }

    /**
     * A null or empty list leaves the current items untouched but still clears LOADING. While the
     * fragment is hidden, new items are only stored, and onVisibilityChanged draws them later.
     */
    public void setItems(List<CategoryItem> items) {
        loadState = IDLE;
        if (items == null || items.size() == 0) {
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        if (isFragmentVisible()) {
            refreshOrLoad();
        }
    }

    /**
     * Adds to the end without clearing and without checking visibility. Null or empty input only
     * clears LOADING.
     */
    public void appendItems(List<CategoryItem> items) {
        loadState = IDLE;
        if (items == null || items.size() == 0) {
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        handler.sendEmptyMessage(MORE_SUCCESS);
    }

    @Override
    protected void loadData() {
        fetchData();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        // Each time the fragment becomes visible, it either redraws the cached items or starts a
        // first load.
        if (visible) {
            refreshOrLoad();
        }
    }

    public String getCategoryType() {
        // withArguments must have run first, because getArguments() is used without a null check.
        // The type also names the analytics page.
        return getArguments().getString("_type", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        initViews(view);
        loadingView.setVisibility(View.VISIBLE);
        loadAgainView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys every ad view from the latest load of each SDK.
        if (expressAdViews!=null){
            for (NativeExpressADView expressADView:expressAdViews){
                expressADView.destroy();
            }
        }
        if (ttAds != null) {
            for (TTNativeExpressAd ad : ttAds) {
                ad.destroy();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name includes the category type, so each category is tracked as its own page
        // between onResume and onPause.
        MobclickAgent.onPageEnd("CategoryFragment_" + getCategoryType());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CategoryFragment_" + getCategoryType());
    }

    public void fetchData() {
        // Builds a fresh DataLoader on every call, unlike requestData. It sets LOADING without
        // checking it, so a running load does not block this call.
        loader = new DataLoader(this);
        loadState = LOADING;
        loader.start();
    }

    public void showLoadError() {
        // Clears LOADING so that a later pull or retry can start again.
        loadState = IDLE;
        handler.sendEmptyMessage(LOAD_FAILED);
    }

    public void resetLoadState() {
        loadState = IDLE;
    }

    /**
     * Unlike setItems, this accepts an empty list and ignores visibility.
     */
    public void setItemsAndShow(List<CategoryItem> items) {
        // items must not be null here, because it goes straight into addAll.
        loadState = IDLE;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        handler.sendEmptyMessage(LOAD_SUCCESS_WITHOUT_ANIMATION);
    }

    public void requestData() {
        // Reuses the current loader and, like fetchData, does not check loadState first.
        loadState = LOADING;
        loader.start();
    }
}
