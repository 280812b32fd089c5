/*
 * Builds a paged screen from an AppConfig. A config arrives through setConfig, setConfigFromJson
 * or loadConfig, loadIcons then fetches any missing tab icon files, and only after that does
 * setupPages build the views. A single page is added directly. Several pages go into a ViewPager
 * whose adapter creates each MainAppPage on demand and keeps it in pageMap, with tabs drawn by a
 * TabSegment or a TabLayout as the first page's JSON selects. The tab style fields are state
 * shared between applyTabStyle and the tab views, and the find, refresh, pause and resume methods
 * act on the pages held in pageMap.
 */
package com.lorvidor.storelib.page;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.model.AppConfig;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib.util.Constants;
import com.lorvidor.storelib.util.ResUtils;
import com.lorvidor.storelib.util.StoreAPI;
import com.lorvidor.storelib.widget.TabSegment;
import com.lorvidor.util.DensityUtil;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MainAppFrame extends LinearLayout {
    /**
     * These query values and configKey are copied into each MainAppPage when createPage builds it,
     * so changes reach only pages created afterwards.
     */
    public int tagId = -1;
    public int cid = -1;
    public String keyword = "";
    public String newsType = "";
    public String configKey = "";

    /**
     * Reads android:orientation from the XML attributes and falls back to vertical when it is
     * absent.
     */
    private void readAttributes(Context context, AttributeSet attr) {
        TypedArray ta = context.obtainStyledAttributes(attr, new int[] {
                android.R.attr.orientation,
        });

        setOrientation(ta.getInt(0, LinearLayout.VERTICAL));
        ta.recycle();
    }
    public MainAppFrame(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public MainAppFrame(Context context, AttributeSet attr) {
        super(context, attr);
        readAttributes(context, attr);
    }

    public MainAppFrame(Context context, AttributeSet attr, int layoutStyle) {
        super(context, attr, layoutStyle);
        readAttributes(context, attr);
    }

    AppConfig config;
    List<AppConfig.Page> pages = new ArrayList<>();

    /**
     * Returns without a config or with an empty page list, leaving any existing views as they are.
     */
    protected void setupPages() {
        if (config == null) {
            return;
        }
        if (config.pages.isEmpty()) {
            return;
        }
        // A later config replaces the pages, views and tabs of an earlier one.
        for (MainAppPage page : pageMap.values()) {
            page.destroyAll();
        }
        pageMap.clear();
        pages.clear();
        removeAllViews();
        // Icons are cached by tab index, so without clearing, drawables from the previous config
        // would show on the new tabs.
        if (tabIconCache != null) {
            tabIconCache.normalIcons.clear();
            tabIconCache.selectedIcons.clear();
        }
        // With a single page no ViewPager or tab bar is inflated. The page fills the frame, and
        // currentIndex is set to 0 so createPage calls initOnce on it.
        if (config.pages.size() == 1) {
            pages.add(config.pages.get(0));
            currentIndex = 0;
            addView(createPage(0), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return;
        }
        // The inflated layout supplies the ViewPager and both tab widgets. setupTabSegment and
        // setupTabLayout each detach the widget that the first page's JSON does not ask for.
        LayoutInflater.from(getContext()).inflate(R.layout.store_fragment_main_app, this, true);

        viewPager = findViewById(R.id.contentViewPager);
        // pages must be filled before setAdapter because the adapter's getCount reads its size.
        pages.addAll(config.pages);
        viewPager.setAdapter(pagerAdapter);

        setupTabSegment();
        setupTabLayout();

        // Starts on currentIndex without animation. That is 0, or the index given to loadConfig.
        viewPager.setCurrentItem(currentIndex, false);
        pagerAdapter.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Remembers the previous position so that a repeated selection only refreshes tab
            // sizes and skips the callbacks.
            int lastSelected = -1;

            @Override
            public void onPageSelected(int position) {
                // The adapter creates pages lazily, so a position with no entry yet is ignored.
                // initOnce lets a page that the pager built off screen, which createPage did not
                // initialise, start its work when first shown.
                MainAppPage pg = pageMap.get(position);
                if (pg == null) {
                    return;
                }
                pg.initOnce();
                if (tabSegment != null) {
                    // TabSegment sizes are pixels converted from sp, while the TabLayout branch
                    // below passes the sp values straight to TextView.setTextSize.
                    for (int i = 0; i < pages.size(); i++) {
                        TabSegment.Tab tab = tabSegment.getTab(i);
                        if (i == position) {
                            tab.setTextSize(DensityUtil.spToPx(tabTextSelectedSize));
                        }
                        else {
                            tab.setTextSize(DensityUtil.spToPx(tabTextSize));
                        }
                    }
                    tabSegment.notifyDataChanged();
                }
                if (tabLayout != null) {
                    for (int i = 0; i < pages.size(); i++) {
                        TabCustomView tabView = new TabCustomView(tabLayout.getTabAt(i).getCustomView());
                        if (i == position) {
                            tabView.title.setTextSize(tabTextSelectedSize);
                        }
                        else {
                            tabView.title.setTextSize(tabTextSize);
                        }
                    }
                }
                if (position == lastSelected) {
                    return;
                }

                // The newly shown page's callback gets onPageShown, and then the previously
                // selected page's callback gets onPageCreated. On the first selection lastSelected
                // is -1, so only the first call happens.
                MainAppPage.CallBack backIntf = pg.getCallBack();
                if (backIntf != null) {
                    backIntf.onPageShown(pg);
                }
                if (lastSelected >= 0) {
                    MainAppPage oldPage = pageMap.get(lastSelected);
                    if (oldPage != null) {
                        backIntf = oldPage.getCallBack();
                        if (backIntf != null) {
                            backIntf.onPageCreated(oldPage);
                        }
                    }
                }
                lastSelected = position;
            }
        });
    }

    ViewPager viewPager;
    TabSegment tabSegment;
    TabLayout tabLayout;
    int tabTextColor = 0xff87888a;
    int tabTextSelectedColor = Color.BLACK;
    int tabTextSize = 20;
    int tabTextSelectedSize = 20;
    boolean tabIndicator = false;
    int iconColor = Color.WHITE;

    /**
     * Only keys present in the page JSON overwrite the fields, so values carry over between pages
     * in the tab loops. If page 0 sets tabtextcolor and page 1 sets nothing, page 1's tab gets the
     * same colour. iconcolor is read every time with the current value as default, which has the
     * same carry-over effect.
     */
    void applyTabStyle(AppConfig.Page page) {
        if (page.json.has("tabtextcolor")) {
            tabTextColor = page.json.getInt("tabtextcolor", tabTextColor);
        }
        if (page.json.has("tabtextselectedcolor")) {
            tabTextSelectedColor = page.json.getInt("tabtextselectedcolor", tabTextSelectedColor);
        }
        if (page.json.has("tabtextsize")) {
            tabTextSize = page.json.getInt("tabtextsize", tabTextSize);
        }
        if (page.json.has("tabtextselectedsize")) {
            tabTextSelectedSize = page.json.getInt("tabtextselectedsize", tabTextSize);
        }
        if (page.json.has("tabindicator")) {
            tabIndicator = page.json.getBoolean("tabindicator", tabIndicator);
        }
        iconColor = page.json.getInt("iconcolor", iconColor);
    }

    void setupTabSegment() {
        tabSegment = findViewById(R.id.tabSegment);
        // Only the first page's JSON picks the tab widget. tabbar defaults to true unless tabs is
        // true, so {} keeps the TabSegment, {"tabs":true} drops it, and
        // {"tabbar":true,"tabs":true} keeps both widgets.
        JsonUtil tabsJson = pages.get(0).json;

        // use TabSegment or TabLayout
        if (tabsJson.getBoolean("tabbar",
                (!tabsJson.has("tabs") || !tabsJson.getBoolean("tabs", false)))) {
            // do nothing
        }
        else {
            // The unused widget is detached from its parent and its field set to null. The
            // page-change listener checks that field before restyling tabs.
            ViewGroup parent = (ViewGroup)tabSegment.getParent();
            parent.removeView(tabSegment);
            tabSegment = null;
            return;
        }

        // Style fields are reset to the TabSegment defaults before the per-page loop, so values
        // left over from a previous config do not leak into this one.
        tabTextColor = 0xff87888a;
        tabTextSelectedColor = Color.BLACK;
        tabTextSize = 20;
        tabTextSelectedSize = 20;
        tabIndicator = false;
        // has tabs
        int index = 0;
        for (AppConfig.Page page : pages) {
            applyTabStyle(page);

            TabSegment.Tab tab = new TabSegment.Tab(page.name);
            tab.setTextColor(tabTextColor, tabTextSelectedColor);
            // The page-change listener is added only after the initial setCurrentItem, so it never
            // sizes the first selection. The starting tab is therefore given the selected size
            // here.
            if (currentIndex == index) {
                tab.setTextSize(DensityUtil.spToPx(tabTextSelectedSize));
            }
            else {
                tab.setTextSize(DensityUtil.spToPx(tabTextSize));
            }
            tabSegment.addTab(tab);
            ++index;
        }
        // The indicator flag is whatever value the last applyTabStyle call left, so any page's
        // tabindicator key can switch it for the whole bar.
        tabSegment.setHasIndicator(tabIndicator);
        tabSegment.setTypefaceProvider(new TabSegment.TypefaceProvider() {
            @Override
            public boolean isNormalTabBold() {
                return true;
            }

            @Override
            public boolean isSelectedTabBold() {
                return true;
            }

            @Override
            public Typeface getTypeface() {
                return null;
            }
        });
        tabSegment.setupWithViewPager(viewPager, false);
    }

    /**
     * Created lazily on first use; its per-index icon caches last until a later config replaces
     * the pages.
     */
    public TabIconCache getTabIconCache() {
        if (tabIconCache == null) {
            tabIconCache = new TabIconCache();
        }
        return tabIconCache;
    }

    /**
     * A replacement cache is cleared by the next setupPages just like the default one. Setting
     * null makes getTabIconCache create a fresh cache on next use.
     */
    public void setTabIconCache(TabIconCache cache) {
        tabIconCache = cache;
    }

    /**
     * Keeps one drawable per tab index for the normal state and one for the selected state. Both
     * lists are filled on demand and are emptied only by setupPages.
     */
    public class TabIconCache {
        List<Drawable> normalIcons = new ArrayList<>();
        List<Drawable> selectedIcons = new ArrayList<>();

        /**
         * Returns the cached drawable for index if one exists, and otherwise loads it from the
         * local copy of icon and stores it. A short list is first padded with nulls so set(index)
         * is valid: with size 1 and index 3, nulls are added at 1, 2 and 3. An empty icon returns
         * null without touching the slot.
         */
        Drawable loadIcon(List<Drawable> iconList, int index, String icon) {
            if (iconList.size() > index) {
                Drawable drawable = iconList.get(index);
                if (drawable != null) {
                    return drawable;
                }
            }
            else {
                for (int n = iconList.size(); n < index + 1; ++n) {
                    iconList.add(null);
                }
            }

            Drawable drawable = null;
            if (!StringUtil.isEmpty(icon)) {
                File f = StoreUtils.getLocalFile(icon);
                drawable = ResUtils.getDrawableFromFile(f);
                iconList.set(index, drawable);
            }
            return drawable;
        }

        /**
         * Falls back to the built-in home tab icon and caches it in the slot. Later calls for this
         * index then return the fallback without retrying the file.
         */
        public Drawable getNormalIcon(int index, String title, String icon) {
            Drawable drawable = loadIcon(normalIcons, index, icon);
            if (drawable != null) {
                // loaded
                return drawable;
            }

            drawable = ResUtils.getDrawable(R.drawable.icon_tabbar_home);
            normalIcons.set(index, drawable);
            return drawable;
        }

        /**
         * Uses the same fallback for the selected list. update calls this only when icon2 is
         * non-empty.
         */
        public Drawable getSelectedIcon(int index, String title, String icon) {
            Drawable drawable = loadIcon(selectedIcons, index, icon);
            if (drawable != null) {
                // loaded
                return drawable;
            }

            drawable = ResUtils.getDrawable(R.drawable.icon_tabbar_home);
            selectedIcons.set(index, drawable);
            return drawable;
        }
    }
    TabIconCache tabIconCache;

    /**
     * Index of the page shown first. loadConfig sets it, the single-page path resets it to 0, and
     * createPage eagerly initialises only the page at this index.
     */
    int currentIndex = 0;

    /**
     * Keeps the TabLayout only when the first page's JSON sets tabs to true. It uses its own
     * default text sizes of 13 sp instead of the TabSegment's 20.
     */
    void setupTabLayout() {
        tabLayout = findViewById(R.id.tabs);
        JsonUtil tabsJson = pages.get(0).json;

        // use TabSegment or TabLayout
        if (tabsJson.getBoolean("tabs", false)) {
            // do nothing
        }
        else {
            ViewGroup parent = (ViewGroup)tabLayout.getParent();
            parent.removeView(tabLayout);
            tabLayout = null;
            return;
        }

        tabTextColor = 0xff87888a;
        tabTextSelectedColor = Color.BLACK;
        tabTextSize = 13;
        tabTextSelectedSize = 13;
        tabIndicator = false;
        // has tabs
        tabLayout.setupWithViewPager(viewPager, false);
        // setupWithViewPager fills the TabLayout from the adapter titles. Those tabs are removed
        // and rebuilt with custom views that show an icon above the title.
        tabLayout.removeAllTabs();
        int index = 0;
        // Iterates config.pages rather than pages. In this path both hold the same entries,
        // because setupPages copied them before calling here.
        for (AppConfig.Page page : config.pages) {
            applyTabStyle(page);
            TabLayout.Tab tab = tabLayout.newTab();
            TabCustomView tabCustom = TabCustomView.create(this, index, index == currentIndex);
            tab.setCustomView(tabCustom.root);
            tab.view.setBackgroundColor(Color.WHITE);
            tabLayout.addTab(tab);
            ++index;
        }

        // The overrides restyle the tab's title colour and icon for its new selection state.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TabCustomView.bind(MainAppFrame.this, tab.getCustomView(), tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TabCustomView.bind(MainAppFrame.this, tab.getCustomView(), tab.getPosition(), false);
            }
        });
    }

    /**
     * Wraps a tab's vertical layout of a 22 dp icon above a bold title. It either builds a new
     * layout or reads back an existing one.
     */
    static class TabCustomView {
        LinearLayout root = null;
        ImageView icon = null;
        TextView title = null;

        /**
         * Children are added icon first and title second. The View-based constructor depends on
         * this order when it reads child 0 and child 1.
         */
        TabCustomView(MainAppFrame parent) {
            Context context = parent.getContext();
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(22.0f), DensityUtil.dpToPx(22.0f));
            lp.gravity = Gravity.CENTER;
            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            root.addView(icon, lp);

            title = new TextView(context);
            root.addView(title);
            title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            title.setPadding(0, DensityUtil.dpToPx(4.0f), 0, DensityUtil.dpToPx(4.0f));
            title.setTextSize(parent.tabTextSize);
            title.setTextColor(parent.tabTextColor);
            title.setTypeface(Typeface.DEFAULT_BOLD);
        }

        static TabCustomView create(MainAppFrame parent, int index, boolean selected) {
            TabCustomView tab = new TabCustomView(parent);
            tab.update(parent, index, selected);
            return tab;
        }
        /**
         * Restyles an existing custom view in place. A view that is not a LinearLayout, including
         * null, leaves root null, so update does nothing.
         */
        static void bind(MainAppFrame parent, View view, int index, boolean selected) {
            TabCustomView tab = new TabCustomView(view);
            tab.update(parent, index, selected);
        }

        TabCustomView(View view) {
            if (!(view instanceof LinearLayout)) {
                return;
            }
            root = (LinearLayout)view;
            icon = (ImageView)root.getChildAt(0);
            title = (TextView)root.getChildAt(1);
        }

        /**
         * Chooses the icon in one of three ways. With a non-empty icon2, the selected tab shows it
         * and unselected tabs show icon. Without icon2, an unselected tab gets icon tinted with a
         * non-white iconcolor. In every other case the tint is cleared. Text size is not set here;
         * the page-change listener does that.
         */
        void update(MainAppFrame parent, int index, boolean selected) {
            if (root == null) {
                return;
            }
            // index must lie within pages, which holds because one tab is created per page.
            AppConfig.Page page = parent.pages.get(index);
            title.setText(page.name);
            if (selected) {
                title.setTextColor(parent.tabTextSelectedColor);
            }
            else {
                title.setTextColor(parent.tabTextColor);
            }
            String icon1 = page.json.getString("icon", "");
            Drawable normalIcon = parent.getTabIconCache().getNormalIcon(index, page.name, icon1);

            Drawable selectedIcon = null;
            if (page.json.has("icon2")) {
                String icon2 = page.json.getString("icon2", "");
                if (!StringUtil.isEmpty(icon2)) {
                    selectedIcon = parent.getTabIconCache().getSelectedIcon(index, page.name, icon2);
                }
            }
            if (selectedIcon != null) {
                if (selected) {
                    icon.setImageDrawable(selectedIcon);
                }
                else {
                    icon.setImageDrawable(normalIcon);
                }
            }
            else if (parent.iconColor != Color.WHITE && !selected) {
                icon.setImageTintList(ColorStateList.valueOf(parent.iconColor));
                icon.setImageDrawable(normalIcon);
            }
            else {
                icon.setImageTintList(null);
                icon.setImageDrawable(normalIcon);
            }
        }
    }

    AppConfig.Page getPage(int n) {
        return pages.get(n);
    }

    /**
     * Created pages keyed by position. Entries outlive destroyItem, so a page that scrolls out and
     * back is reused with its state. Only setupPages destroys and drops them.
     */
    private final Map<Integer, MainAppPage> pageMap = new HashMap<>();
    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returns the position that instantiateItem stored as the view's tag.
            return (int)((View) object).getTag();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // createPage returns the cached MainAppPage when one exists, so the same view object
            // is added back after destroyItem removed it.
            View page = createPage(position);
            page.setTag(position);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view. The MainAppPage stays in pageMap and is not destroyed.
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getPage(position).name;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    };

    /**
     * Copies the frame's query fields, callback and selected APKs into a new page before update
     * builds the page from its config, so later changes to those fields reach only pages created
     * afterwards.
     */
    private View createPage(int position) {
        MainAppPage page = pageMap.get(position);
        if (page != null) {
            return page;
        }

        page = new MainAppPage(getContext());
        page.configKey = configKey;
        page.tagId = tagId;
        page.cid = cid;
        page.keyword = keyword;
        page.newsType = newsType;
        page.setCallBack(callBack);
        page.selectApks = config.selectApks;
        page.update(getPage(position), position);
        pageMap.put(position, page);
        // Only the starting page is initialised here. The others wait for onPageSelected to call
        // initOnce.
        if (position == currentIndex) {
            page.initOnce();
        }
        return page;
    }

    public List<AppConfig.Page> getPages() {
        return pages;
    }

    /**
     * Runs callback at once when there are no tabs, or when every named icon and icon2 already has
     * a local file. Otherwise it queues each missing name once, even if several pages share it,
     * downloads them in onStart and runs callback from onFinish.
     */
    public void loadIcons(StoreUtils.FuncCallIntf callback) {
        if (config.pages.size() <= 1) {
            callback.run();
            return;
        }
        List urls = new ArrayList();
        String[] iconTags = new String[] {
            "icon", "icon2",
        };

        for (AppConfig.Page item : config.pages) {
            for (int n = 0; n < iconTags.length; ++n) {
                String tag = iconTags[n];
                if (!item.json.has(tag)) {
                    continue;
                }
                String icon = item.json.getString(tag, "");
                if (StringUtil.isEmpty(icon)) {
                    continue;
                }
                if (!urls.contains(icon) && !StoreUtils.getLocalFile(icon).exists()) {
                    urls.add(icon);
                }
            }
        }
        if (urls.isEmpty()) {
            callback.run();
            return;
        }

        StoreUtils.APICallIntf backIntf = new StoreUtils.APICallIntf() {
            @Override
            public void onStart() {
                StoreUtils.downloadFiles(urls);
            }

            @Override
            public void onFinish() {
                callback.run();
            }
        };
        StoreUtils.runApiCallFromView(this, backIntf);
    }

    public void setConfig(AppConfig appConfig) {
        // A config set directly has no key, so pages created afterwards get a null configKey.
        configKey = null;
        config = appConfig;
        // The new config takes effect only when loadIcons calls back into setupPages.
        loadIcons(new StoreUtils.FuncCallIntf() {
            @Override
            public void run() {
                setupPages();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // do nothing
    }

    /**
     * Parses the JSON into a new AppConfig. On a parse error the previous config is kept and
     * nothing is rebuilt. Unlike setConfig, this leaves configKey unchanged.
     */
    public void setConfigFromJson(JsonUtil json) {
        if (json == null) {
            return;
        }
        try {
            config = new AppConfig(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        loadIcons(new StoreUtils.FuncCallIntf() {
            @Override
            public void run() {
                setupPages();
            }
        });
    }

    /**
     * Opens the config stored under pageId, starting at its first page.
     */
    public void openPage(String pageId) {
        loadConfig(pageId, 0);
    }

    /**
     * Prefers a config that Constants already holds for pageId. Otherwise it requests one through
     * StoreAPI and reads Constants again when the call finishes; if there is still no config, or
     * it has no pages, the frame hides itself. currentIndex is set first so that setupPages starts
     * on that page.
     */
    public void loadConfig(String pageId, int index) {
        configKey = pageId;
        currentIndex = index;
        AppConfig appConfig = Constants.getAppConfig(pageId);
        if (appConfig != null && !appConfig.pages.isEmpty()) {
            config = appConfig;
            loadIcons(new StoreUtils.FuncCallIntf() {
                @Override
                public void run() {
                    setupPages();
                }
            });
            return;
        }

        StoreUtils.APICallIntf backIntf = new StoreUtils.APICallIntf() {
            @Override
            public void onStart() {
                StoreAPI.loadAppConfig(pageId);
            }

            @Override
            public void onFinish() {
                final AppConfig appConfig = Constants.getAppConfig(pageId);
                if (appConfig == null || appConfig.pages.isEmpty()) {
                    setVisibility(View.GONE);
                    return;
                }
                config = appConfig;
                loadIcons(new StoreUtils.FuncCallIntf() {
                    @Override
                    public void run() {
                        setupPages();
                    }
                });
            }
        };
        StoreUtils.runApiCallFromView(this, backIntf);
    }

    public AppElemBase findElementByIdAndType(String id, String type) {
        return findFirstElement(id, type, null);
    }

    /**
     * Asks findElements for at most one match and returns it, or null when nothing matches.
     */
    public AppElemBase findFirstElement(String id, String type, String tag) {
        List<AppElemBase> all = findElements(id, type, tag, 1);
        if (all.isEmpty()) {
            return null;
        }
        return all.get(0);
    }

    public AppElemBase findElementByTag(String tag) {
        return findFirstElement(null, null, tag);
    }

    public ViewGroup findElementViewByIdAndType(String id, String type) {
        return findElementView(id, type, null);
    }

    /**
     * Returns the matched element's view group, or null when nothing matches.
     */
    public ViewGroup findElementView(String id, String type, String tag) {
        AppElemBase elem = findFirstElement(id, type, tag);
        if (elem == null) {
            return null;
        }
        return elem.getViewGroup();
    }

    /**
     * Searches only pages already created, in HashMap iteration order, so the page that supplies a
     * match does not follow page position. remaining shrinks as matches accumulate: with limit 3
     * and 2 found on the first page, the next page is asked for 1. A limit of 0 skips the stop
     * check, so every page is searched. page.findElements takes type before id.
     */
    public List<AppElemBase> findElements(String id, String type, String tag, int limit) {
        List<AppElemBase> ret = new ArrayList<>();
        int remaining = limit;
        for (MainAppPage page : pageMap.values()) {
            ret.addAll(page.findElements(type, id, tag, remaining));
            if (limit == 0) {
                continue;
            }
            if (limit <= ret.size()) {
                break;
            }
            remaining = limit - ret.size();
        }
        return ret;
    }

    /**
     * Destroys the elements of every created page that is not paused, leaving paused pages
     * untouched. All pages stay in pageMap.
     */
    public void refreshPages() {
        for (MainAppPage page : pageMap.values()) {
            if (page.isPaused()) {
                continue;
            }
            page.destroyAll();
        }
    }

    /**
     * Reaches only pages created so far. Pages the pager has not yet instantiated are unaffected,
     * here and in resumeAllPages.
     */
    public void pauseAllPages() {
        for (MainAppPage page : pageMap.values()) {
            page.pauseAll();
        }
    }

    public void resumeAllPages() {
        for (MainAppPage page : pageMap.values()) {
            page.resumeAll();
        }
    }

    /**
     * Each page gets its copy of the callback when createPage builds it, so it must be set before
     * pages are created to reach them. The page-change listener reads the callback back from each
     * page.
     */
    public void setCallBack(MainAppPage.CallBack callBackIntf) {
        callBack = callBackIntf;
    }
    MainAppPage.CallBack callBack = null;

    public MainAppPage.CallBack getCallBack() {
        return callBack;
    }

}
