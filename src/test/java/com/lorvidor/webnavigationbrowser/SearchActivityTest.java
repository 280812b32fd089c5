/*
 * Drives SearchActivity against a running BrowserActivity, which is set up the way the splash
 * leaves the store. It checks suggestions from SearchHistory with a final delete row and the
 * engine popup's effect on GeneralSearchUrl. It also checks how Go passes text to the main
 * screen's web view. openedUrl reads the private url field of the fragment tagged WEBVIEWFRAGMENT.
 * So each navigation check must idle the main looper first, letting the hand-over run.
 */
package com.lorvidor.webnavigationbrowser;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.enneahedron.browser.R;
import com.enneahedron.stubs.StandIns;
import com.lorvidor.ad.AdConfig;
import com.lorvidor.browser.BrowserActivity;
import com.lorvidor.browser.fragment.WebviewFragment;
import com.lorvidor.browser.op.BrowserUIIntf;
import com.lorvidor.storelib.StoreSetup;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.util.StaticVarUtil;
import com.lorvidor.webnavigationbrowser.db.SearchHistory;
import com.lorvidor.webnavigationbrowser.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Opens the engine popup from WhatSearch and clicks the radio button with the given id. The
     * button is looked up in the latest popup window shown, so this must directly follow the click
     * that opened it.
     */
    private RadioButton chooseEngine(SearchActivity activity, int id) {
        activity.findViewById(R.id.WhatSearch).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RadioButton button = popup.getContentView().findViewById(id);
        button.performClick();
        return button;
    }

    @Test
    public void searchesWithHistoryEngineAndClearing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.start();
        // The store set up as the program's splash leaves it for the main screen.
        StaticVarUtil.initApp(app);
        StoreUtils.init("basic,basic");
        StoreSetup.setStoreUI(new BrowserUIIntf());
        BrowserActivity main = Robolectric.setupActivity(BrowserActivity.class);
        SearchHistory history = new SearchHistory(app);
        // History is added as android, bird, apple. Typing a yields the matches newest first,
        // apple then android, and bird is left out. The delete row is then appended, making 3
        // rows.
        history.addHistory("android");
        history.addHistory("bird");
        history.addHistory("apple");

        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        AutoCompleteTextView urlText = activity.findViewById(R.id.GoUrlText);
        urlText.setText("a");
        ListAdapter suggestions = urlText.getAdapter();
        assertEquals(3, suggestions.getCount());
        assertEquals(Arrays.asList("apple", "android", "删除搜索记录"),
                Arrays.asList(suggestions.getItem(0), suggestions.getItem(1), suggestions.getItem(2)));

        chooseEngine(activity, R.id.search_bt_pop2);
        // Picking an engine writes its search URL to GeneralSearchUrl at once.
        assertEquals(AdConfig.getBaiduSearchUrl(), PrefUtil.getString("GeneralSearchUrl", null));
        RadioButton toutiao = chooseEngine(activity, R.id.search_bt_pop1);
        assertTrue(toutiao.isChecked());
        assertEquals(AdConfig.getToutiaoSearchUrl(), PrefUtil.getString("GeneralSearchUrl", null));

        // The last row clears the history.
        View deleteRow = suggestions.getView(2, null, null);
        // The listener is called directly with a null parent and position and id 2, the delete
        // row's place.
        urlText.getOnItemClickListener().onItemClick(null, deleteRow, 2, 2);
        assertEquals(0, history.getHistory(10, null).size());

        // Go hands the text to the main screen, which opens an address, given http://, in a web view.
        urlText.setText("home.example/");
        activity.findViewById(R.id.GoBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://home.example/", openedUrl(main));
        assertEquals(Arrays.asList("home.example/"), history.getHistory(10, null));
        assertTrue(activity.isFinishing());

        // Words go to the chosen engine's search URL.
        SearchActivity words = Robolectric.setupActivity(SearchActivity.class);
        chooseEngine(words, R.id.search_bt_pop2);
        ((AutoCompleteTextView) words.findViewById(R.id.GoUrlText)).setText("天气预报");
        words.findViewById(R.id.GoBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen engine's URL has the percent-escaped UTF-8 bytes of the four characters
        // appended directly.
        assertEquals(AdConfig.getBaiduSearchUrl() + "%E5%A4%A9%E6%B0%94%E9%A2%84%E6%8A%A5", openedUrl(main));
    }

    /** The URL of the newest web page on the main screen. */
    private static Object openedUrl(BrowserActivity main) throws Exception {
        Field url = WebviewFragment.class.getDeclaredField("url");
        url.setAccessible(true);
        // If no fragment carries the tag, get is passed null for an instance field and throws
        // NullPointerException.
        return url.get(main.getSupportFragmentManager().findFragmentByTag("WEBVIEWFRAGMENT"));
    }
}
