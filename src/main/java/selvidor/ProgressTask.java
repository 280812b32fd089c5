package selvidor;

/**
 * Asks the observer's activity to update its progress. ScheduledObserver's executor runs it on
 * each change; the update itself runs on the UI thread.
 */
public final class ProgressTask implements Runnable {

    public final ScheduledObserver observer;

    public ProgressTask(ScheduledObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        observer.activity.runOnUiThread(observer.activity::updateProgress);
    }

}
