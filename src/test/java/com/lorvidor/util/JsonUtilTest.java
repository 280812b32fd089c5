/*
 * Reads values through JsonUtil from a server-style object. getString gives null for an absent
 * key, while optString gives the empty string or the caller's default. getJson and getList reach
 * nested objects and arrays, and has accepts key expressions joined by | and &. The second test
 * writes values with putX and reads them back under their original casing, which works only while
 * the wrapper is lenient.
 */
package com.lorvidor.util;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonUtilTest {

    // page configs come from the server in camelCase; absent keys give the caller's default
    @Test
    public void readsServerJsonWithDefaults() throws Exception {
        JsonUtil j = new JsonUtil(new JSONObject("{\"pageName\":\"home\",\"count\":3,\"next\":{\"url\":\"u\"},\"items\":[{\"a\":1},2]}"));
        assertEquals("home", j.getString("pageName"));
        assertNull(j.getString("title"));
        assertEquals("", j.optString("title"));
        assertEquals("x", j.optString("title", "x"));
        assertEquals(3, j.optInt("count", 0));
        assertEquals(7, j.optInt("missing", 7));
        assertTrue(j.optBoolean("missing", true));
        assertEquals("u", j.getJson("next").getString("url"));
        // items holds one object and the bare number 2, and getList counts only the object, so the
        // size is 1.
        assertEquals(1, j.getList("items").size());
        // True because pageName and count are both present, while pageName&nothing fails since
        // nothing is absent.
        assertTrue(j.has("nothing|pageName&count"));
        assertFalse(j.has("pageName&nothing"));
    }

    // putX lowercases keys (SetupListView writes isFirst and reads it back with optBoolean)
    @Test
    public void valuesWrittenByPutReadBackUnderTheirOwnCase() {
        JsonUtil j = new JsonUtil().putBoolean("isFirst", true).putInt("pos", 4).put("adName", "a1");
        assertTrue(j.optBoolean("isFirst", false));
        assertTrue(j.has("isFirst"));
        assertEquals("a1", j.optString("adName", ""));
        // toJson exposes the stored values to plain JSONObject reads, where pos is found as
        // written.
        assertEquals(4, j.toJson().optInt("pos"));
        j.setLenient(false);
        // With leniency off, the mixed-case lookup no longer finds the stored key, so the default
        // false comes back.
        assertFalse(j.optBoolean("isFirst", false));
    }
}
