/*
 * Builds pages from JSON configs placed in Constants.pages under "pagetest" and loaded into a
 * MainAppFrame that is set as an AppCompatActivity's content. It then checks each element type's
 * rows, taps and lifecycle. The callback set in openActivity counts onLoadFinished calls in loads,
 * which open() waits on, and records onCommand calls in commands; tests that need onLog or onQuery
 * replace it. row() lays out a RecyclerView so a position has a view holder, and nextStarted()
 * pops the intent a tap started. The configs use single-quoted JSON, which org.json accepts.
 */
package com.lorvidor.storelib.page;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.enneahedron.stubs.StoreServer;
import com.google.android.material.tabs.TabLayout;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreTestBase;
import com.lorvidor.storelib.ad.AdSdkUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.lorvidor.storelib.model.AppInfo;
import com.lorvidor.storelib.page.e.AppListView;
import com.lorvidor.storelib.page.e.AppWebView;
import com.lorvidor.storelib.page.e.DataListView;
import com.lorvidor.storelib.page.e.SetupListView;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib.page.view.DownAppButton;
import com.lorvidor.storelib.page.view.DownFileButton;
import com.lorvidor.storelib.util.Constants;
import com.lorvidor.storelib.util.DownloadFile;
import com.lorvidor.storelib.widget.recyclerview.BaseRecyclerAdapter;
import com.lorvidor.util.DensityUtil;
import com.lorvidor.util.SPUtil;
import com.lorvidor.util.StaticVarUtil;
import com.talvevik.adsdk.XCAdConfig;
import com.talvevik.adsdk.XCAdSdk;

import selvidor.AppContext;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pages built from JSON configs through MainAppFrame, as the browser's fragments host them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainAppFrameTest extends StoreTestBase {
    AppCompatActivity activity;
    MainAppFrame frame;
    /**
     * Holds what the callbacks report: "setupClick:setup_clear" from onCommand, or only the tag
     * from onLog in the ad tests.
     */
    final List<String> commands = new ArrayList<>();
    /**
     * A test that reloads the frame sets this back to 0, so open()'s wait cannot be met by the
     * earlier load.
     */
    int loads;

    @Before
    public void openActivity() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        frame = new MainAppFrame(activity);
        activity.setContentView(frame);
        // Only these two methods are overridden, so the other CallBack methods have bodies of
        // their own.
        frame.setCallBack(new MainAppPage.CallBack() {
            @Override
            public void onLoadFinished(boolean ok) {
                loads++;
            }

            @Override
            public Object onCommand(String cmd, Object data1, Map data2) {
                commands.add(cmd + ":" + data2.get("tag"));
                return null;
            }
        });
    }

    /**
     * Returns once a load has finished, so the page's elements can be looked up right after it.
     */
    void open(String config, int index) throws Exception {
        Constants.pages.put("pagetest", new JSONObject(config));
        frame.loadConfig("pagetest", index);
        waitFor(() -> loads > 0);
    }

    /**
     * Accepts a RecyclerView or a view whose first child is one. Scrolling, measuring at exactly
     * 480 px wide and at most 4000 px high, and then laying out makes the list bind holders around
     * position. Only then can findViewHolderForAdapterPosition return the row, and it returns null
     * for a row outside what fits.
     */
    static View row(View view, int position) {
        RecyclerView list = view instanceof RecyclerView ? (RecyclerView) view : (RecyclerView) ((ViewGroup) view).getChildAt(0);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Pops the next started intent, so consecutive taps each read their own intent.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pageConfigBuildsItsElementsAndTheirTapsAct() throws Exception {
        // Two favourites are stored before the page opens, for the favs data list to read from the
        // "favs" store under "list".
        SPUtil.openStore("favs").putJsonArray("list", new JSONArray()
                .put(new JSONObject().put("uniqueKey", "a").put("title", "A"))
                .put(new JSONObject().put("uniqueKey", "b").put("title", "B")));
        // An element without 'end':true, such as the scrollview or favs, takes the elements after
        // it as children until a {'type':'end'}, so the head layout becomes the header row of
        // favs. Of the banner items, the second has no image and the third gives its image as
        // 'src'.
        open("{'name':'t','page':["
                + "{'type':'scrollview'},"
                + "{'type':'applist','id':'apps','tagId':1,'server':true,'maxNum':3,'end':true},"
                + "{'type':'newslist','id':'news','newsType':'news','end':true},"
                + "{'type':'datalist','id':'favs','SPName':'favs','keyName':'list'},"
                + "{'type':'layout','text':'head','end':true},{'type':'end'},"
                + "{'type':'banner','id':'banner','items':[{'imgUrl':'http://static.updates.example/static/banners/1.png','url':'http://home.example/b1'},"
                + "{'message':'no image','url':'http://home.example/none'},{'src':'http://static.updates.example/static/banners/2.png','url':'http://home.example/b2'}]},"
                + "{'type':'appicons','id':'icons','tagId':1,'server':true,'maxNum':4},{'type':'datalist','id':'links','tagId':1,'end':true},"
                + "{'type':'menuicons','id':'menu','items':[{'name':'m1','src':'http://static.updates.example/static/icons/cat1.png','url':'http://home.example/m1'}]},"
                + "{'type':'image','id':'img','src':'http://static.updates.example/static/banners/3.png','url':'http://home.example/img'},"
                + "{'type':'webview','id':'webview','url':'http://home.example/','height':100},"
                + "{'type':'setup','id':'setup','items':[{'type':'group','name':'G'},{'name':'清理','tag':'setup_clear','click':true},{'name':'开关','tag':'setup_switch','switch':'on'}]},"
                + "{'type':'grouplist','id':'groups','height':120,'items':[{'type':'group','name':'G1'},{'name':'a'},{'type':'Group','name':'G2'},{'name':'b'}]},"
                + "{'type':'frame','id':'inner','page':[{'type':'layout','text':'inner page','end':true}]},"
                + "{'type':'progress','id':'pb'},"
                + "{'type':'end'}]}", 0);

        // app list: rows from the store, a tap opens the app's detail, the button starts its download
        AppListView apps = (AppListView) frame.findElementByIdAndType("apps", "applist");
        // maxNum 3 caps the rows at 3.
        assertEquals(3, ((RecyclerView) apps.getViewGroup()).getAdapter().getItemCount());
        View appRow = row(apps.getViewGroup(), 0);
        // The adapter's items are app ids, which are resolved through AppInfo.getById.
        AppInfo app = AppInfo.getById((Integer) ((BaseRecyclerAdapter) ((RecyclerView) apps.getViewGroup()).getAdapter()).getItem(0));
        assertEquals(app.appName, ((TextView) appRow.findViewById(R.id.app_name)).getText().toString());
        appRow.performClick();
        assertEquals(app.apkName, nextStarted().getExtras().getString("apkName"));
        appRow.findViewById(R.id.app_button).performClick();
        // The server receiving step 2 for this package confirms the download began.
        waitFor(() -> StoreServer.reports.containsKey(app.apkName + ":2"));

        // news list: a tap opens the article
        row(frame.findElementViewByIdAndType("news", "newslist"), 0).performClick();
        assertEquals("http://home.example/news/1.html", nextStarted().getExtras().getString("url"));

        // data list behind a header row: edit mode, check one, delete it from the store
        DataListView favs = (DataListView) frame.findElementByIdAndType("favs", "datalist");
        favs.setEditMode(true);
        // Position 0 is the head row, so the checkbox at 1 belongs to the first stored entry
        // shown.
        row(favs.getViewGroup(), 1).findViewById(R.id.checkbox).performClick();
        assertEquals(1, favs.countChecked());
        favs.deleteChecked();
        // One of the two stored entries remains after the checked one is deleted.
        assertEquals(1, SPUtil.openStore("favs").getJsonArray("list", null).length());
        favs.toggleAllChecked();
        // Nothing is checked after the delete, so toggling all checks the one row left.
        assertEquals(1, favs.countChecked());

        // banner: the tap on the second shown image opens that item's url
        row(frame.findElementViewByIdAndType("banner", "banner"), 1).findViewById(R.id.iv_item).performClick();
        // Row 1 belongs to the third item, since the item without an image gets no row.
        assertEquals("http://home.example/b2", nextStarted().getExtras().getString("url"));

        // image and menu icon taps hand their JSON to the store UI, which opens the url
        ((ViewGroup) frame.findElementViewByIdAndType("img", "image")).getChildAt(0).performClick();
        assertEquals("http://home.example/img", nextStarted().getExtras().getString("url"));
        row(frame.findElementViewByIdAndType("menu", "menuicons"), 0).performClick();
        assertEquals("http://home.example/m1", nextStarted().getExtras().getString("url"));
        RecyclerView icons = (RecyclerView) frame.findElementViewByIdAndType("icons", "appicons");
        assertEquals(4, icons.getAdapter().getItemCount());
        // the linear row shows its icons side by side
        row(icons, 0);
        // getChildCount counts laid-out views, so 4 means all four icons fit across the 480 px
        // width in one pass.
        assertEquals(4, icons.getChildCount());
        // server data list: a tap on a row opens what it names
        row(frame.findElementViewByIdAndType("links", "datalist"), 0).performClick();
        // The links list has no SPName; its rows come from the server for tagId 1.
        assertEquals("http://home.example/", nextStarted().getExtras().getString("url"));

        AppWebView web = (AppWebView) frame.findElementByIdAndType("webview", "webview");
        // The web view loads its configured url as the page is built, without a tap.
        assertEquals("http://home.example/", shadowOf(web.webView).getLastLoadedUrl());

        // setup rows: a tagged row with click and a switch send setupClick with their tag
        SetupListView setup = (SetupListView) frame.findElementByIdAndType("setup", null);
        // The null type above still finds setup by its id. Tapping the clear row and toggling the
        // switch each send onCommand, in tap order.
        setup.findItemByTag("setup_clear").performClick();
        ((View) setup.findItemByTag("setup_switch").findViewById(R.id.setupitem_switch)).performClick();
        assertEquals("[setupClick:setup_clear, setupClick:setup_switch]", commands.toString());

        ExpandableListView groups = (ExpandableListView) frame.findElementViewByIdAndType("groups", "grouplist");
        // Both 'group' and 'Group' start a group, which gives two groups; G2 holds only b.
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(1));
        // The configured height of 120 is in dp and is converted through DensityUtil.
        assertEquals(DensityUtil.dpToPx(120), groups.getLayoutParams().height);
        // recycled group and child rows show their own names
        ExpandableListAdapter groupsAdapter = groups.getExpandableListAdapter();
        View recycled = groupsAdapter.getGroupView(0, false, null, groups);
        // The view built for group 0 is passed in as convertView for group 1, and it must show G2,
        // so a reused row gets rebound.
        assertEquals("G2", ((TextView) groupsAdapter.getGroupView(1, false, recycled, groups)).getText().toString());
        recycled = groupsAdapter.getChildView(0, 0, false, null, groups);
        // Child rows work the same way: G1's child view, reused for G2's child, must show b.
        assertEquals("b", ((TextView) groupsAdapter.getChildView(1, 0, false, recycled, groups)).getText().toString());

        MainAppFrame inner = (MainAppFrame) frame.findElementViewByIdAndType("inner", "frame");
        // The frame element builds its own MainAppFrame from its 'page', and a null id finds its
        // layout by type alone.
        assertNotNull(inner.findElementByIdAndType(null, "layout"));
        assertNotNull(frame.findElementByIdAndType("pb", "progress"));

        // the web view is paused and resumed with its page
        frame.pauseAllPages();
        // Pausing the frame reaches the web view's onPause without calling onResume;
        // resumeAllPages then calls onResume.
        assertTrue(shadowOf(web.webView).wasOnPauseCalled());
        assertFalse(shadowOf(web.webView).wasOnResumeCalled());
        frame.resumeAllPages();
        assertTrue(shadowOf(web.webView).wasOnResumeCalled());
    }

    @Test
    public void aSecondConfigReplacesThePagesAndTabsOfTheFirst() throws Exception {
        // With 'tabs' set on page A, the tab bar lists both pages, each with its icon and name.
        String config = "{'pages':[{'name':'A','tabs':true,'icon':'http://static.updates.example/static/icons/cat1.png','page':[{'type':'layout','id':'a','text':'A','end':true}]},"
                + "{'name':'B','page':[{'type':'layout','text':'B','end':true}]}]}";
        open(config, 0);
        // Keeps tab 0's icon drawable, so the reload can be shown to replace it.
        Object icon = ((ImageView) ((ViewGroup) ((TabLayout) frame.findViewById(R.id.tabs)).getTabAt(0).getCustomView()).getChildAt(0)).getDrawable();
        loads = 0;
        // Replacing "'A'" changes both the name and the text of page A to C, and cat1 becomes cat2
        // in the icon url.
        open(config.replace("'A'", "'C'").replace("cat1", "cat2"), 0);
        // The result is two pages, not four, because the second config replaces the first.
        assertEquals(2, frame.getPages().size());
        TabLayout tabs = frame.findViewById(R.id.tabs);
        assertEquals("C", ((TextView) ((ViewGroup) tabs.getTabAt(0).getCustomView()).getChildAt(1)).getText().toString());
        assertNotSame(icon, ((ImageView) ((ViewGroup) tabs.getTabAt(0).getCustomView()).getChildAt(0)).getDrawable());
        // The element with id "a" is now the one from the new config.
        assertEquals("C", frame.findElementByIdAndType("a", "layout").data.getString("text"));
    }

    @Test
    public void aViewlessContainerKeepsItsChildrenInTheContainerAroundIt() throws Exception {
        // The factory returns null for every type except "hiddenbox", which leaves those types to
        // the built-in elements.
        AppPage.getInstance().addElement((page, type, json) -> !type.equals("hiddenbox") ? null : new AppElemBase(page, type, json) {
            @Override
            public boolean hasView() {
                return false;
            }

            @Override
            public boolean hasMoreData() {
                return true;
            }
        });
        // Here outer opens, hiddenbox opens inside it and holds in, the first end closes
        // hiddenbox, after sits in outer, and the last end closes outer. Because hiddenbox has no
        // view, in is still parented to outer.
        open("{'name':'t','page':[{'type':'layout','id':'outer'},{'type':'hiddenbox'},{'type':'layout','id':'in','end':true},{'type':'end'},"
                + "{'type':'layout','id':'after','end':true},{'type':'end'}]}", 0);
        AppElemBase outer = frame.findElementByIdAndType("outer", "layout");
        assertEquals(outer, frame.findElementByIdAndType("in", "layout").parent);
        assertEquals(outer, frame.findElementByIdAndType("after", "layout").parent);
    }

    @Test
    public void menuIconHeightIsInDpLikeItsWidth() throws Exception {
        // At density 2, 20 dp and 30 dp become 40 px and 60 px, so the height must be converted
        // just like the width.
        DensityUtil.density = 2;
        try {
            open("{'name':'t','page':[{'type':'menuicons','id':'menu','items':[{'name':'m','imgWidth':20,'imgHeight':30}]}]}", 0);
            View icon = row(frame.findElementViewByIdAndType("menu", "menuicons"), 0).findViewById(R.id.menu_icon);
            assertEquals(40, icon.getLayoutParams().width);
            assertEquals(60, icon.getLayoutParams().height);
        } finally {
            // The density is restored in finally, so a failure here does not leave 2 behind for
            // the tests that follow.
            DensityUtil.density = -1;
        }
    }

    @Test
    public void downloadButtonsBuiltInCodeShowTheirState() {
        // These buttons are made in code, not from a layout. They must still show the download
        // label when bound to a file of size 100, or when given status 0 with null data.
        DownFileButton button = new DownFileButton(activity);
        button.bindFile(new DownloadFile("http://home.example/f.bin", "f.bin", 100));
        assertEquals("下载", button.getText().toString());
        DownAppButton appButton = new DownAppButton(activity);
        appButton.onStatusChanged(0, null);
        assertEquals("下载", appButton.getText().toString());
    }

    @Test
    public void tabsFromPageZeroPagesLoadWhenShownAndLoadMoreFetchesTheNextPage() throws Exception {
        // Page A has tabs; page B holds a refresh element with the applist 'all' inside it.
        open("{'pages':[{'name':'A','tabs':true,'page':[{'type':'layout','id':'a','text':'A','end':true}]},"
                + "{'name':'B','page':[{'type':'refresh','id':'r'},{'type':'applist','id':'all','end':true},{'type':'end'}]}]}", 0);
        TabLayout tabs = frame.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("B", ((TextView) ((ViewGroup) tabs.getTabAt(1).getCustomView()).getChildAt(1)).getText().toString());
        // The tabs go into the TabLayout, and no tabSegment view is made.
        assertNull(frame.findViewById(R.id.tabSegment));
        RecyclerView all = (RecyclerView) frame.findElementViewByIdAndType("all", "applist");
        // Page B's list exists but is empty, because its data loads only when its tab is shown.
        assertEquals(0, all.getAdapter().getItemCount());

        tabs.getTabAt(1).select();
        // The first load was page A, so loads above 1 means page B has loaded too.
        waitFor(() -> loads > 1);
        assertEquals(10, all.getAdapter().getItemCount());
        ((SmartRefreshLayout) frame.findElementViewByIdAndType("r", "refresh")).autoLoadMore(0);
        // autoLoadMore fetches the next page, which takes the list from 10 rows to 12.
        waitFor(() -> all.getAdapter().getItemCount() == 12);

        // a config with one page loads it whatever index it is opened at
        loads = 0;
        // This frame is never set as content. A one-page config opened at index 1 still loads, and
        // maxNum 2 gives two icons.
        frame = new MainAppFrame(activity);
        frame.setCallBack(new MainAppPage.CallBack() {
            @Override
            public void onLoadFinished(boolean ok) {
                loads++;
            }
        });
        open("{'name':'one','page':[{'type':'appicons','id':'icons','tagId':1,'server':true,'maxNum':2}]}", 1);
        assertEquals(2, ((RecyclerView) frame.findElementViewByIdAndType("icons", "appicons")).getAdapter().getItemCount());
    }

    @Test
    public void adElementsShowTheirAdOrFallThroughOnFailure() throws Exception {
        // AppContext.context is cleared before XCAdSdk.init, so the SDK starts fresh for this
        // test.
        AppContext.context = null;
        XCAdSdk.init(RuntimeEnvironment.getApplication(), new XCAdConfig.Builder().setAppId("app").setAppName("browser").setAppKey(StaticVarUtil.channel).build());
        // This callback keeps the onLog tags in commands, which is where the reward is looked for.
        frame.setCallBack(new MainAppPage.CallBack() {
            @Override
            public void onLoadFinished(boolean ok) {
                loads++;
            }

            @Override
            public void onLog(String message, String tag) {
                commands.add(tag);
            }
        });
        // The banner falls from a codeless gdt entry to gdt 2001, and the video falls from a
        // codeless csj entry to gdt 3001.
        open("{'name':'ads','page':["
                + "{'type':'adbanner','id':'banner','codeId':'gdt:;gdt:2001','adName':'b','height':60},"
                + "{'type':'advideo','id':'video','codeId':'csj:;gdt:3001','adName':'v'},"
                + "{'type':'end'}]}", 0);
        ViewGroup banner = frame.findElementViewByIdAndType("banner", "adbanner");
        // The banner counts as shown once it is VISIBLE and holds a child view.
        waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.getChildCount() > 0);
        // the reward video: csj has no code, gdt shows it; closing it grants the reward
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> commands.contains("rewardVideoArrive"));
    }

    @Test
    public void interstitialSplashAndShortVideoElementsShowOrFallThrough() throws Exception {
        AppContext.context = null;
        XCAdSdk.init(RuntimeEnvironment.getApplication(), new XCAdConfig.Builder().setAppId("app").setAppName("browser").setAppKey(StaticVarUtil.channel).build());
        KsAdSDK.init(RuntimeEnvironment.getApplication(), new SdkConfig.Builder().appId("1").build());
        AdSdkUtil.setCsjSdkReady(true);
        // The ad elements get their activity by asking the callback with "getActivity"; every
        // other query gets null.
        frame.setCallBack(new MainAppPage.CallBack() {
            @Override
            public void onLoadFinished(boolean ok) {
                loads++;
            }

            @Override
            public Object onQuery(String query, JSONObject json, String tag) {
                return query.equals("getActivity") ? activity : null;
            }

            @Override
            public void onLog(String message, String tag) {
                commands.add(tag);
            }
        });
        // The splash falls from gdt to csj 901, adinter from ks to gdt 1 and adinter2 from gdt to
        // csj 1, while the short video comes from ks with kscode 1.
        open("{'name':'ads','page':["
                + "{'type':'adsplash','id':'splash','codeId':'gdt:;csj:901','adName':'s'},"
                + "{'type':'adinter','codeId':'ks:;gdt:1','adName':'i','gap':'k,1,0'},"
                + "{'type':'adinter2','codeId':'gdt:;csj:1','adName':'i2'},"
                + "{'type':'adshortvideo','id':'sv','src':'ks','kscode':1},"
                + "{'type':'end'}]}", 0);
        // the splash: gdt has no code, csj shows it
        waitFor(() -> commands.contains("splashAdShow"));
        ViewGroup shortVideo = frame.findElementViewByIdAndType("sv", "adshortvideo");
        waitFor(() -> shortVideo.getVisibility() == View.VISIBLE && shortVideo.getChildCount() > 0);
        // the two interstitials: the polling one falls from ks to gdt, the lifecycle one from gdt to csj
        waitFor(() -> {
            String events = RuntimeEnvironment.getApplication().getSharedPreferences("com.talvevik.dsp", 0).getString("events", "");
            // Each show is recorded with its element's adName, as in "AD:gdt:INTER:i:SHOW", so i
            // and i2 tell the two interstitials apart.
            return events.contains("AD:gdt:INTER:i:SHOW") && events.contains("AD:csj:INTER:i2:SHOW");
        });
        // once that splash is gone, a page that holds another still loads its ad
        frame.findElementByIdAndType("splash", "adsplash").onDestroy();
        // Clearing commands means the wait below can pass only on the second page's splashAdShow.
        commands.clear();
        MainAppPage.CallBack callBack = frame.getCallBack();
        // The new frame reuses the old callback and replaces the old frame as the activity's
        // content.
        frame = new MainAppFrame(activity);
        activity.setContentView(frame);
        frame.setCallBack(callBack);
        // Its only entry is csj 901, so no fall-through is involved.
        open("{'name':'ads2','page':[{'type':'adsplash','codeId':'csj:901','adName':'s2'}]}", 0);
        waitFor(() -> commands.contains("splashAdShow"));
    }

    @Test
    public void dataListAdRowShowsAnExpressAdAndItsDislikeRemovesTheRow() throws Exception {
        AppContext.context = null;
        XCAdSdk.init(RuntimeEnvironment.getApplication(), new XCAdConfig.Builder().setAppId("app").setAppName("browser").setAppKey(StaticVarUtil.channel).build());
        XCAdSdk.setChannelId("channel1");
        // The entry with dType 4 sits between A and B. With adName, adsize and codeId set on the
        // list, that entry becomes the ad row.
        SPUtil.openStore("feed").putJsonArray("list", new JSONArray()
                .put(new JSONObject().put("uniqueKey", "a").put("title", "A"))
                .put(new JSONObject().put("dType", 4))
                .put(new JSONObject().put("uniqueKey", "b").put("title", "B")));
        open("{'name':'feed','page':[{'type':'datalist','id':'feed','SPName':'feed','keyName':'list',"
                + "'adName':'f','adsize':'90','codeId':'gdt:;xc:feed'},{'type':'layout','text':'head','end':true},{'type':'end'}]}", 0);
        RecyclerView list = (RecyclerView) frame.findElementViewByIdAndType("feed", "datalist");
        // gdt has no code, xc fills the ad row
        waitFor(() -> ((ViewGroup) row(list, 2)).getChildCount() > 0);
        // rows come newest first behind the header (head, B, ad, A); the ad's close icon (last on its root) asks why, a reason removes the row
        ViewGroup root = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) row(list, 2)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(com.talvevik.adsdk.R.id.my_list);
        // performItemClick needs a row view, so the adapter's view for reason 0 is made and passed
        // in with position 0.
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        // Four rows become three once the ad row is removed.
        assertEquals(3, list.getAdapter().getItemCount());
        // A moves up into position 2, where the ad was.
        assertEquals("A", ((TextView) row(list, 2).findViewById(R.id.dataitem_title)).getText().toString());
    }
}
