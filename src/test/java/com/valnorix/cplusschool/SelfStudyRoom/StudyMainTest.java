/*
 * Opens the self-study room screen from its tile intent and waits for the reserved seat the server
 * returns. It then turns Bluetooth on and puts the room's beacon in range through a system
 * property. Finally it checks that tapping the clock-in reports success.
 */
package com.valnorix.cplusschool.SelfStudyRoom;

import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.sign.SignTestSupport;

import org.altbeacon.beacon.BeaconManager;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import edu.cn.sdcetCSchool.R;

/** Code 52: the student's reserved seat is shown, and check-in succeeds with the room's beacon in range. */
@RunWith(RobolectricTestRunner.class)
public class StudyMainTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @After
    public void noBeacon() {
        // The beacon property is JVM-wide; clearing it keeps later tests from finding a beacon in
        // range.
        System.clearProperty(BeaconManager.BEACONS_PROPERTY);
    }

    @Test
    public void studentChecksInWithTheRoomBeacon() throws Exception {
        SignTestSupport.login("20230001", 2, "张同学", "信息学院");
        // The intent carries the tile name, which the screen then shows as its title.
        Intent entry = AppSession.tile(StudyMainActivity.class, "自习室");
        StudyMainActivity room = Robolectric.buildActivity(StudyMainActivity.class, entry).setup().get();
        assertEquals("自习室", text(room, R.id.tv_title));
        waitFor(() -> "图书馆-自习室A".equals(text(room, R.id.tv_floor_name)));
        assertEquals("图书馆-自习室A", text(room, R.id.tv_floor_name));

        SignTestSupport.bluetoothOn();
        // Bluetooth and the beacon are both set before the tap that starts the check-in.
        System.setProperty(BeaconManager.BEACONS_PROPERTY, SignTestSupport.STUDY_ROOM_BEACON);
        room.findViewById(R.id.ll_clock).performClick();
        waitFor(() -> "打卡签到成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("打卡签到成功!", ShadowToast.getTextOfLatestToast());
    }
}
