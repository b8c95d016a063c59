/*
 * Checks the storage or camera permission through PermissionsUtil and requests it when missing. A
 * camera permission that is held, or granted by the request, opens the camera through
 * ActivityJumper; a granted storage request does nothing further. A permanent refusal gets a short
 * toast. Any other refusal gets a dialog whose confirm button opens this app's system settings
 * page, where the permission can be granted. Dialog texts come from the activity's base context,
 * while the dialog itself and the settings jump use the context returned by HubbleStatisticsSDK.
 */
package com.valravia.kousuan.module_common.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.valravia.android.base.utils.PermissionsUtil;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.android.base.view.dialog.AlertDialog;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.module_common.manager.PreferManager;

public class UserPermission {

    /**
     * Requests both storage permissions together when either one is missing; when both are already
     * held, nothing happens.
     */
    public static void checkStoragePermission(final FragmentActivity activity) {
        String permission1 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String permission2 = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Captured by the listener below to load strings and show the toast once the request
        // completes.
        final Context context = activity.getBaseContext();
        if (!PermissionsUtil.checkPermission(activity, permission1) ||
                !PermissionsUtil.checkPermission(activity, permission2)) {
            PermissionsUtil.request(activity, new PermissionsUtil.OnRequestPermissionListener() {
                @Override
                public void onAllow() {
                }

                @Override
                public void onRefuse(boolean isAlwaysRefuse) {
                    if (isAlwaysRefuse) {
                        ToastUtils.showShortToast(context, R.string.check_page_not_acquired_storage_permission);
                    } else {
                        // The dialog is built on the SDK's context rather than the activity, and
                        // its eye setting comes from PreferManager.
                        new AlertDialog.Builder(HubbleStatisticsSDK.getContext())
                                .setTitle(context.getString(R.string.check_page_storage_disable))
                                .setContent(context.getString(R.string.check_page_need_storage_permission))
                                .setPositiveText(context.getString(R.string.check_page_open_now))
                                .setPositiveListener(new AlertDialog.PositiveListener() {

                                    @Override
                                    public void onPositiveClick(AlertDialog dialog) {
                                        dialog.dismiss();
                                        // The context is fetched again at click time, and the
                                        // settings jump is skipped when it is null.
                                        Context context = HubbleStatisticsSDK.getContext();
                                        if (context != null) {
                                            getAppDetailSettingIntent(context);
                                        }
                                    }
                                }).setEye(PreferManager.getInstance().isEye())
                                .setNegativeText(context.getString(R.string.common_string_cancel))
                                .setNegativeListener(new AlertDialog.NegativeListener() {

                                    @Override
                                    public void onNegativeClick(AlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).build().show();
                    }
                }
            }, permission1, permission2);
        }
    }

    private static void checkCameraPermission(final FragmentActivity activity) {
        String authority = Manifest.permission.CAMERA;
        final Context context = activity.getBaseContext();
        // When the permission is already granted, the camera opens at once without a request.
        boolean hePermission = PermissionsUtil.checkPermission(activity, authority);
        if (hePermission) {
            ActivityJumper.toCamera(activity);
        } else {
            //申请权限
            PermissionsUtil.request(activity, new PermissionsUtil.OnRequestPermissionListener() {
                @Override
                public void onAllow() {
                    // A grant from the request takes the same path as an already-held permission.
                    ActivityJumper.toCamera(activity);
                }

                @Override
                public void onRefuse(boolean isAlwaysRefuse) {
                    if (isAlwaysRefuse) {
                        // Unlike the storage check, the toast here uses the SDK's context, not the
                        // activity's base context.
                        ToastUtils.showShortToast(HubbleStatisticsSDK.getContext(), R.string.check_page_not_acquired_camera_permission);
                    } else {
                        new AlertDialog.Builder(HubbleStatisticsSDK.getContext())
                                .setTitle(context.getString(R.string.check_page_camera_disable))
                                .setContent(context.getString(R.string.check_page_need_camera_permission))
                                .setPositiveText(context.getString(R.string.check_page_open_now))
                                .setPositiveListener(new AlertDialog.PositiveListener() {

                                    @Override
                                    public void onPositiveClick(AlertDialog dialog) {
                                        dialog.dismiss();
                                        Context context = HubbleStatisticsSDK.getContext();
                                        if (context != null) {
                                            getAppDetailSettingIntent(context);
                                        }
                                    }
                                }).setEye(PreferManager.getInstance().isEye())
                                .setNegativeText(context.getString(R.string.common_string_cancel))
                                .setNegativeListener(new AlertDialog.NegativeListener() {

                                    @Override
                                    public void onNegativeClick(AlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).build().show();
                    }
                }
            }, authority);
        }
    }

    /**
     * 应用信息界面
     *
     * @param context
     */
    private static void getAppDetailSettingIntent(Context context) {
        // Opens the system app-details page for this package through a package: URI.
        // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in need not be an Activity,
        // and Android requires that flag to start an activity from a non-Activity context.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(localIntent);
    }
}
