/*
 * Wraps RxPermissions so callers can test or request Android runtime permissions from a Fragment
 * or FragmentActivity. Each public method builds a new RxPermissions for its host and delegates to
 * a private overload. A request reports the combined outcome of all the given permissions to one
 * listener. A null or empty permission list returns without making a request or calling the
 * listener.
 */
package com.valravia.android.base.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PermissionsUtil {

    public interface OnRequestPermissionListener{
        void onAllow();                             //  同意权限
        void onRefuse(boolean alwaysRefuse);       //  拒绝权限
    }
    public static boolean checkPermission(Fragment fragment, String permission) {
        return checkPermission(new RxPermissions(fragment), permission);
    }

    public static boolean checkPermission(FragmentActivity activity, String permission) {
        return checkPermission(new RxPermissions(activity), permission);
    }

    public static void request(Fragment fragment, final OnRequestPermissionListener listener, String... permission) {
        if (permission == null || permission.length == 0) {
            fragment.getContext();
            return;
        }

        request(new RxPermissions(fragment), listener, permission);
    }

    public static void request(FragmentActivity activity, final OnRequestPermissionListener listener, String... permission){

        if (permission == null || permission.length == 0) {
            return;
        }

        request(new RxPermissions(activity), listener, permission);
    }


    private static boolean checkPermission(RxPermissions rxPermissions, String permission) {
        return rxPermissions.isGranted(permission);
    }

    private static void request(RxPermissions rxPermissions, final OnRequestPermissionListener listener, String... permission) {

        // requestEachCombined emits a single Permission for the whole set: granted is true only
        // when every permission is granted, and its shouldShowRequestPermissionRationale flag is
        // passed to onRefuse as given. With a null listener the request still runs but its result
        // is ignored.
        rxPermissions.requestEachCombined(permission)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (listener != null) {
                            if (permission.granted) {
                                listener.onAllow();
                            } else {
                                listener.onRefuse(permission.shouldShowRequestPermissionRationale);
                            }
                        }
                    }
                });
    }
}
