// Stand-in for iwgang CountdownView: counts down from a start time, shows the remaining time, calls interval and end listeners.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * In this stub the view extends TextView and shows the remaining time as plain text through
 * setText, unlike iwgang's CountdownView, which extends View and draws each time part itself.
 */
public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    public interface OnCountdownIntervalListener {
        void onInterval(CountdownView cv, long remainTime);
    }

    /** OnCountdownEndListener under its obfuscated name */
    public interface b_2 {
        void a(CountdownView cv);
    }

    /** OnCountdownIntervalListener under its obfuscated name */
    public interface c {
        void a(CountdownView cv, long remainTime);
    }

    private boolean showDay;
    private boolean showHour = true;
    private boolean showMillisecond;
    private OnCountdownEndListener endListener;
    private OnCountdownIntervalListener intervalListener;
    private long interval;
    private long lastIntervalRemain;
    private CountDownTimer timer;
    private long remainTime;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** start(millisecond) */
    public void a(long millis) {
        stopTimer();
        remainTime = Math.max(0, millis);
        lastIntervalRemain = remainTime;
        updateShow(remainTime);
        if (remainTime <= 0) {
            return;
        }
        timer = new CountDownTimer(remainTime, showMillisecond ? 10 : 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainTime = millisUntilFinished;
                updateShow(millisUntilFinished);
                if (intervalListener != null && interval > 0 && lastIntervalRemain - millisUntilFinished >= interval) {
                    lastIntervalRemain = millisUntilFinished;
                    intervalListener.onInterval(CountdownView.this, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                remainTime = 0;
                updateShow(0);
                timer = null;
                if (endListener != null) {
                    endListener.onEnd(CountdownView.this);
                }
            }
        };
        timer.start();
    }

    /** dynamicShow with the obfuscated config */
    public void a(d config) {
        dynamicShow(config);
    }

    public void dynamicShow(DynamicConfig config) {
        if (config.showDay != null) {
            showDay = config.showDay;
        }
        if (config.showHour != null) {
            showHour = config.showHour;
        }
        if (config.showMillisecond != null) {
            showMillisecond = config.showMillisecond;
        }
        updateShow(remainTime);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        endListener = listener;
    }

    public void setOnCountdownEndListener(final b_2 listener) {
        endListener = listener == null ? null : new OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                listener.a(cv);
            }
        };
    }

    public void setOnCountdownIntervalListener(long interval, OnCountdownIntervalListener listener) {
        this.interval = interval;
        intervalListener = listener;
    }

    /** setOnCountdownIntervalListener with the obfuscated listener */
    public void a(long interval, final c listener) {
        setOnCountdownIntervalListener(interval, listener == null ? null : new OnCountdownIntervalListener() {
            @Override
            public void onInterval(CountdownView cv, long remain) {
                listener.a(cv, remain);
            }
        });
    }

    public long getRemainTime() {
        return remainTime;
    }

    private void updateShow(long ms) {
        long days = ms / 86400000L;
        long hours = showDay ? (ms % 86400000L) / 3600000L : ms / 3600000L;
        long minutes = showHour ? (ms % 3600000L) / 60000L : ms / 60000L;
        long seconds = (ms % 60000L) / 1000L;
        StringBuilder sb = new StringBuilder();
        if (showDay) {
            sb.append(days).append(':');
        }
        if (showHour) {
            sb.append(String.format(Locale.US, "%02d:", hours));
        }
        sb.append(String.format(Locale.US, "%02d:%02d", minutes, seconds));
        if (showMillisecond) {
            sb.append(String.format(Locale.US, ".%02d", (ms % 1000L) / 10L));
        }
        setText(sb.toString());
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
    }
}
