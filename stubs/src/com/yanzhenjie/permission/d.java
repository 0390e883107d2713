// Stand-in for AndPermission's Permission under its obfuscated name d (a = transformText, a_2 = Group).
package com.yanzhenjie.permission;

import android.content.Context;

import java.util.List;

public final class d {

    /** Permission.Group under its obfuscated name */
    public static final class a_2 {
        public static final String[] a = Permission.Group.CALENDAR;
        public static final String[] b = Permission.Group.CAMERA;
        public static final String[] c = Permission.Group.CONTACTS;
        public static final String[] d = Permission.Group.LOCATION;
        public static final String[] e = Permission.Group.MICROPHONE;
        public static final String[] f = Permission.Group.PHONE;
        public static final String[] g = Permission.Group.SENSORS;
        public static final String[] h = Permission.Group.SMS;
        public static final String[] i = Permission.Group.STORAGE;

        private a_2() {
        }
    }

    private d() {
    }

    public static List<String> a(Context context, List<String> permissions) {
        return Permission.transformText(context, permissions);
    }

    public static List<String> a(Context context, String... permissions) {
        return Permission.transformText(context, permissions);
    }
}
