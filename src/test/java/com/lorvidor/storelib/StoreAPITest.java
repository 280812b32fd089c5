/*
 * Calls StoreAPI and StoreUtils directly against the server: paging through 12 apps by cursor,
 * filtering by category and keyword, and downloading a file the server lacks.
 */
package com.lorvidor.storelib;

import android.app.Application;

import com.lorvidor.storelib.model.AppInfo;
import com.lorvidor.storelib.util.StoreAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreAPITest extends StoreTestBase {
    /** finished means "more to load": set on the first page of 12 apps, cleared on the last. */
    @Test
    public void appListPagesByCursor() {
        // A null cursor asks for the first page, which holds 10 of the 12 apps; passing
        // first.cursor back returns the remaining 2.
        StoreAPI.AppInfoResult first = StoreAPI.queryAppInfo(-1, -1, "", null);
        assertEquals(10, first.list.size());
        assertTrue(first.finished);
        StoreAPI.AppInfoResult last = StoreAPI.queryAppInfo(-1, -1, "", first.cursor);
        assertEquals(2, last.list.size());
        assertFalse(last.finished);
        assertNull(last.cursor);
    }

    @Test
    public void appListFiltersByCategoryAndKeyword() {
        // The second argument picks category 2, which holds 4 apps, and adding a keyword narrows
        // it to the chess app.
        StoreAPI.AppInfoResult games = StoreAPI.queryAppInfo(-1, 2, "", null);
        assertEquals(4, games.list.size());
        StoreAPI.AppInfoResult chess = StoreAPI.queryAppInfo(-1, 2, "象棋", null);
        // The list holds app ids, which are resolved through AppInfo.getById.
        assertEquals("com.example.chess", AppInfo.getById(chess.list.get(0)).apkName);
    }

    /** a file the server does not have is neither returned nor kept as its cached copy */
    @Test
    public void missingFileIsNotCached() {
        String url = "http://static.updates.example/static/icons/missing.jpg";
        assertNull(StoreUtils.downloadFile(url));
        // Checking the cache file as well proves the failed download left nothing behind.
        assertFalse(StoreUtils.getLocalFile(url).exists());
    }
}
