/*
 * Exercises the shared helpers that the screens use: DateUtil and DateFormatter conversions of
 * epoch seconds, milliseconds and date text, JsonParser reading into list beans and type tokens,
 * and the two preference wrappers working on one store. It also checks the thread on which each
 * step of the task runner runs. Every test runs with the default zone set to GMT+8 and restored
 * afterwards, because the expected clock times depend on it. The default zone applies to the whole
 * JVM, so restoring it keeps later test classes unaffected.
 */
package com.valnorix.cplusschool.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.chat.DateFormatter;
import app.common.util.DateUtil;
import app.core.util.PrefsHelper;
import app.util.json.JsonParser;

import com.google.gson.reflect.TypeToken;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.bean.CommonListBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The core helpers the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /**
     * The zone in force before each test, which restoreZone puts back.
     */
    private TimeZone savedZone;

    // the campus server's times are China time
    @Before
    public void chinaTime() {
        savedZone = TimeZone.getDefault();
        // A fixed offset, so texts such as 08:30 hold whatever zone the machine uses.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void dateUtilReadsServerSecondsAndMilliseconds() {
        // the server sends seconds, Java code passes milliseconds: the same moment either way
        assertEquals("2024-03-01 08:30", DateUtil.format(1709253000L, "yyyy-MM-dd HH:mm"));
        // 1709253000 seconds is 2024-03-01 00:30 UTC, which is 08:30 at GMT+8; the value a
        // thousand times larger gives the same text, so format must read the smaller one as
        // seconds and the larger as milliseconds.
        assertEquals("2024-03-01 08:30", DateUtil.format(1709253000000L, "yyyy-MM-dd HH:mm"));
        // The same seconds given as a string are parsed before formatting.
        assertEquals("2024-03-01", DateUtil.formatDate("1709253000", "yyyy-MM-dd"));
        // a date text is written again in the pattern; text that is no date comes back as it is
        assertEquals("2024-03-01 08:30", DateUtil.format("2024-03-01 08:30", "yyyy-MM-dd HH:mm"));
        assertEquals("明天", DateUtil.format("明天", "yyyy-MM-dd"));
        // Null text gives an empty string, not null.
        assertEquals("", DateUtil.formatDate((String) null, "yyyy-MM-dd"));
    }

    @Test
    public void dateUtilSumsAndWeekdays() {
        // Adding two days to 28 February 2024 passes the leap day, 29 February, and lands on 1
        // March.
        assertEquals("2024-03-01", DateUtil.addToDate("2024-02-28", "yyyy-MM-dd", Calendar.DAY_OF_MONTH, 2));
        // Text that does not match the pattern makes addDate return an empty string.
        assertEquals("", DateUtil.addDate("28/02/2024", "yyyy-MM-dd", Calendar.DAY_OF_MONTH, 1));
        // 1 March 2024 was a Friday, and the weekday comes back as Chinese text.
        assertEquals("星期五", DateUtil.weekday("2024-03-01", "yyyy-MM-dd"));
        // 5,400,000 ms is 90 minutes; the first argument minus the second gives the positive
        // result, compared with zero tolerance.
        assertEquals(90.0, DateUtil.minutesBetween(5400000L, 0L), 0.0);
        // Empty input gives null instead of throwing.
        assertNull(DateUtil.parseDate("", "yyyy-MM-dd"));
        // DateFormatter reads the same epoch-seconds string as DateUtil and keeps the seconds
        // field.
        assertEquals("2024-03-01 08:30:00", DateFormatter.format("1709253000", "yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    public void jsonParserFillsListBeans() {
        String json = "{\"code\":0,\"msg\":\"ok\",\"data\":[{\"id\":\"1\",\"des\":\"全部\"},{\"id\":\"2\",\"des\":\"已处理\"}]}";
        // Maps the wrapper's code, msg and data array onto CommonListBean, whose data list keeps
        // the array order.
        CommonListBean list = JsonParser.fromJson(json, CommonListBean.class);
        assertEquals(2, list.getData().size());
        assertEquals("已处理", list.getData().get(1).getDes());
        // An anonymous TypeToken subclass carries the generic list type for a JSON array at the
        // top level.
        List<CommonBean> beans = JsonParser.fromJson("[{\"id\":\"7\",\"des\":\"报修\"}]", new TypeToken<List<CommonBean>>() {});
        assertEquals("7", beans.get(0).getId());
        // A JSON round trip through toJson and fromJsonType keeps the description, non-ASCII text
        // included.
        assertEquals(beans.get(0).getDes(), JsonParser.fromJsonType(JsonParser.toJson(beans), new TypeToken<List<CommonBean>>() {}).get(0).getDes());
    }

    @Test
    public void prefsHelperAndSharePreferenceUtilsShareOneStore() {
        SharePreferenceUtils prefs = new SharePreferenceUtils(RuntimeEnvironment.getApplication());
        // Writes go through the SharePreferenceUtils instance, and the reads below go through the
        // static PrefsHelper on the same application.
        prefs.put("encryptWhite", "login,getSchool");
        prefs.put("currentFontSize", 3);
        assertEquals("login,getSchool", PrefsHelper.getString(RuntimeEnvironment.getApplication(), "encryptWhite"));
        assertEquals(3, PrefsHelper.getInt(RuntimeEnvironment.getApplication(), "currentFontSize"));
        PrefsHelper.remove(RuntimeEnvironment.getApplication(), "encryptWhite");
        // A removal made through PrefsHelper is seen by SharePreferenceUtils, which then returns
        // the default it was given.
        assertEquals("", prefs.getString("encryptWhite", ""));
    }

    @Test
    public void taskRunsBackgroundStepsThenMainThreadSteps() throws Exception {
        // Filled from two threads; the get call and the looper idle below both finish before the
        // list is read.
        final List<String> steps = new ArrayList<>();
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new TaskCallback() {
            @Override
            public void onPrepare() {
                steps.add("prepare:" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void doInBackground() {
                steps.add("background:" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onPostExecute() {
                steps.add("post:" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        // the screens hold the task as a raw AsyncTask
        AsyncTask runner = TaskExecutor.createTask();
        runner.execute(task);
        // Waits at most five seconds for the background work; on timeout, get throws
        // TimeoutException and the test fails.
        runner.get(5, TimeUnit.SECONDS);
        // Robolectric holds steps posted to the main looper until it is idled, so the post step
        // runs only here.
        shadowOf(Looper.getMainLooper()).idle();
        // The prepare step runs off the main thread, just like the background step, and only the
        // post step runs on the main thread, in this order.
        assertEquals("[prepare:false, background:false, post:true]", steps.toString());
    }
}
