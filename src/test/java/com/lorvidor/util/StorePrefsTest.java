/*
 * Round-trips values through SPUtil's named and default preference stores. BSPObj writes the
 * browser's no-trace flag and favourites into the browser store, and the test reads them back
 * through both SPUtil.getInstance and SPUtil.openStore. The default store test shows that
 * initAppWithFlag reloads the saved OAID into StaticVarUtil. It also shows that JSON objects and
 * longs come back as written.
 */
package com.lorvidor.util;

import static org.junit.Assert.*;

import com.lorvidor.browser.myutil.BSPObj;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StorePrefsTest {

    @Before
    public void setUp() {
        StaticVarUtil.initAppWithFlag(RuntimeEnvironment.getApplication(), true);
    }

    // the browser's favourites and settings live in the "browser" store, which list pages read by name
    @Test
    public void browserStoreRoundTrip() throws Exception {
        BSPObj.setNoTrace(true);
        assertTrue(BSPObj.isNoTrace());
        // A favourite is stored as an object whose address sits under next.url, as the reads below
        // show.
        BSPObj.addFavorite("Title", "http://home.example/", null);
        // The key must be spelled exactly faverites, as BSPObj writes it, or the read finds
        // nothing.
        JSONArray favs = SPUtil.getInstance("browser").getJSONArray("faverites", null);
        assertEquals(1, favs.length());
        assertEquals("http://home.example/", favs.getJSONObject(0).getJSONObject("next").getString("url"));
        // A removal through BSPObj.getPrefs is seen by openStore, so both handles reach the same
        // browser store.
        BSPObj.getPrefs().remove("faverites");
        assertEquals(0, SPUtil.openStore("browser").getJsonArray("faverites", new JSONArray()).length());
    }

    // the default store keeps the OAID across starts and JSON values for the ad config
    @Test
    public void defaultStoreRoundTrip() throws Exception {
        SPUtil.putString("OAIDFLAG", "oaid-1");
        // With the cached OAID cleared, the value after initialisation can only have come from the
        // stored OAIDFLAG entry.
        StaticVarUtil.oaidCache = null;
        StaticVarUtil.initAppWithFlag(RuntimeEnvironment.getApplication(), true);
        assertEquals("oaid-1", StaticVarUtil.oaidCache);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), StaticVarUtil.packageName);

        // An absent key yields the given default of null, before anything is stored under it.
        assertNull(SPUtil.getJsonObject("ad_page_change", null));
        SPUtil.putJsonObject("ad_page_change", new JSONObject("{\"change\":2}"));
        assertEquals(2, SPUtil.getJsonObject("ad_page_change", null).getInt("change"));
        SPUtil.putLong("expire", 5L);
        assertEquals(5L, SPUtil.getLong("expire", -1L));
    }
}
