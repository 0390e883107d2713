/*
 * Runs the shake-to-meet feature end to end under Robolectric against the shared test server. A
 * signed-in student opens home tile 43, and the server records another student's shake. A burst of
 * accelerometer readings, pushed through a shadow sensor, then triggers the match. The test checks
 * that the matched person's panel appears and that tapping it opens that student's contact card.
 * The other student's request is sent before the local readings, so the server already holds a
 * shake to pair with.
 */
package com.valnorix.cplusschool.ShakeDetector;

import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.IM.activity.ConstactDetailActivity;
import com.valnorix.cplusschool.Pedometer.LeisureTestSupport;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Shake (code 43): two students who shake their phones at about the same time are matched. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    /**
     * A class rule is one server for the whole class, started before the first test and stopped
     * after the last.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void shakeToMeetSomeoneWhoShookAtTheSameTime() throws Exception {
        LeisureTestSupport.signIn("20230001", 2, "小张");
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added to the shadow manager before ShakeActivity opens, so the screen can
        // find an accelerometer when it sets up its listener.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);

        // Routing from a bare activity with code 43 checks that the home router, not the test,
        // picks ShakeActivity.
        Intent opened = AppSession.route(Robolectric.buildActivity(Activity.class).setup().get(), 43, "摇一摇");
        assertEquals(ShakeActivity.class.getName(), opened.getComponent().getClassName());
        ShakeActivity shake = AppSession.open(ShakeActivity.class, opened);

        // Before any shake, the matched-person panel is hidden.
        assertEquals(View.GONE, shake.findViewById(R.id.ll_shake_person).getVisibility());
        AppSession.ask("getShackInfo", "userid", "20230002"); // another student shakes, as their own app asks
        // half a second of strong movement, a reading every 50 ms
        for (int i = 0; i <= 10; i++) {
            // Eleven readings, at 0, 50, …, 500 ms, with timestamps in nanoseconds (50_000_000 ns
            // is 50 ms). The vector (18, 6, 9.8) has a magnitude of about sqrt(324 + 36 + 96.04) ≈
            // 21.4 m/s², more than twice gravity.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp(i * 50_000_000L).setValues(new float[] {18f, 6f, 9.8f}).build());
        }
        TextView loading = shake.findViewById(R.id.tv_shake_loading);
        // This is read straight after the readings and before the server answers, so the loading
        // line still shows the matching message.
        assertEquals("正在匹配同一时刻摇手机的人...", loading.getText().toString());
        // waitFor keeps polling until the server's answer has replaced the loading text with the
        // matched message.
        waitFor(() -> "Ta刚好也在摇手机哦~".equals(loading.getText().toString()));
        assertEquals(View.VISIBLE, shake.findViewById(R.id.ll_shake_person).getVisibility());
        assertEquals("小王", ((TextView) shake.findViewById(R.id.tv_shake_nickname)).getText().toString());

        shake.findViewById(R.id.ll_shake_person).performClick();
        Intent card = shadowOf(shake).getNextStartedActivity();
        assertEquals(ConstactDetailActivity.class.getName(), card.getComponent().getClassName());
        // The card's userJid extra is built from the matched student's id, 20230002.
        assertEquals("cloudtop_20230002@valnorix.valnorix-domain", card.getStringExtra("userJid"));
        ConstactDetailActivity detail = Robolectric.buildActivity(ConstactDetailActivity.class, card).setup().get();
        TextView name = detail.findViewById(R.id.tv_constact_detail_remark);
        // The contact screen fills in the name asynchronously, so the test waits for it instead of
        // asserting at once.
        waitFor(() -> "小王(王同学)".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_constact_detail_add).getVisibility());
    }
}
