package com.valnorix.cplusschool.sign;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import campus.AppSession;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import org.robolectric.RuntimeEnvironment;

/** What the attendance tests share: the stored login, the beacons, reading the screens. */
public final class SignTestSupport {
    /** The beacon of classroom R301 (major 0x2711) and of self-study room A (major 0x2721). */
    public static final String ROOM_R301_BEACON = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825,10001,19641,-60,-59";
    public static final String STUDY_ROOM_BEACON = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825,10017,1,-60,-59";

    private SignTestSupport() {
    }

    /** The login state LoginActivity/NewMainActivity store for a user. */
    public static void login(String yhbh, int roleType, String name, String depart) {
        SharePreferenceUtils prefs = AppSession.storeLogin(yhbh, roleType);
        prefs.put("ROLE_USERNAME", name);
        prefs.put("SENIORNAME", depart);
        prefs.put("SSEJDWM", depart);
    }

    public static void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** A view with the id a list row's child carries, for the adapters' child-click listeners. */
    public static android.view.View childView(int id) {
        android.view.View v = new android.view.View(RuntimeEnvironment.getApplication());
        v.setId(id);
        return v;
    }
}
