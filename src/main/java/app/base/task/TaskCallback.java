/*
 * Bundles the steps a screen can override into two fixed sequences. background() calls the
 * worker-thread steps and foreground() the main-thread ones, each in the listed order, so a screen
 * may override whichever of the equivalent names it uses.
 */
package app.base.task;

/**
 * The work of a BackgroundTask: the screens override the steps they need. The steps of the first
 * group run one after the other on a background thread, those of the second group then on the
 * main thread. The names are the ones the screens use for the same two roles.
 */
public class TaskCallback {

    // ---- background thread, in this order
    public void onPrepare() {
    }

    public void onStart() {
    }

    public void doInBackground() {
    }

    public void runInBackground() {
    }

    public void onExecute() {
    }

    public void onRun() {
    }

    public void doWork() {
    }

    public void doTask() {
    }

    public void onLoad() {
    }

    public void run() {
    }

    // ---- main thread, after the background steps, in this order
    public void onPostExecute() {
    }

    public void onFinished() {
    }

    public void onFinish() {
    }

    public void onDone() {
    }

    public void onComplete() {
    }

    public void onUpdate() {
    }

    /**
     * Package-private, so only BackgroundTask triggers it; every step runs, even when several are
     * overridden, in exactly this order.
     */
    void background() {
        onPrepare();
        onStart();
        doInBackground();
        runInBackground();
        onExecute();
        onRun();
        doWork();
        doTask();
        onLoad();
        run();
    }

    /**
     * Runs only after background() has returned for every task of the same execute call.
     */
    void foreground() {
        onPostExecute();
        onFinished();
        onFinish();
        onDone();
        onComplete();
        onUpdate();
    }
}
