/*
 * Holds the one TaskCallback that the AsyncTask of TaskExecutor drives: runInBackground on the
 * worker thread, then finish on the main thread.
 */
package app.base.task;

/**
 * One piece of work handed to the AsyncTask of TaskExecutor: it carries the TaskCallback whose
 * steps are run.
 */
public class BackgroundTask {
    private TaskCallback callback;

    /**
     * A later call replaces the earlier callback; setListener and run do the same.
     */
    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void setListener(TaskCallback callback) {
        setCallback(callback);
    }

    /**
     * Sets the callback only, as setCallback does; the caller starts the work with execute on a
     * TaskExecutor AsyncTask.
     */
    public void run(TaskCallback callback) {
        setCallback(callback);
    }

    void runInBackground() {
        // With no callback set, the task does nothing in either phase.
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
