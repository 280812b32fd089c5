/*
 * Runs the browser from its launcher in a Host subclass and gives tests ways to wait on it and act
 * on it. The factory methods build a fresh run, set the consent flag and launch either the
 * launcher activity or BrowserActivity with a VIEW intent; the constructor resets the program's
 * static state. until steps the Host until a condition holds. starts narrows Host to the two
 * browser activities, so every other start is only recorded in started. The static helpers find
 * views by text or type, click them and answer alert dialogs.
 */
package com.lorvidor.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.enneahedron.browser.Host;
import com.lorvidor.browser.activity.base.BaseActivity;
import com.lorvidor.browser.fragment.base.BaseFragment;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program in Host from its real start; Host starts the browser's own two activities and keeps
 * what the program starts outside them.
 */
class BrowserRun extends Host {
    /** The launcher start; with agreed the consent was given on an earlier run. */
    static BrowserRun launch(boolean agreed) throws Exception {
        BrowserRun run = new BrowserRun();
        // agreed is written before the launch, so it is already stored when the splash is created.
        run.app.getSharedPreferences("agreed", Context.MODE_PRIVATE).edit().putBoolean("ok", agreed).commit();
        run.launch(run.app.getPackageManager().getLaunchIntentForPackage(run.app.getPackageName()), -1);
        return run;
    }

    /** Started to the main screen, the home page loaded. */
    static BrowserRun home() throws Exception {
        BrowserRun run = launch(true);
        // Home is reached when BrowserActivity is on top, its delegate has a fragment, and that
        // fragment's view holds a SearchBox. fragment() casts top(), so it runs only after the
        // instanceof check passes.
        run.until(() -> run.top() instanceof BrowserActivity && run.fragment() != null
                && find(run.fragment().getView(), com.lorvidor.browser.view.SearchBox.class) != null);
        return run;
    }

    /** Another app's VIEW intent for url. */
    static BrowserRun view(String url) throws Exception {
        BrowserRun run = new BrowserRun();
        run.app.getSharedPreferences("agreed", Context.MODE_PRIVATE).edit().putBoolean("ok", true).commit();
        // setClass makes the intent explicit, so Host.launch can load the class; the launch goes
        // straight to BrowserActivity, past the splash.
        run.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(run.app, BrowserActivity.class), -1);
        return run;
    }

    /**
     * Each run is a fresh process: the splash's once-per-process SDK and store init runs again, and
     * what the program kept of an earlier test's application (its preferences, location manager, loaded store config) goes.
     */
    BrowserRun() throws Exception {
        // Cleared so that the splash's static init runs again in this run.
        BrowserSplashActivity.sdkInitialized = false;
        for (String[] kept : new String[][]{{"com.lorvidor.browser.myutil.BSPObj", "sharedPrefs"},
                {"com.lorvidor.browser.myutil.Constants", "prefs"}, {"com.lorvidor.util.LocationUtil", "locationManager"},
                {"com.lorvidor.util.LocationUtil", "locating"}, {"com.lorvidor.storelib.util.Constants", "loaded"}}) {
            java.lang.reflect.Field field = Class.forName(kept[0]).getDeclaredField(kept[1]);
            field.setAccessible(true);
            // Boolean fields are reset to false and all others to null; a class or field that does
            // not exist makes this throw.
            field.set(null, field.getType() == boolean.class ? false : null);
        }
    }

    @Override
    protected boolean starts(Intent intent) {
        // Only BrowserSplashActivity and BrowserActivity are launched; any other start is only
        // recorded by Host.
        return intent.getComponent() != null && (intent.getComponent().getClassName().equals(BrowserSplashActivity.class.getName())
                || intent.getComponent().getClassName().equals(BrowserActivity.class.getName()));
    }

    BaseActivity delegate() {
        // Valid only while BrowserActivity is on top; otherwise the cast throws.
        return (BaseActivity) ((BrowserActivity) top()).activityDelegate;
    }

    /** The fragment on top of the browser's stack. */
    BaseFragment fragment() {
        List<BaseFragment> fragments = delegate().getFragmentStack();
        // Returns null when the delegate's fragment stack is empty.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /** Steps until cond holds; fails after 20 s (the splash alone may wait 5 s for an ad). */
    void until(BooleanSupplier cond) throws Exception {
        // Checks the condition before each step, so one that already holds costs no step. The
        // deadline is in real time, and every step uses at least 100 ms of it.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            if (cond.getAsBoolean()) return;
            step();
        }
        throw new AssertionError("the program did not get there: " + top() + " " + (top() instanceof BrowserActivity ? fragment() : ""));
    }

    /** Presses the button of the latest dialog that reads text, after checking its message; the dialog posts the press. */
    static void choose(String message, String text) {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        org.junit.Assert.assertEquals(message, shadowOf(dialog).getMessage().toString());
        // Tries the positive, neutral and negative buttons in that order; the first whose text
        // matches is clicked, and idle runs the posted press before returning.
        for (int which : new int[]{android.app.AlertDialog.BUTTON_POSITIVE, android.app.AlertDialog.BUTTON_NEUTRAL,
                android.app.AlertDialog.BUTTON_NEGATIVE}) {
            android.widget.Button button = dialog.getButton(which);
            if (button != null && text.equals(button.getText().toString())) {
                button.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Clicks the nearest clickable view holding the text shown. */
    static void click(View root, String text) {
        View view = findText(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /**
     * Depth-first; returns the first TextView whose text equals text exactly, or null if there is
     * none.
     */
    static View findText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of type cls in the tree under root. */
    static <T extends View> T find(View root, Class<T> cls) {
        // The root itself counts; the search is depth-first in child order.
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }
}
