/*
 * Drives the home screen through BrowserRun, which starts the app, finds views by class or text,
 * clicks them and waits for conditions. Each test builds its own run with BrowserRun.home(), so
 * nothing carries over from one test to the next except what that call sets up.
 */
package com.lorvidor.browser;

import android.view.View;
import android.widget.TextView;

import com.lorvidor.browser.fragment.SettingFragment;
import com.lorvidor.browser.view.BBWindows;
import com.lorvidor.browser.view.BottomBar;
import com.lorvidor.browser.view.SearchBox;
import com.lorvidor.browser.view.WeatherBar;
import com.lorvidor.storelib.StoreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * B3: the home page holds its elements, the menu's labels show whole, each bottom bar button
     * has its word, and a menu icon opens its page.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homePageElements() throws Exception {
        BrowserRun run = BrowserRun.home();
        View home = run.fragment().getView();
        assertNotNull(BrowserRun.find(home, WeatherBar.class));
        assertNotNull(BrowserRun.find(home, SearchBox.class));
        assertNotNull(BrowserRun.find(home, BBWindows.class));
        assertNotNull(BrowserRun.find(home, BottomBar.class));
        // The step comes before the line counts because TextView.getLineCount is 0 until the view
        // has a layout.
        run.step();
        // A count of exactly 1 means the label fits on one line. The label is also the assertion
        // message, so a failure names the label that wrapped.
        for (String label : new String[]{"收藏/历史", "下载", "安全应用", "设置"})
            assertEquals(label, 1, ((TextView) BrowserRun.findText(home, label)).getLineCount());
        for (String word : new String[]{"后退", "前进", "菜单", "主页"})
            assertNotNull(word, BrowserRun.findText(BrowserRun.find(home, BottomBar.class), word));
        BrowserRun.click(home, "设置");
        // The test waits for SettingFragment to reach the top instead of checking once, because
        // the click need not switch fragments at once.
        run.until(() -> run.fragment() instanceof SettingFragment);
    }

    /** B14: back once warns, back again within the window ends the program. */
    @Test
    public void backTwiceExits() throws Exception {
        BrowserRun run = BrowserRun.home();
        // No time passes between the two presses. The first press must show the warning toast and
        // leave the activity running, and the second press must start finishing it.
        run.top().onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(run.top().isFinishing());
        run.top().onBackPressed();
        assertTrue(run.top().isFinishing());
    }

    /** B14: a scheme no store app claims asks before leaving for a third-party app. */
    @Test
    public void thirdPartySchemeConfirm() throws Exception {
        BrowserRun run = BrowserRun.home();
        StoreUtils.getUIService().openUrl("xyz://open", true);
        // The wait is for a dialog whose message names the xyz scheme, so an earlier or unrelated
        // dialog cannot satisfy it.
        run.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "是否打开第三方应用:xyz".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        BrowserRun.choose("是否打开第三方应用:xyz", "是");
        // Nothing on the test device handles xyz, so answering yes ends in the failure toast that
        // names the scheme.
        assertEquals("打开 xyz 失败!", ShadowToast.getTextOfLatestToast());
    }
}
