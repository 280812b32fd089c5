package selvidor;

import android.database.ContentObserver;

import com.talvevik.adsdk.activity.AppDetailActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ScheduledObserver extends ContentObserver {

    public final AppDetailActivity activity;

    public ScheduledObserver(AppDetailActivity activity) {
        // There is no Handler, so onChange runs on whatever thread delivers the change.
        super(null);
        this.activity = activity;
        AppDetailActivity.setExecutor(activity, Executors.newSingleThreadScheduledExecutor());
    }

    @Override
    public final void onChange(boolean selfChange) {
        // Each change schedules another repeating 500 ms task on the single executor, starting at
        // once. Tasks scheduled earlier keep running.
        AppDetailActivity.getExecutor(activity).scheduleAtFixedRate(new ProgressTask(this), 0L, 500L, TimeUnit.MILLISECONDS);
    }

}
