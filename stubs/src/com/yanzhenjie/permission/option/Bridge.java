// Stand-in for AndPermission's bridge to the framework: a headless fragment that asks for permissions and opens the app's settings page.
package com.yanzhenjie.permission.option;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

public class Bridge extends Fragment {
    static final String TAG = "AndPermissionBridge";

    interface Callback {
        void onDone();
    }

    private final SparseArray<Callback> pending = new SparseArray<>();
    private int nextCode = 0x7100;

    static Bridge of(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        Bridge bridge = (Bridge) fm.findFragmentByTag(TAG);
        if (bridge == null) {
            bridge = new Bridge();
            fm.beginTransaction().add(bridge, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return bridge;
    }

    void requestPermissions(String[] permissions, Callback callback) {
        int code = nextCode++;
        pending.put(code, callback);
        requestPermissions(permissions, code);
    }

    void openSettings(Callback callback) {
        int code = nextCode++;
        pending.put(code, callback);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivityForResult(intent, code);
    }

    private void finish(int code) {
        Callback callback = pending.get(code);
        pending.remove(code);
        if (callback != null) {
            callback.onDone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish(requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish(requestCode);
    }
}
