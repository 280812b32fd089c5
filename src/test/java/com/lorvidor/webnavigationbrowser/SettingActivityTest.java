/*
 * Drives the settings screen through each of its rows in turn and checks the effect each one has.
 * The browser's main activity is set up first so that the About row has a screen to show its page
 * on. The settings activity is then set up, and each row is clicked in order. Each click is
 * checked through Robolectric shadows or the stored preferences. The steps share one activity and
 * one started-activity queue, so each check reads only what the click just before it produced.
 */
package com.lorvidor.webnavigationbrowser;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.enneahedron.browser.R;
import com.enneahedron.stubs.StandIns;
import com.lorvidor.ad.AdConfig;
import com.lorvidor.browser.BrowserActivity;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.util.FileUtil;
import com.lorvidor.util.StaticVarUtil;
import com.lorvidor.webnavigationbrowser.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void eachRowDoesItsJob() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        StaticVarUtil.initApp(app);
        StoreUtils.init("cno");
        // The main activity is kept so that the last step can look for the About fragment in its
        // fragment manager.
        BrowserActivity main = Robolectric.setupActivity(BrowserActivity.class);
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

        activity.findViewById(R.id.HomeSet).performClick();
        // getNextStartedActivity takes the intent out of the queue, so later checks in this test
        // are not confused by it.
        assertEquals(HomeSetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.SearchSet).performClick();
        // The search choices appear in a popup window rather than a new activity, so the radio
        // button is looked up in that popup's content view.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((RadioButton) popup.getContentView().findViewById(R.id.search_bt_pop3)).performClick();
        // Picking the third choice stores that engine's URL from AdConfig under GeneralSearchUrl.
        // A null default makes the check fail if nothing was written.
        assertEquals(AdConfig.getBingSearchUrl(), PrefUtil.getString("GeneralSearchUrl", null));

        activity.findViewById(R.id.ResumeSet).performClick();
        // The toggle starts checked, and a click on its row turns it off. The stored flag is read
        // with a default of true, so the check only passes if false was actually written.
        assertFalse(((ToggleButton) activity.findViewById(R.id.Resume)).isChecked());
        assertFalse(PrefUtil.getBoolean("RestoreLastPage", true));

        // The update check asks the update server and offers the newer version.
        activity.findViewById(R.id.SuggestSet).performClick();
        // The reply comes back asynchronously, so the loop waits up to 200 × 25 ms = 5 s. It idles
        // the main looper on each pass so that the dialog posted there can appear.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(update);
        // Only the start of the title is checked, because the rest of it depends on the version
        // the server offers.
        assertTrue(shadowOf(update).getTitle().toString().startsWith("发现新版本"));

        // Clearing empties the program's cache folder.
        File cached = FileUtil.getAppFile("log");
        // The folder is created first, so the check that it is gone afterwards proves that the
        // clear step removed it.
        cached.mkdirs();
        activity.findViewById(R.id.ClearSet).performClick();
        assertFalse(cached.exists());

        // About shows the program's about page on the main screen.
        activity.findViewById(R.id.AboutSet).performClick();
        // The main looper has to be idled so that the fragment transaction on the main activity is
        // committed before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("AboutViewFragment"));
        // The settings activity closes itself after handing over to the main screen.
        assertTrue(activity.isFinishing());
    }
}
