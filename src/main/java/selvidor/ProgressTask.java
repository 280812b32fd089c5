package selvidor;

/**
 * Asks the observer's activity to update its progress. ScheduledObserver's executor runs it every
 * 500 ms.
 */
public final class ProgressTask implements Runnable {

    public final ScheduledObserver observer;

    public ProgressTask(ScheduledObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        observer.activity.updateProgress();
    }

}
