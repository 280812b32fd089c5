/*
 * Checks AdPageUtil's timed page switch. After saveConfig, showAdPage opens either the page asked
 * for or the alternate named in its "hours,altPage" entry. The frame's openPage override only
 * records the id it was given, so no page is built.
 */
package com.lorvidor.storelib;

import android.app.Activity;
import android.app.Application;

import com.lorvidor.storelib.ad.AdPageUtil;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.util.SPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** S10: a page configured as "hours,altPage" shows altPage once that many hours have passed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdPageTest extends StoreTestBase {
    @Test
    public void pageSwitchesAfterItsHours() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> shown = new ArrayList<>();
        MainAppFrame frame = new MainAppFrame(activity) {
            @Override
            public void openPage(String pageId) {
                shown.add(pageId);
            }
        };
        // With 2 hours, the first two calls come before the switch is due, and both open
        // all_splash itself.
        AdPageUtil.saveConfig(new JSONObject("{\"all_splash\":\"2,all_splash_b\"}"));
        AdPageUtil.showAdPage(frame, "all_splash");
        AdPageUtil.showAdPage(frame, "all_splash");
        // Setting this key to one millisecond ago is enough for the next call to open
        // all_splash_b.
        SPUtil.putLong("ad_page_change_all_splash", System.currentTimeMillis() - 1);
        AdPageUtil.showAdPage(frame, "all_splash");
        assertEquals(List.of("all_splash", "all_splash", "all_splash_b"), shown);

        // hours that are not a whole number: the page itself shows
        shown.clear();
        // An entry of 1.5 hours leaves showAdPage opening "home" itself.
        AdPageUtil.saveConfig(new JSONObject("{\"home\":\"1.5,home_b\"}"));
        AdPageUtil.showAdPage(frame, "home");
        assertEquals(List.of("home"), shown);
    }
}
