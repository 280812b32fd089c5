package com.lorvidor.ad;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.enneahedron.browser.R;
import com.enneahedron.browser.Start;
import com.enneahedron.stubs.StandIns;
import com.enneahedron.stubs.StoreServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.util.StaticVarUtil;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    /**
     * Up to 800 tries 25 ms apart, about 20 seconds in all, idling the main looper after each
     * sleep; the final assertTrue fails the test if cond never held.
     */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 800 && !cond.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    /**
     * cls may be a superclass of the view's class, because getDeclaredField only sees fields
     * declared in that exact class.
     */
    private static Object listener(Class<?> cls, Object view, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(view);
    }

    @Test
    public void listRefreshLoadMoreRetryAdsAndTap() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        Start.prepare(app);
        // The static app reference, the store init and the native ad position id are all set
        // before AdConfig.init runs.
        StaticVarUtil.initApp(app);
        StoreUtils.init("cno");
        app.getSharedPreferences("ad", Context.MODE_PRIVATE).edit().putString("GDTNativePosId", "native").commit();
        AdConfig.init(app);

        // The stand-in serves pages of 10; pages of 5 spread its 9 news items over two pages.
        JSONObject store = data();
        int pageSize = store.getInt("pageSize");
        store.put("pageSize", 5);
        try {
            showCategory();
        } finally {
            store.put("pageSize", pageSize);
        }
    }

    private static JSONObject data() throws Exception {
        // StoreServer.data is not public and is static, so it is called by reflection with a null
        // receiver.
        Method data = StoreServer.class.getDeclaredMethod("data");
        data.setAccessible(true);
        return (JSONObject) data.invoke(null);
    }

    private void showCategory() throws Exception {
        // A bare FragmentActivity hosts the fragment, and commitNow adds it synchronously so that
        // getView works on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CategoryFragment fragment = new CategoryFragment().withArguments(Arrays.asList("news", "资讯"));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        PullToRefreshListView pullView = fragment.getView().findViewById(R.id.rv_category_content);
        ListView list = pullView.getRefreshableView();
        // The pull header makes the list wrap its adapter in a HeaderViewListAdapter. Counts are
        // read from the wrapped CategoryAdapter, which does not include the header.
        CategoryAdapter adapter = (CategoryAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        // First page, newest first, with an ad in every fifth row.
        waitFor(() -> adapter.getCount() == 5);
        assertEquals("资讯标题 5", ((CategoryItem) adapter.getItem(0)).getTitle());
        // Row 4 is the fifth row. Its third child only becomes the ad view once the ad arrives, so
        // the test waits for it instead of asserting.
        waitFor(() -> ((ViewGroup) adapter.getView(4, null, list)).getChildAt(2) instanceof NativeExpressADView);

        ((PullToRefreshBase.OnLastItemVisibleListener) listener(PullToRefreshListView.class, pullView, "onLastItemVisibleListener")).onLastItemVisible();
        waitFor(() -> adapter.getCount() == 9);
        assertEquals("资讯标题 9", ((CategoryItem) adapter.getItem(0)).getTitle());

        ((PullToRefreshBase.OnRefreshListener) listener(PullToRefreshBase.class, pullView, "onRefreshListener")).onRefresh(pullView);
        waitFor(() -> adapter.getCount() == 5);

        // A pull whose load fails ends the refresh: the header goes and the list stays.
        JSONObject store = data();
        // Without the news entry in the store, the next load fails; the entry is restored in
        // finally.
        Object news = store.remove("news");
        View header = (View) listener(PullToRefreshBase.class, pullView, "headerText");
        // Down at y 0, moves to 300 and then 600, up at 600, all at x 10: a 600-pixel downward
        // pull that starts a refresh and shows the header at once.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}})
            pullView.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        assertEquals(View.VISIBLE, header.getVisibility());
        try {
            waitFor(() -> header.getVisibility() == View.GONE);
        } finally {
            store.put("news", news);
        }
        // The failed refresh keeps the five items already loaded.
        assertEquals(5, adapter.getCount());

        // Retry: without network the panel stays, with it the list loads again.
        View loadAgain = fragment.getView().findViewById(R.id.ll_load_again);
        // The current network info is saved so it can be restored; setting it to null makes the
        // retry find no network, so the panel stays visible.
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        fragment.getView().findViewById(R.id.btn_load_again).performClick();
        assertEquals(View.VISIBLE, loadAgain.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        fragment.getView().findViewById(R.id.btn_load_again).performClick();
        waitFor(() -> loadAgain.getVisibility() == View.GONE);

        // A tap (position 0 is the pull header) opens the item in storelib's web view.
        list.performItemClick(null, 1, 1);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(5, web.getIntExtra("activity", -1));
        assertEquals(((CategoryItem) adapter.getItem(0)).getUrl(), web.getStringExtra("url"));
    }
}
