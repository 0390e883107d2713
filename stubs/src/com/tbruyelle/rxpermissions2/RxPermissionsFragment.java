// Stand-in for RxPermissions' headless fragment: asks the framework for permissions and hands back the grant results.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.util.SparseArray;

public class RxPermissionsFragment extends Fragment {
    static final String TAG = "RxPermissionsFragment";

    interface Callback {
        void onResult(String[] permissions, int[] grantResults);
    }

    private final SparseArray<Callback> pending = new SparseArray<>();
    /**
     * Each request takes its own code, counting up from 42, and its callback is matched by that
     * code; RxPermissions uses 42 for every request and matches results by permission name.
     */
    private int nextCode = 42;

    static RxPermissionsFragment of(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    void request(String[] permissions, Callback callback) {
        int code = nextCode++;
        pending.put(code, callback);
        requestPermissions(permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Callback callback = pending.get(requestCode);
        pending.remove(requestCode);
        if (callback != null) {
            callback.onResult(permissions, grantResults);
        }
    }

    static boolean granted(int result) {
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
