/*
 * Runs the same startup before every store test: StandIns.start, Start.prepare,
 * StaticVarUtil.initApp, then StoreUtils.init with "cno". Tests then use startNextActivity to
 * build the requested screen as a StoreLibActivity, and waitFor to let background work post back
 * to the main looper.
 */
package com.lorvidor.storelib;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.enneahedron.browser.Start;
import com.enneahedron.stubs.StandIns;
import com.lorvidor.storelib.activity.StoreLibActivity;
import com.lorvidor.util.StaticVarUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in servers and the store library as the program does. */
public abstract class StoreTestBase {
    @Before
    public void startStore() throws Exception {
        StandIns.start();
        Start.prepare(RuntimeEnvironment.getApplication());
        StaticVarUtil.initApp(RuntimeEnvironment.getApplication());
        StoreUtils.init("cno");
    }

    /** The screen the program last asked to start, built and resumed. */
    protected static Activity startNextActivity() {
        // getNextStartedActivity removes the intent from the queue, so each call uses up one
        // start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(StoreLibActivity.class, intent).setup().get();
    }

    /** Runs the main looper until cond holds (work on other threads posts back to it). */
    protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Runs at most 200 rounds of 25 ms, about 5 seconds. The sleep lets other threads finish,
        // and idle runs what they posted. The final assert fails the test if cond never held.
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.getAsBoolean());
    }
}
