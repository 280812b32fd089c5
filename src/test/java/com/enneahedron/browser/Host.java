/*
 * Drives activities under Robolectric the way the activity manager would. launch builds and sets
 * up an activity and pushes it with its request code, top reads the newest one, and step runs the
 * main looper and the program's background threads. step then collects new starts, tears down
 * finishing activities and passes their results down, and finally launches or records what it
 * collected. stack and requestCodes are parallel lists that must grow and shrink together, index
 * for index. Subclasses choose which intents get a real activity by overriding starts.
 */
package com.enneahedron.browser;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.enneahedron.stubs.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Android's activity manager does for the program under Robolectric: launches an intent,
 * lets the main looper and the program's threads run, finishes activities, hands results back and
 * starts the activities the program starts. Intents it does not start (starts() says no, or no
 * activity class) are kept in started / startedForResult.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Launched activities, oldest first; the last entry is what top() returns.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Request code for the stack entry at the same index; a negative code means no result goes
     * back when that activity finishes.
     */
    final List<Integer> requestCodes = new ArrayList<>();
    public final List<Intent> started = new ArrayList<>();
    public final List<ShadowActivity.IntentForResult> startedForResult = new ArrayList<>();

    public Host() throws Exception {
        StandIns.start();
        Start.prepare(app);
    }

    /** Whether the host starts the activity of intent, rather than only keeping the intent. */
    protected boolean starts(Intent intent) {
        return intent.getComponent() != null;
    }

    public void launch(Intent intent, int requestCode) throws Exception {
        // Throws NullPointerException if the intent has no component, and ClassCastException if
        // the named class is not an Activity; setup() takes the activity through create, start and
        // resume before it is pushed.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.add(requestCode);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the program run one round, then does what the activity manager would. */
    public void step() throws Exception {
        // idleFor advances the main looper one second and runs the delayed posts due in that time.
        // The real sleep lets background threads finish work that posts back, and the second idle
        // runs those posts.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // Android's instrumentation logs every start, for result or not (-1), in both of its lists, newest last; they are
        // taken before the finished activities go, as an activity may start the next and finish.
        List<ShadowActivity.IntentForResult> next = new ArrayList<>();
        ShadowActivity.IntentForResult forResult;
        // Each pull takes the newest remaining entry, so inserting at index 0 puts next back in
        // start order, oldest first. With an empty stack nothing is collected, and the drain below
        // still empties the log.
        while (top() != null && (forResult = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            next.add(0, forResult);
        }
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Walks from the top down so that remove(i) never shifts an index still to be visited.
        // After the removal, the entry below the finished activity is at i - 1.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) continue;
            ShadowActivity finished = shadowOf(activity);
            stack.remove(i).pause().stop().destroy();
            int requestCode = requestCodes.remove(i);
            // A result goes back only for a request code of 0 or more and only if an activity
            // remains below; the bottom activity's result is dropped. Example: with stack [A, B],
            // where B was started with code 7 and is finishing, A receives B's result code and
            // data.
            if (requestCode >= 0 && i > 0) {
                shadowOf(stack.get(i - 1).get()).receiveResult(new Intent(activity, activity.getClass()),
                        finished.getResultCode(), finished.getResultIntent());
            }
        }
        // Launches come after the cleanup, so an activity that started the next one and finished
        // in the same round is gone before its successor lands on top.
        for (ShadowActivity.IntentForResult start : next) {
            if (starts(start.intent)) {
                launch(start.intent, start.requestCode);
            } else {
                // Every kept intent goes to started, and those with a request code also go to
                // startedForResult, where tests can inspect them.
                started.add(start.intent);
                if (start.requestCode >= 0) startedForResult.add(start);
            }
        }
    }
}
