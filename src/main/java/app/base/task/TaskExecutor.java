/*
 * Builds the AsyncTask that drives BackgroundTasks in two passes. First every task's background
 * steps run on the worker thread; once all of them have finished, every task's main-thread steps
 * run. Each named factory returns a fresh AsyncTask from createTask.
 */
package app.base.task;

import android.os.AsyncTask;

/**
 * Makes the AsyncTask that runs BackgroundTasks: execute(task...) runs each task's background
 * steps off the main thread, then their main-thread steps. A new AsyncTask each call (an
 * AsyncTask runs once). Its parameters are Objects because the screens call execute on the raw
 * AsyncTask type, which passes an Object[].
 */
public class TaskExecutor {

    public static AsyncTask<Object, Void, Object[]> createTask() {
        return new AsyncTask<Object, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Object... tasks) {
                // Each argument must be a BackgroundTask; the tasks run one after another on the
                // same worker thread.
                for (Object task : tasks) {
                    ((BackgroundTask) task).runInBackground();
                }
                // Returning the same array hands it to onPostExecute, which finishes the tasks in
                // the same order.
                return tasks;
            }

            @Override
            protected void onPostExecute(Object[] tasks) {
                for (Object task : tasks) {
                    ((BackgroundTask) task).finish();
                }
            }
        };
    }

    public static AsyncTask<Object, Void, Object[]> getExecutor() {
        return createTask();
    }

    public static AsyncTask<Object, Void, Object[]> newTask() {
        return createTask();
    }

    public static AsyncTask<Object, Void, Object[]> create() {
        return createTask();
    }

    public static AsyncTask<Object, Void, Object[]> getInstance() {
        return createTask();
    }

    public static AsyncTask<Object, Void, Object[]> newExecutor() {
        return createTask();
    }

    public static AsyncTask<Object, Void, Object[]> newInstance() {
        return createTask();
    }
}
