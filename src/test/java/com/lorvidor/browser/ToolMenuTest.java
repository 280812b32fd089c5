/*
 * Opens one web page and picks each tool menu entry by position, checking what each one does.
 * menu() taps the tool button, takes the latest popup and clicks the given position. Entries that
 * push another page are followed by back(), so the next menu() call finds ToolMenuBtn again. The
 * positions are tied to the menu's order, so reordering the menu changes what each call hits.
 */
package com.lorvidor.browser;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.lorvidor.browser.fragment.DownloadFragment;
import com.lorvidor.browser.fragment.FaveriteFragment;
import com.lorvidor.browser.fragment.SettingFragment;
import com.lorvidor.browser.fragment.WebviewFragment;
import com.lorvidor.browser.myutil.BSPObj;
import com.lorvidor.browser.view.MenuView;
import com.lorvidor.storelib_aar.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolMenuTest {
    BrowserRun run;
    View page;

    /**
     * The position is passed as both the position and the id, with no item view.
     */
    void menu(int entry) {
        page.findViewById(R.id.ToolMenuBtn).performClick();
        PopupWindow popup = shadowOf(run.app).getLatestPopupWindow();
        BrowserRun.find(popup.getContentView(), MenuView.class).performItemClick(null, entry, entry);
    }

    void back() throws Exception {
        run.delegate().popFragment(true);
        run.until(() -> run.fragment() instanceof WebviewFragment);
    }

    /** B6: every entry of the tool menu on a web page. */
    @Test
    public void everyEntry() throws Exception {
        run = BrowserRun.home();
        WebView web = WebPageTest.open(run, "http://home.example/a");
        page = run.fragment().getView();
        // Calling onPageFinished by hand marks the page as loaded, so the favourite and trace
        // entries below have a finished URL to record.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://home.example/a");

        menu(0);
        JSONArray favourites = BSPObj.getPrefs().getJsonArray("faverites", new JSONArray());
        // Entry 0 stores the page URL under desc in the first faverites record.
        assertEquals("http://home.example/a", favourites.getJSONObject(0).getString("desc"));
        menu(1);
        run.until(() -> run.fragment() instanceof FaveriteFragment);
        back();
        menu(2);
        run.until(() -> run.fragment() instanceof DownloadFragment);
        back();
        menu(3);
        run.step();
        assertEquals(Intent.ACTION_CHOOSER, run.started.get(run.started.size() - 1).getAction());
        menu(4);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        menu(5);
        assertTrue(BSPObj.isImageBlocked());
        assertTrue(web.getSettings().getBlockNetworkImage());
        menu(6);
        assertTrue(BSPObj.isNoTrace());
        assertEquals("无痕模式已开启", ShadowToast.getTextOfLatestToast());
        // The single trace entry comes from the onPageFinished call above, and turning on no-trace
        // leaves it in place. Entry 7 then clears it to 0.
        assertEquals(1, BSPObj.getPrefs().getJsonArray("traceLog", new JSONArray()).length());
        menu(7);
        assertEquals(0, BSPObj.getPrefs().getJsonArray("traceLog", new JSONArray()).length());
        // Entry 9 runs before entry 8 because 8 leaves for settings, after which this page's tool
        // button can no longer be used.
        menu(9);
        ClipboardManager clipboard = (ClipboardManager) run.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied URL is read back as the clip item's URI, not as its text.
        assertEquals("http://home.example/a", clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
        menu(8);
        run.until(() -> run.fragment() instanceof SettingFragment);
    }
}
