/*
 * Builds a vertical page of elements from an AppConfig.Page and drives their lifecycle. showPage
 * or showConfig call update, which turns the page's flat item list into an element tree and adds
 * the root views, and then initOnce, which runs loadData a single time. loadData and startElements
 * pass each element's hooks to StoreUtils.runApiCallFromView, first in its onStart phase and then
 * in its onFinish phase. pauseAll, resumeAll and destroyAll pass host lifecycle events on to the
 * elements. The optional CallBack lets the host observe loading and answer queries from elements.
 */
package com.lorvidor.storelib.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.ArraySet;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.model.AppConfig;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib.util.Constants;
import com.lorvidor.storelib.util.StoreAPI;
import com.lorvidor.storelib.widget.loading.LoadingView;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class MainAppPage extends LinearLayout {

    /**
     * Set only by destroyAll; pauseAll and resumeAll leave it unchanged.
     */
    private boolean paused = false;

    /**
     * Every hook here is a no-op, so a host subclass overrides only the ones it needs.
     */
    public static class CallBack {
        public void onPageCreated(MainAppPage page) {
        }

        public void onPageShown(MainAppPage page) {
        }

        /**
         * Elements ask the host for objects through this hook; AdInter sends "getActivity",
         * "getFragment" and "isFragmentVisible". The default null answer means the host offers
         * nothing, and such an element then skips that feature.
         */
        public Object onQuery(String query, JSONObject json, String tag) {
            return null;
        }

        public void onLog(String message, String tag) {

        }

        public void onLoadStart() {
        }

        @SuppressWarnings("EmptyMethod")
        public void onLoadFinished(boolean ok) {

        }

        public Object onCommand(String cmd, Object from, Map data) {
            return null;
        }

        public void onSelectionChanged(boolean changed) {
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Stays null until setCallBack; loadData and PageLoadCallback check for null before each call.
     */
    CallBack callBack = null;

    public CallBack getCallBack() {
        return callBack;
    }

    /**
     * Assigned only by update; initOnce and loadData read its loading flag, so update must have
     * run with a usable page first.
     */
    public AppConfig.Page pageConfig;
    public int pageIndex = 0;
    public String configKey = "";
    public int tagId = -1;
    public int cid = -1;
    public String keyword = "";
    public String newsType = "";

    /**
     * Elements that have a view, in config order; only these get onLoadData, onDataLoaded,
     * startElements and onDestroy.
     */
    private final List<AppElemBase> elements = new ArrayList<>();
    /**
     * Viewless elements that reported isLoading; they receive only onPause and onResume from this
     * class.
     */
    private final List<AppElemBase> hiddenElements = new ArrayList<>();

    /**
     * An empty filter matches everything. Type and id are compared ignoring case, and name is
     * compared exactly. Visible elements are searched before hidden ones, and a maxCount of zero
     * or less means no limit. With maxCount 2 and one visible match, the search goes on into
     * hiddenElements and stops at the second match.
     */
    public List<AppElemBase> findElements(String type, String id, String name, int maxCount) {
        List<AppElemBase> results = new ArrayList<>();
        for (AppElemBase ele : elements) {
            if (StringUtil.isEmpty(type) || ele.type.equalsIgnoreCase(type)) {
                if (StringUtil.isEmpty(id) || ele.itemId.equalsIgnoreCase(id)) {
                    if (StringUtil.isEmpty(name) || ele.name.equals(name)) {
                        results.add(ele);
                        // Returning here skips the hidden list completely once the limit is
                        // reached among visible elements.
                        if (maxCount > 0) {
                            if (results.size() >= maxCount) {
                                return results;
                            }
                        }
                    }
                }
            }
        }
        for (AppElemBase ele : hiddenElements) {
            if (StringUtil.isEmpty(type) || ele.type.equalsIgnoreCase(type)) {
                if ((StringUtil.isEmpty(id) || ele.itemId.equalsIgnoreCase(id)) && (StringUtil.isEmpty(name) || ele.name.equals(name))) {
                    results.add(ele);
                    if (maxCount > 0) {
                        if (results.size() >= maxCount) {
                            break;
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Set at the start of initOnce, so repeated showPage calls never reload the data.
     */
    public boolean initialized = false;

    public MainAppPage(Context ctx) {
        super(ctx);

        setOrientation(VERTICAL);
    }

    /**
     * Apps picked on a forSelect page, by package name: isApkSelected asks, selectApk adds,
     * unselectApk removes.
     */
    public Set selectApks = new ArraySet();

    public boolean isApkSelected(String apkName) {
        return selectApks.contains(apkName);
    }

    public void unselectApk(String apkName) {
        selectApks.remove(apkName);
    }

    LoadingView loadingView = null;

    public void removeLoadingView() {
        if (loadingView == null) {
            return;
        }
        removeView(loadingView);
        loadingView = null;
    }

    /**
     * Inflates with this page as the parent for layout params but does not attach the view. It
     * unwraps at most one ContextThemeWrapper level to find an Activity and returns null for any
     * other context.
     */
    public View inflateLayout(int layoutId) {
        Context context = getContext();
        if (context instanceof Activity) {
            return ((Activity) context).getLayoutInflater().inflate(layoutId, this, false);
        } else if (context instanceof ContextThemeWrapper) {
            Context base = ((ContextThemeWrapper) context).getBaseContext();
            if (base instanceof Activity) {
                return ((Activity) base).getLayoutInflater().inflate(layoutId, this, false);

            }
        }
        return null;
    }

    public MainAppPage(Context ctx, AttributeSet attr) {
        super(ctx, attr);

        readAttributes(ctx, attr);
    }

    public MainAppPage(Context ctx, AttributeSet attr, int defStyle) {
        super(ctx, attr, defStyle);

        readAttributes(ctx, attr);
    }

    void readAttributes(Context ctx, AttributeSet attr) {
        // Reads the XML orientation and falls back to vertical; the TypedArray is recycled
        // straight after.
        TypedArray a = ctx.obtainStyledAttributes(attr, new int[]{android.R.attr.orientation});
        setOrientation(a.getInt(0, LinearLayout.VERTICAL));
        a.recycle();
    }

    /**
     * A null argument re-applies the current pageConfig. The index -1 only matters for the
     * placeholder label that update shows when a page is empty.
     */
    public void showPage(AppConfig.Page pgcfg) {
        update(pgcfg == null ? this.pageConfig : pgcfg, -1);

        initOnce();
    }

    public void showConfig(AppConfig cfg) {
        if (cfg == null) {
            return;
        }
        if (cfg.pages.isEmpty()) {
            return;
        }

        // Only the first page of the config is shown.
        showPage(cfg.getPage(0));
    }

    public void initOnce() {
        if (initialized) {
            return;
        }
        initialized = true;

        // loadData also calls showLoading; the loadingView guard in showLoading keeps a second
        // view from being added.
        if (this.pageConfig.loading) {
            showLoading();
        }

        loadData();
    }

    public void selectApk(String apkName) {
        selectApks.add(apkName);
    }

    /**
     * Hidden elements are not destroyed here; they rely on their own lifecycle handling.
     */
    public void destroyAll() {
        for (AppElemBase ele : elements) {
            ele.onDestroy();
        }

        paused = true;
    }

    public void pauseAll() {
        for (AppElemBase ele : this.hiddenElements) {
            ele.onPause();
        }
        for (AppElemBase ele : this.elements) {
            ele.onPause();
        }
    }

    public void resumeAll() {
        for (AppElemBase ele : this.hiddenElements) {
            ele.onResume();
        }
        for (AppElemBase ele : this.elements) {
            ele.onResume();
        }
    }

    /**
     * The steps run in this order: the loading view, onLoadStart, then onStart (the global config
     * is loaded once through Constants.loaded, then each onLoadData), then onFinish (each
     * onDataLoaded, removal of the loading view, onLoadFinished). This path reports success with
     * true every time.
     */
    public void loadData() {
        if (this.pageConfig.loading) {
            showLoading();
        }

        if (callBack != null) {
            callBack.onLoadStart();
        }

        StoreUtils.runApiCallFromView(this, new StoreUtils.APICallIntf() {
            @Override
            public void onStart() {
                if (!Constants.loaded) {
                    StoreAPI.loadConfig();
                }

                for (AppElemBase ele : elements) {
                    ele.onLoadData();
                }
            }

            @Override
            public void onFinish() {
                for (AppElemBase ele : elements) {
                    ele.onDataLoaded();
                }

                removeLoadingView();

                if (callBack != null) {
                    callBack.onLoadFinished(true);
                }
            }
        });
    }

    /**
     * At most one loading view exists; it is inserted at index 0 so it sits above any content in
     * the vertical layout.
     */
    public void showLoading() {
        if (loadingView != null) {
            return;
        }

        loadingView = (LoadingView) inflateLayout(R.layout.loading);
        addView(loadingView, 0);
    }

    /**
     * Runs two phases: every element's onStartWork in onStart, then every element's onStarted in
     * onFinish.
     */
    public void startElements() {
        StoreUtils.runApiCallFromView(this, new StoreUtils.APICallIntf() {
            @Override
            public void onStart() {
                for (AppElemBase ele : elements) {
                    ele.onStartWork();
                }
            }

            @Override
            public void onFinish() {
                for (AppElemBase ele : elements) {
                    ele.onStarted();
                }
            }
        });
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * When a page has no items but does have sub-pages, the first sub-page is rendered instead,
     * and pageConfig then points at that sub-page. Views are appended to existing children and are
     * not cleared first.
     */
    public void update(AppConfig.Page props, int pageIndex) {
        if (props == null) {
            return;
        }
        if (props.pageList.isEmpty()) {
            if (props.subPages != null && props.subPages.size() > 0) {
                update(props.subPages.get(0), pageIndex);
                return;
            }
        }

        this.pageConfig = props;

        // The background changes only when the key is present; a value that is not an int falls
        // back to -1.
        if (props.json.has("bgcolor")) {
            setBackgroundColor(props.json.optInt("bgcolor", -1));
        }

        // A page with neither items nor sub-pages gets a centred placeholder label that shows
        // pageIndex.
        if (props.pageList.isEmpty()) {
            TextView lbl = new TextView(getContext());
            lbl.setGravity(Gravity.CENTER);
            lbl.setText(String.format("这个是%d页面的内容", pageIndex));
            addView(lbl);
        } else {
            // The item list is flat: an element with hasMoreData opens a container, and an "end"
            // item pops back to the container before it. For [list, item, item, end, banner], the
            // list becomes a root view and currentEle, with null pushed; both items go to
            // list.addChild; the end pops null; the banner becomes another root view.
            Deque<AppElemBase> parents = new LinkedList<>();
            AppElemBase currentEle = null;

            List<ViewGroup> rootElements = new ArrayList<>();

            for (JsonUtil item : props.pageList) {
                // Matching is case-insensitive, so "END" also closes a container; an end with an
                // empty stack is ignored.
                if (item.getString("type").toLowerCase().equals("end")) {
                    if (!parents.isEmpty()) {
                        currentEle = parents.pop();
                    }
                    continue;
                }
                // Any item for which the factory returns null is skipped along with it, but later
                // items still nest under the current container.
                AppElemBase ele = AppPage.getInstance().createElement(this, item);
                if (ele == null) {
                    continue;
                }

                // The parent is set before createView or addChild, so the element can see its
                // container during creation.
                ele.parent = currentEle;

                if (ele.hasView()) {
                    this.elements.add(ele);

                    if (currentEle == null) {
                        // Only root-level views are collected here; child views are left to the
                        // container's addChild.
                        ViewGroup view = ele.createView(null);
                        if (view != null) {
                            rootElements.add(view);
                        }
                    } else {
                        currentEle.addChild(ele);
                    }

                    if (ele.hasMoreData()) {
                        // The previous container is pushed so that the matching "end" restores it.
                        parents.push(currentEle);
                        currentEle = ele;
                    } else {
                        continue;
                    }
                } else {
                    // A viewless element still gets createView so it can start its work; AdInter,
                    // for example, starts its ad schedule there.
                    ele.createView(null);
                    if (ele.isLoading()) {
                        this.hiddenElements.add(ele);
                    }
                    // Its children go to the container around it, and its "end" closes only it.
                    if (ele.hasMoreData()) {
                        parents.push(currentEle);
                    }
                }
            }

            // Root views are added only after the whole list is parsed, so they follow the loading
            // view and any earlier children in order.
            for (ViewGroup v : rootElements) {
                addView(v);
            }
        }
    }

    /**
     * Set this before showPage so that onLoadStart and onLoadFinished from the first load reach
     * the host.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
