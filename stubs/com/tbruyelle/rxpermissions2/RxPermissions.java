/* Stand-in for RxPermissions 2 (com.github.tbruyelle:rxpermissions, not served): only the members this project calls. */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Asks the platform for runtime permissions through a view-less fragment added to the given
 * activity or fragment, and hands the answer on as an Observable.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissionsFragment";

    private final Context mContext;
    private final FragmentManager mFragmentManager;

    public RxPermissions(@NonNull FragmentActivity activity) {
        mContext = activity;
        mFragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(@NonNull Fragment fragment) {
        mContext = fragment.requireContext();
        mFragmentManager = fragment.getChildFragmentManager();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * One combined answer for all the given permissions. Nothing is asked when all are granted
     * already; otherwise the system prompt shows for the missing ones.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onNext(new Permission(join(permissions), true, false));
                emitter.onComplete();
                return;
            }
            // Each call sends its own request here; the library lets a call for a permission still
            // being asked share that pending answer.
            requestFragment().request(missing.toArray(new String[0]), permissions, emitter);
        });
    }

    private PermissionsFragment requestFragment() {
        PermissionsFragment fragment = (PermissionsFragment) mFragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            try {
                mFragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
            } catch (IllegalStateException busy) {
                // the manager is running its own transactions: add later, ask once created
                mFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            }
        }
        return fragment;
    }

    static String join(String[] permissions) {
        StringBuilder sb = new StringBuilder();
        for (String permission : permissions) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(permission);
        }
        return sb.toString();
    }

    /** Carries requests to the platform and their answers back; one request code per request. */
    public static class PermissionsFragment extends Fragment {
        private final List<Request> mPending = new ArrayList<>();
        private final List<Request> mNotAsked = new ArrayList<>();
        private int mNextCode = 42;

        private static class Request {
            final int code;
            final String[] missing;
            final String[] all;
            final ObservableEmitter<Permission> emitter;

            Request(int code, String[] missing, String[] all, ObservableEmitter<Permission> emitter) {
                this.code = code;
                this.missing = missing;
                this.all = all;
                this.emitter = emitter;
            }
        }

        void request(String[] missing, String[] all, ObservableEmitter<Permission> emitter) {
            int code = mNextCode;
            // Codes run from 42 to 255 here, so overlapping requests are told apart; the library's
            // fragment always asks with 42.
            mNextCode = mNextCode >= 0xff ? 42 : mNextCode + 1;
            Request request = new Request(code, missing, all, emitter);
            mPending.add(request);
            if (getHost() != null) {
                requestPermissions(missing, code);
            } else {
                mNotAsked.add(request);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requests made before this fragment was added are asked now, in order
            for (Request request : mNotAsked) {
                requestPermissions(request.missing, request.code);
            }
            mNotAsked.clear();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            Request request = null;
            for (Request r : mPending) {
                if (r.code == requestCode) {
                    request = r;
                    break;
                }
            }
            if (request == null) {
                return;
            }
            mPending.remove(request);
            boolean granted = true;
            boolean rationale = false;
            Context context = getContext();
            for (String permission : request.all) {
                boolean ok = context != null && ContextCompat.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (permissions[i].equals(permission)) {
                        ok = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                if (!ok) {
                    granted = false;
                    rationale |= shouldShowRequestPermissionRationale(permission);
                }
            }
            if (!request.emitter.isDisposed()) {
                request.emitter.onNext(new Permission(join(request.all), granted, rationale));
                request.emitter.onComplete();
            }
        }
    }
}
