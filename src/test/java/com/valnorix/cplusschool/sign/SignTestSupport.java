/*
 * Static helpers shared by the sign tests. They store a role's login in preferences, switch the
 * shadow Bluetooth adapter on, walk from the teacher's main screen to one session's screen, and
 * make bare views with an id. The private constructor keeps the class from being instantiated. The
 * beacon tests put the two comma-separated beacon strings into a system property.
 */
package com.valnorix.cplusschool.sign;

import static campus.AppSession.nextStarted;
import static campus.AppSession.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;

import campus.AppSession;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import edu.cn.sdcetCSchool.R;

/** What the attendance tests share: the stored login, the beacons, reading the screens. */
public final class SignTestSupport {
    /** The beacon of classroom R301 (major 0x2711) and of self-study room A (major 0x2721). */
    public static final String ROOM_R301_BEACON = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825,10001,19641,-60,-59";
    public static final String STUDY_ROOM_BEACON = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825,10017,1,-60,-59";

    private SignTestSupport() {
    }

    /** The login state LoginActivity/NewMainActivity store for a user. */
    public static void login(String yhbh, int roleType, String name, String depart) {
        // storeLogin returns the preferences it wrote to, and the three extra keys go into that
        // same object. The department is stored under both SENIORNAME and SSEJDWM.
        SharePreferenceUtils prefs = AppSession.storeLogin(yhbh, roleType);
        prefs.put("ROLE_USERNAME", name);
        prefs.put("SENIORNAME", depart);
        prefs.put("SSEJDWM", depart);
    }

    public static void bluetoothOn() {
        // Only sets the enabled flag of Robolectric's shadow adapter. Screens that check that flag
        // then see Bluetooth as on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The teacher's entry (补签 or 签到统计) of the main screen, its first session tapped: the screen that opens. */
    public static Intent firstSession(SignMainActivity main, int entryId) {
        // The entry click starts the session list. That list is built here and waited on until it
        // has at least one row.
        main.findViewById(entryId).performClick();
        SignClassListTeacherActivity sessions = Robolectric.buildActivity(SignClassListTeacherActivity.class, nextStarted(main)).setup().get();
        ListView sessionList = sessions.findViewById(R.id.lv_sign_list);
        waitFor(() -> sessionList.getAdapter() != null && sessionList.getAdapter().getCount() > 0);
        // A null convertView gives a freshly bound row, and its click starts the screen for that
        // session. The intent is returned without being started, so the caller builds the activity
        // itself.
        sessionList.getAdapter().getView(0, null, sessionList).performClick();
        return nextStarted(sessions);
    }

    /** A view with the id a list row's child carries, for the adapters' child-click listeners. */
    public static android.view.View childView(int id) {
        // The view has no parent and no content. Only its id matters, for listeners that branch on
        // getId.
        android.view.View v = new android.view.View(RuntimeEnvironment.getApplication());
        v.setId(id);
        return v;
    }
}
