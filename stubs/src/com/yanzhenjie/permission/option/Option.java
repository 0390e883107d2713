// Stand-in for AndPermission's Option chain: a() = runtime(), then a() = setting() or a(groups...) = permission(...).
package com.yanzhenjie.permission.option;

import android.app.Activity;
import android.content.Context;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.b_2;
import com.yanzhenjie.permission.g;
import com.yanzhenjie.permission.h;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Option {
    private final Context context;

    public Option(Context context) {
        this.context = context;
    }

    /** runtime() */
    public Runtime a() {
        return new Runtime(context);
    }

    public static class Runtime {
        private final Context context;

        Runtime(Context context) {
            this.context = context;
        }

        /** setting(): opens the app's settings page */
        public Setting a() {
            return new Setting(context);
        }

        /** permission(groups...) */
        public Request a(String[]... groups) {
            List<String> permissions = new ArrayList<>();
            for (String[] group : groups) {
                for (String p : group) {
                    if (!permissions.contains(p)) {
                        permissions.add(p);
                    }
                }
            }
            return new Request(context, permissions);
        }
    }

    public static class Setting {
        private final Context context;
        private com.yanzhenjie.permission.i.a_2 comeback;

        Setting(Context context) {
            this.context = context;
        }

        /** onComeback */
        public Setting a(com.yanzhenjie.permission.i.a_2 comeback) {
            this.comeback = comeback;
            return this;
        }

        public void start() {
            Bridge.Callback done = new Bridge.Callback() {
                @Override
                public void onDone() {
                    if (comeback != null) {
                        comeback.a();
                    }
                }
            };
            // Without an Activity the settings page never opens and the comeback runs at once,
            // whereas AndPermission opens the page from any Context.
            if (context instanceof Activity) {
                Bridge.of((Activity) context).openSettings(done);
            } else {
                done.onDone();
            }
        }
    }

    public static class Request {
        private final Context context;
        private final List<String> permissions;
        private g<List<String>> rationale;
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        Request(Context context, List<String> permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        /** rationale */
        public Request a(g<List<String>> rationale) {
            this.rationale = rationale;
            return this;
        }

        /** onGranted */
        public Request a(Action<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        /** onDenied */
        public Request b(Action<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        public void start() {
            final List<String> missing = deniedOnes();
            // A Context that is not an Activity gets no system dialog and no rationale; the
            // callbacks run at once on the current grant state, whereas AndPermission asks through
            // its own activity from any Context.
            if (missing.isEmpty() || !(context instanceof Activity)) {
                deliver();
                return;
            }
            final Activity activity = (Activity) context;
            boolean explain = false;
            for (String p : missing) {
                explain |= activity.shouldShowRequestPermissionRationale(p);
            }
            if (rationale != null && explain) {
                rationale.a(context, Collections.unmodifiableList(missing), new h() {
                    @Override
                    public void a() {
                        ask(activity, missing);
                    }

                    @Override
                    public void cancel() {
                        deliver();
                    }
                });
            } else {
                ask(activity, missing);
            }
        }

        private void ask(Activity activity, List<String> missing) {
            Bridge.of(activity).requestPermissions(missing.toArray(new String[0]), new Bridge.Callback() {
                @Override
                public void onDone() {
                    deliver();
                }
            });
        }

        private List<String> deniedOnes() {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (!b_2.a(context, p)) {
                    missing.add(p);
                }
            }
            return missing;
        }

        /** granted callback when every permission is held, else the denied callback with the missing ones */
        private void deliver() {
            List<String> missing = deniedOnes();
            if (missing.isEmpty()) {
                if (granted != null) {
                    granted.onAction(permissions);
                }
            } else if (denied != null) {
                denied.onAction(missing);
            }
        }
    }
}
