/*
 * Leaves onTick and onFinish to subclasses and passes the total time and the tick interval, both
 * in milliseconds, straight to CountDownTimer.
 */
package app.analytics;

import android.os.CountDownTimer;

/**
 * A countdown that calls onTick every interval until the total time has run out, then onFinish
 * (the SMS code buttons and the sign-in countdown).
 */
public abstract class RepeatingTimer extends CountDownTimer {

    public RepeatingTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
