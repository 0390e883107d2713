package app.base.task;

/**
 * One piece of work handed to the AsyncTask of TaskExecutor: it carries the TaskCallback whose
 * steps are run.
 */
public class BackgroundTask {
    private TaskCallback callback;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void setListener(TaskCallback callback) {
        setCallback(callback);
    }

    /**
     * Sets the callback and starts the work at once on TaskExecutor's AsyncTask.
     */
    public void run(TaskCallback callback) {
        setCallback(callback);
        TaskExecutor.createTask().execute(this);
    }

    void runInBackground() {
        if (callback != null) {
            callback.background();
        }
    }

    void finish() {
        if (callback != null) {
            callback.foreground();
        }
    }
}
