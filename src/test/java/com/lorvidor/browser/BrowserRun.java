package com.lorvidor.browser;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.enneahedron.browser.Start;
import com.enneahedron.stubs.StandIns;
import com.lorvidor.browser.activity.base.BaseActivity;
import com.lorvidor.browser.fragment.base.BaseFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the program from its real start the way Android's activity manager would: it launches an
 * intent, starts what the program starts, hands results back and lets the main looper and the
 * program's background threads run.
 */
class BrowserRun {
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final List<Integer> requestCodes = new ArrayList<>();
    /** What the program started outside the browser's own activities. */
    final List<Intent> started = new ArrayList<>();
    final List<ShadowActivity.IntentForResult> startedForResult = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();

    /** The launcher start; with agreed the consent was given on an earlier run. */
    static BrowserRun launch(boolean agreed) throws Exception {
        BrowserRun run = new BrowserRun();
        run.app.getSharedPreferences("agreed", Context.MODE_PRIVATE).edit().putBoolean("ok", agreed).commit();
        run.launch(run.app.getPackageManager().getLaunchIntentForPackage(run.app.getPackageName()), -1);
        return run;
    }

    /** Started to the main screen, the home page loaded. */
    static BrowserRun home() throws Exception {
        BrowserRun run = launch(true);
        run.until(() -> run.top() instanceof BrowserActivity && run.fragment() != null
                && find(run.fragment().getView(), com.lorvidor.browser.view.SearchBox.class) != null);
        return run;
    }

    /** Another app's VIEW intent for url. */
    static BrowserRun view(String url) throws Exception {
        BrowserRun run = new BrowserRun();
        run.app.getSharedPreferences("agreed", Context.MODE_PRIVATE).edit().putBoolean("ok", true).commit();
        run.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(run.app, BrowserActivity.class), -1);
        return run;
    }

    BrowserRun() throws Exception {
        StandIns.start();
        Start.prepare(app);
    }

    void launch(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.add(requestCode);
    }

    Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    BaseActivity delegate() {
        return (BaseActivity) ((BrowserActivity) top()).activityDelegate;
    }

    /** The fragment on top of the browser's stack. */
    BaseFragment fragment() {
        List<BaseFragment> fragments = delegate().getFragmentStack();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /** Lets the program run one round, then does what the activity manager would. */
    void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) continue;
            ShadowActivity finished = shadowOf(activity);
            stack.remove(i).pause().stop().destroy();
            int requestCode = requestCodes.remove(i);
            if (requestCode >= 0 && i > 0) {
                shadowOf(stack.get(i - 1).get()).receiveResult(new Intent(activity, activity.getClass()),
                        finished.getResultCode(), finished.getResultIntent());
            }
        }
        ShadowActivity.IntentForResult forResult;
        while (top() != null && (forResult = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            if (forResult.intent.getComponent() != null
                    && forResult.intent.getComponent().getClassName().equals(BrowserSplashActivity.class.getName())) {
                launch(forResult.intent, forResult.requestCode);
            } else {
                startedForResult.add(forResult);
            }
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(BrowserActivity.class.getName())) {
                launch(next, -1);
            } else {
                started.add(next);
            }
        }
    }

    /** Steps until cond holds; fails after 40 rounds. */
    void until(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 40; i++) {
            if (cond.getAsBoolean()) return;
            step();
        }
        throw new AssertionError("the program did not get there");
    }

    /** Presses the button of the latest dialog that reads text, after checking its message. */
    static void choose(String message, String text) {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        org.junit.Assert.assertEquals(message, shadowOf(dialog).getMessage().toString());
        for (int which : new int[]{android.app.AlertDialog.BUTTON_POSITIVE, android.app.AlertDialog.BUTTON_NEUTRAL,
                android.app.AlertDialog.BUTTON_NEGATIVE}) {
            android.widget.Button button = dialog.getButton(which);
            if (button != null && text.equals(button.getText().toString())) {
                button.performClick();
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
