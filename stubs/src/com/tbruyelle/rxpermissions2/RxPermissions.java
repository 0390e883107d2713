// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): asks the framework for permissions and emits the results through RxJava 2.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** emits once: true when every permission is granted */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> results) {
                for (Permission p : results) {
                    if (!p.granted) {
                        return false;
                    }
                }
                return true;
            }
        }).toObservable();
    }

    /** emits one Permission per requested permission, then completes */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                final List<String> missing = new ArrayList<>();
                for (String p : permissions) {
                    if (!isGranted(p)) {
                        missing.add(p);
                    }
                }
                if (missing.isEmpty()) {
                    for (String p : permissions) {
                        emitter.onNext(new Permission(p, true, false));
                    }
                    emitter.onComplete();
                    return;
                }
                RxPermissionsFragment.of(activity).request(missing.toArray(new String[0]),
                        new RxPermissionsFragment.Callback() {
                            @Override
                            public void onResult(String[] asked, int[] grantResults) {
                                for (String p : permissions) {
                                    boolean granted = isGranted(p);
                                    for (int i = 0; i < asked.length && i < grantResults.length; i++) {
                                        if (asked[i].equals(p)) {
                                            granted = RxPermissionsFragment.granted(grantResults[i]);
                                        }
                                    }
                                    emitter.onNext(new Permission(p, granted,
                                            !granted && activity.shouldShowRequestPermissionRationale(p)));
                                }
                                emitter.onComplete();
                            }
                        });
            }
        });
    }
}
