/*
 * Helpers the leisure-screen tests share: signIn stores a user's session and chat identity, and
 * localNoon changes the default time zone so that local time is about noon. Callers keep the zone
 * localNoon returns and restore it afterwards.
 */
package com.valnorix.cplusschool.Pedometer;

import campus.AppSession;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import java.util.Calendar;
import java.util.TimeZone;

/** The tests of steps, lottery, shake, votes, video and rewards: the login state the screens read, the clock. */
public final class LeisureTestSupport {
    private LeisureTestSupport() {
    }

    /** What LoginActivity/NewMainActivity store for a signed-in user, with the chat name the screens show. */
    public static void signIn(String userId, int roleType, String nickname) {
        // Builds on the preferences that storeLogin returns, adding the chat id and the nickname.
        SharePreferenceUtils prefs = AppSession.storeLogin(userId, roleType);
        prefs.put("chatUser", userId);
        prefs.put("NICKNAME", nickname);
    }

    /**
     * Makes the local time of day about noon, whatever the machine's clock says (screens that act
     * differently after 22:00 then act the same on every run); returns the zone to put back.
     */
    static TimeZone localNoon() {
        TimeZone old = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int minutes = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        // The offset moves UTC to 12:00 local time. For example, at UTC 15:30 minutes is 930, the
        // offset is -210, and the zone becomes GMT-03:30.
        int offset = 12 * 60 - minutes;
        String sign = offset < 0 ? "-" : "+";
        offset = Math.abs(offset);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", sign, offset / 60, offset % 60)));
        return old;
    }
}
