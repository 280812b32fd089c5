/*
 * Starts the app as a first launch and answers the consent dialog both ways, checking the stored
 * agreed/ok flag each time. The refusal path ends the process, so that test blocks the exit and
 * turns it into an exception it can observe.
 */
package com.lorvidor.browser;

import android.app.Dialog;
import android.content.Context;

import com.lorvidor.browser.fragment.MainFragment;
import com.lorvidor.storelib_aar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** B1: the consent dialog of a first start; 同意 goes on to the main screen and home page. */
    @Test
    public void agreeStartsToHome() throws Exception {
        BrowserRun run = BrowserRun.launch(false);
        Dialog consent = ShadowDialog.getLatestDialog();
        // This click must store consent, so in this dialog tv_cancle is the agreeing choice.
        consent.findViewById(R.id.tv_cancle).performClick();
        assertTrue(run.app.getSharedPreferences("agreed", Context.MODE_PRIVATE).getBoolean("ok", false));
        run.until(() -> run.top() instanceof BrowserActivity && run.fragment() instanceof MainFragment
                && run.fragment().getView() != null);
    }

    /** B1: 不同意 ends the program without storing consent. */
    @Test
    public void disagreeExits() throws Exception {
        BrowserRun run = BrowserRun.launch(false);
        Dialog consent = ShadowDialog.getLatestDialog();
        // System.exit consults checkExit. This manager throws from it, which turns the quit into a
        // catchable SecurityException and keeps the test JVM alive.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        boolean exited = false;
        try {
            consent.findViewById(R.id.tv_quit).performClick();
        } catch (SecurityException e) {
            exited = true;
        } finally {
            // Restored in finally so later tests never inherit the exit block, whatever the click
            // throws.
            System.setSecurityManager(before);
        }
        assertTrue(exited);
        assertTrue(run.top().isFinishing());
        assertFalse(run.app.getSharedPreferences("agreed", Context.MODE_PRIVATE).getBoolean("ok", false));
    }
}
