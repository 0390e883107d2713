/*
 * A single shared handler that becomes the process-wide default for uncaught exceptions. init
 * records the previous handler and the context that ErrorLogger writes with. uncaughtException
 * logs the thread name and stack trace, then passes the same thread and error on.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.util.Log;

/**
 * Catches what no one else caught: writes the error to the log (ErrorLogger) and hands it on to
 * the handler that was there before, which ends the app as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Call init only once: a second call would record this same object as defaultHandler, and
        // uncaughtException would then call itself without end.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ErrorLogger.logError(context, thread.getName() + "\n" + Log.getStackTraceString(ex));
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
