/*
 * Content observer that turns each change notification into a progress update for an
 * AppDetailActivity: the constructor gives the activity a new single-thread scheduled executor,
 * and onChange queues a ProgressTask on it with no delay.
 */
package selvidor;

import android.database.ContentObserver;

import com.talvevik.adsdk.activity.AppDetailActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ScheduledObserver extends ContentObserver {

    public final AppDetailActivity activity;

    public ScheduledObserver(AppDetailActivity activity) {
        super(null);
        this.activity = activity;
        AppDetailActivity.setExecutor(activity, Executors.newSingleThreadScheduledExecutor());
    }

    @Override
    public final void onChange(boolean selfChange) {
        // Each change schedules one progress update on the single executor.
        AppDetailActivity.getExecutor(activity).schedule(new ProgressTask(this), 0L, TimeUnit.MILLISECONDS);
    }

}
