/*
 * Tests the ad splash screen. The first run goes through the consent dialog and a permission
 * prompt with every permission denied. It then covers the splash hold, the switch to
 * BrowserActivity and that activity's home page in a Host. A second run, with both flags already
 * recorded, hands a passed URL straight back as a result. pref and setPref read and write the
 * boolean "ok" in a named preferences file, which serves as the flag each step records.
 */
package com.lorvidor.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.enneahedron.browser.Host;
import com.enneahedron.browser.R;
import com.lorvidor.browser.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * An unset flag reads as false.
     */
    private static boolean pref(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean("ok", false);
    }

    private static void setPref(String name) {
        RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean("ok", true).commit();
    }

    @Test
    public void consentPermissionsSplashAdThenMainScreen() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("ad", Context.MODE_PRIVATE).edit()
                .putString("GDTSplashPosId", "splash").commit();
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);

        Dialog consent = ShadowDialog.getLatestDialog();
        // On the consent dialog, the tv_cancle view is the one that records agreement, as the
        // assertion checks.
        consent.findViewById(R.id.tv_cancle).performClick();
        assertTrue(pref("agreed"));

        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.tv_cancle).performClick();
        // Robolectric only records permission requests, so the test delivers the answer by hand,
        // using the request code 1024 that the activity used.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        // One result per requested permission, every one of them denied.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertTrue(pref("showalert"));

        // Once the prompts are done, the splash holder becomes hidden. Three seconds of looper
        // time later, the activity has started BrowserActivity and is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.splash_holder).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // BrowserActivity, without the browser's own splash, shows the full home page.
        Host host = new Host();
        host.launch(next, -1);
        // Steps at most 5 rounds, stopping as soon as the tab button exists.
        for (int i = 0; i < 5 && host.top().findViewById(R.id.HomeTabBtn) == null; i++) host.step();
        assertNotNull(host.top().findViewById(R.id.searchInput));
        assertNotNull(host.top().findViewById(R.id.HomeTabBtn));
    }

    @Test
    public void urlComesBackWhenNoAdIsServed() {
        // With both flags already set, neither the consent dialog nor the prompt appears.
        setPref("agreed");
        setPref("showalert");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("url", "http://home.example/");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // A single idle is enough: the activity finishes at once with RESULT_OK and the url it was
        // given.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://home.example/", shadowOf(activity).getResultIntent().getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }
}
