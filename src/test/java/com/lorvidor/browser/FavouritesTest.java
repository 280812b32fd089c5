/*
 * Checks that favourites can be edited, all selected and deleted. It seeds two favourites, opens
 * the favourites page through the store's UI service and waits for the list. It then clicks the
 * edit, select-all and delete controls and confirms. Emptying the stored list first makes the
 * dialog's count of 2 and the final length of 0 hold whatever earlier runs left behind.
 */
package com.lorvidor.browser;

import com.lorvidor.browser.fragment.FaveriteFragment;
import com.lorvidor.browser.myutil.BSPObj;
import com.lorvidor.storelib.StoreUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /** B8: edit, select all, then delete the checked favourites. */
    @Test
    public void editSelectAllDelete() throws Exception {
        BrowserRun run = BrowserRun.home();
        BSPObj.getPrefs().remove("faverites");
        BSPObj.addFavorite("A", "http://home.example/a", null);
        BSPObj.addFavorite("B", "http://home.example/b", null);
        // A pageName of faverites_browser opens the favourites fragment; until waits for it with
        // item A shown.
        StoreUtils.getUIService().handleParams(new JSONObject().put("pageName", "faverites_browser"));
        run.until(() -> run.fragment() instanceof FaveriteFragment && run.fragment().getView() != null
                && BrowserRun.findText(run.fragment().getView(), "A") != null);
        BrowserRun.click(run.fragment().getView(), "编辑");
        BrowserRun.click(run.fragment().getView(), "全选");
        BrowserRun.click(run.fragment().getView(), "删除");
        BrowserRun.choose("删除选中的2条收藏?", "确定");
        // After the delete, the stored faverites array is empty.
        assertEquals(0, BSPObj.getPrefs().getJsonArray("faverites", new JSONArray()).length());
    }
}
