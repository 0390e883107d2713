// Stand-in for AndPermission's Permission (com.yanzhenjie.permission): permission groups and their readable names.
package com.yanzhenjie.permission;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import edu.cn.sdcetCSchool.R;

public final class Permission {

    public static final class Group {
        public static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        public static final String[] CAMERA = {Manifest.permission.CAMERA};
        public static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS};
        public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
        public static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ADD_VOICEMAIL,
                Manifest.permission.USE_SIP, Manifest.permission.PROCESS_OUTGOING_CALLS};
        public static final String[] SENSORS = {Manifest.permission.BODY_SENSORS};
        public static final String[] SMS = {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS};
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }

    private Permission() {
    }

    public static List<String> transformText(Context context, String... permissions) {
        return transformText(context, Arrays.asList(permissions));
    }

    /** readable group names of the permissions, each once, in order */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            int res = nameOf(permission);
            if (res != 0) {
                // Names come from the app's own string resources here, not from the library's.
                String name = context.getString(res);
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    private static int nameOf(String permission) {
        if (contains(Group.CALENDAR, permission)) return R.string.stub_permission_calendar;
        if (contains(Group.CAMERA, permission)) return R.string.stub_permission_camera;
        if (contains(Group.CONTACTS, permission)) return R.string.stub_permission_contacts;
        if (contains(Group.LOCATION, permission)) return R.string.stub_permission_location;
        if (contains(Group.MICROPHONE, permission)) return R.string.stub_permission_microphone;
        if (contains(Group.PHONE, permission)) return R.string.stub_permission_phone;
        if (contains(Group.SENSORS, permission)) return R.string.stub_permission_sensors;
        if (contains(Group.SMS, permission)) return R.string.stub_permission_sms;
        if (contains(Group.STORAGE, permission)) return R.string.stub_permission_storage;
        return 0;
    }

    private static boolean contains(String[] group, String permission) {
        for (String p : group) {
            if (p.equals(permission)) {
                return true;
            }
        }
        return false;
    }
}
