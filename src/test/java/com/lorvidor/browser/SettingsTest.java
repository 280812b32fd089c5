/*
 * Opens settings through the UI service's pageName parameter and walks every row in one test, so
 * all rows share one run and one page view. settings() waits for the page view and its last row's
 * text. back() pops a pushed page and waits for settings to return to the top. Every visit to a
 * sub-page must be followed by back() before the next row on the same view is clicked.
 */
package com.lorvidor.browser;

import android.view.View;

import com.lorvidor.browser.fragment.AboutViewFragment;
import com.lorvidor.browser.fragment.SettingFragment;
import com.lorvidor.browser.fragment.WebviewFragment;
import com.lorvidor.browser.myutil.BSPObj;
import com.lorvidor.storelib.StoreUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Assigned at the start of the test. settings() and back() read it, so neither may run before
     * the assignment.
     */
    BrowserRun run;

    View settings() throws Exception {
        // Besides the view, the wait requires the 关于我们 text, as a sign that the rows are in place
        // before any lookups are made.
        run.until(() -> run.fragment() instanceof SettingFragment && run.fragment().getView() != null
                && BrowserRun.findText(run.fragment().getView(), "关于我们") != null);
        return run.fragment().getView();
    }

    void back() throws Exception {
        run.delegate().popFragment(true);
        run.until(() -> run.fragment() instanceof SettingFragment);
    }

    /** B10: every settings row shows on the screen, with a switch only where it has one, and does its job. */
    @Test
    public void everyRow() throws Exception {
        run = BrowserRun.home();
        StoreUtils.getUIService().handleParams(new JSONObject().put("pageName", "setting_browser"));
        View page = settings();
        // The row text sits two parents below the row view. A height above 0 shows the row has
        // really been laid out on screen.
        assertTrue(((View) BrowserRun.findText(page, "关于我们").getParent().getParent()).getHeight() > 0);
        // The 清除缓存 row has no switch, so its switch view must be GONE, not just unchecked.
        assertEquals(View.GONE, ((View) BrowserRun.findText(page, "清除缓存").getParent()).findViewById(com.lorvidor.storelib.R.id.setupitem_switch).getVisibility());
        assertTrue(BrowserRun.findText(page, "当前版本:1.0") != null);
        assertTrue(BrowserRun.findText(page, "返回") != null);

        BrowserRun.click(page, "清除缓存");
        BrowserRun.choose("清除缓存吗？", "确定");
        assertEquals("清除缓存成功!", ShadowToast.getTextOfLatestToast());

        BrowserRun.click(page, "检查更新");
        run.until(() -> "新版本更稳定".equals(String.valueOf(
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        BrowserRun.choose("新版本更稳定", "暂不更新");

        BrowserRun.click(page, "设为默认浏览器");
        run.step();
        // The last started intent is read because earlier starts may already be in the list.
        assertEquals("android.settings.MANAGE_DEFAULT_APPS_SETTINGS", run.started.get(run.started.size() - 1).getAction());

        // Emptying traceLog first means one addTrace gives exactly 1 entry. Cancel must then keep
        // that 1, and confirm must bring it to 0.
        BSPObj.getPrefs().remove("traceLog");
        BSPObj.addTrace("T", "http://home.example/t", null);
        BrowserRun.click(page, "清理痕迹");
        BrowserRun.choose("清理痕迹吗？", "取消");
        assertEquals(1, BSPObj.getPrefs().getJsonArray("traceLog", new JSONArray()).length());
        BrowserRun.click(page, "清理痕迹");
        BrowserRun.choose("清理痕迹吗？", "确定");
        assertEquals(0, BSPObj.getPrefs().getJsonArray("traceLog", new JSONArray()).length());

        ((View) BrowserRun.findText(page, "无图模式").getParent()).findViewById(com.lorvidor.storelib.R.id.setupitem_switch).performClick();
        assertTrue(BSPObj.isImageBlocked());
        ((View) BrowserRun.findText(page, "无痕浏览").getParent()).findViewById(com.lorvidor.storelib.R.id.setupitem_switch).performClick();
        assertTrue(BSPObj.isNoTrace());

        BrowserRun.click(page, "用户协议");
        run.until(() -> run.fragment() instanceof WebviewFragment);
        // Only the prefix is checked, because the query after the ? is not fixed here.
        assertTrue(shadowOf(WebPageTest.shown(run)).getLastLoadedUrl().startsWith("http://home.example/c_home/app_legal/?"));
        back();
        BrowserRun.click(page, "隐私政策");
        run.until(() -> run.fragment() instanceof WebviewFragment);
        back();

        BrowserRun.click(page, "帮助与反馈");
        run.step();
        // Only the class name of the started activity is checked, and only for containing
        // StoreLibActivity.
        assertTrue(run.started.get(run.started.size() - 1).getComponent().getClassName().contains("StoreLibActivity"));

        BrowserRun.click(page, "关于我们");
        run.until(() -> run.fragment() instanceof AboutViewFragment && run.fragment().getView() != null);
        assertTrue(((android.widget.TextView) run.fragment().getView().findViewById(com.lorvidor.storelib_aar.R.id.about)).getText().toString().contains("Browser V1.0"));
        // Recreated (as on rotation) while the about page shows, the screen rebuilds its fragments.
        run.stack.get(0).recreate();
        run.step();
        // isAdded on the top fragment after recreation shows that the rebuilt fragment is attached
        // to the new activity.
        assertTrue(run.fragment().isAdded());
    }
}
