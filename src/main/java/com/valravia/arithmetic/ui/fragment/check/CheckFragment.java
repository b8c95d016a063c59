/*
 * Screen that plays a two-stage Lottie animation and sends a tap on its check view through a
 * permission chain before opening the camera. The top animation plays the onetime assets once, and
 * its end listener starts the bottom one, which loops the cycle assets. A tap logs a click
 * statistic, then requires read and write storage access, then camera access, and only then calls
 * ActivityJumper.toCamera. Any refusal stops the chain with either a toast or a dialog that opens
 * the app's system settings. onVisible logs a show statistic unless PreferManager reports a first
 * run.
 */
package com.valravia.arithmetic.ui.fragment.check;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.fragment.BaseFragment;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.utils.PermissionsUtil;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.android.base.view.dialog.AlertDialog;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.manager.PreferManager;

/**
 * 这是检验方式的页面
 */
public class CheckFragment extends BaseFragment {
    private static final String TAG = CheckFragment.class.getSimpleName();
    /**
     * The bottom view is only started from the top animation's end callback, never directly.
     */
    private LottieAnimationView topAnimationView, bottomAnimationView;
    private View checkView;

    @Override
    protected int getLayoutId() {
        // Supplies the layout in which initView looks up its animation and check views.
        return R.layout.fragment_check;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View rootView) {
        // 初始化上部动画
        topAnimationView = (LottieAnimationView) rootView.findViewById(R.id.fragment_check_top_lav);
        // The image folder holds the bitmaps that the animation JSON refers to, so it is set
        // before setAnimation loads that JSON.
        topAnimationView.setImageAssetsFolder("anim/check/onetime/images");
        topAnimationView.setAnimation("anim/check/onetime/anim_check_one_time.json");
        // A repeat count of 0 plays the clip once, so onAnimationEnd fires once and hands over to
        // the bottom loop.
        topAnimationView.setRepeatCount(0);
        topAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is attached before bottomAnimationView is assigned further down, so
                // it checks for null first.
                if (bottomAnimationView != null) {
                    bottomAnimationView.playAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        topAnimationView.playAnimation();

        // 初始化下部动画
        bottomAnimationView = (LottieAnimationView) rootView.findViewById(R.id.fragment_check_bottom_lav);
        bottomAnimationView.setImageAssetsFolder("anim/check/cycle/images");
        bottomAnimationView.setAnimation("anim/check/cycle/anim_check_cycle.json");
        // INFINITE with RESTART loops the clip endlessly, starting again from the first frame on
        // each pass.
        bottomAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        bottomAnimationView.setRepeatMode(LottieDrawable.RESTART);

        //初始化按钮
        checkView = rootView.findViewById(R.id.fragment_check_view);
        // A tap on the check view starts the chain that checks storage first and then the camera.
        checkView.setOnClickListener(new BaseClickListener(getContext(), new OnClickListener() {
            @Override
            public String onClick(View v) {
				// Logs the click with a fixed event id before any permission prompt appears.
				StatisticsManager.onClick(getActivity(), "5117510580725760");
                checkStoragePermission();
                return null;
            }
        }));

    }

    /**
     * 检测存储设备权限
     */
    private void checkStoragePermission() {
        // Camera access is only checked after both storage permissions are held, so a storage
        // refusal never reaches the camera prompt.
        if (PermissionsUtil.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionsUtil.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            checkCameraPermission();
        } else {
            PermissionsUtil.request(this, new PermissionsUtil.OnRequestPermissionListener() {

                @Override
                public void onAllow() {
                    checkCameraPermission();
                }

                @Override
                public void onRefuse(boolean showDenyTip) {
                    // A toast when showDenyTip is true; otherwise a dialog offering to open the
                    // app settings.
                    if (showDenyTip) {
                        ToastUtils.showShortToast(getContext(), R.string.check_page_not_acquired_storage_permission);
                    } else {
                        new AlertDialog.Builder(getContext())
                                .setTitle(getString(R.string.check_page_storage_disable))
                                .setContent(getString(R.string.check_page_need_storage_permission))
                                .setPositiveText(getString(R.string.check_page_open_now))
                                .setPositiveListener(new AlertDialog.PositiveListener() {
                                    @Override
                                    public void onPositiveClick(AlertDialog alertDialog) {
                                        alertDialog.dismiss();

                                        // Skips the settings jump if the fragment lost its context
                                        // while the dialog was up.
                                        if (getContext() != null) {
                                            getAppDetailSettingIntent(getContext());
                                        }
                                    }
                                }).setEye(PreferManager.getInstance().isEye()).setNegativeText(getString(R.string.common_string_cancel))
                                .setNegativeListener(new AlertDialog.NegativeListener() {
                                    @Override
                                    public void onNegativeClick(AlertDialog alertDialog) {
                                        alertDialog.dismiss();
                                    }
                                })
                                .build().show();
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * 检测摄像头权限
     */
    private void checkCameraPermission() {
        // When camera access is already held the camera opens at once; otherwise it opens only
        // from onAllow after the request.
        if (PermissionsUtil.checkPermission(this, Manifest.permission.CAMERA)) {
            ActivityJumper.toCamera(getActivity());

        } else {
            PermissionsUtil.request(this, new PermissionsUtil.OnRequestPermissionListener() {

                @Override
                public void onAllow() {

                    ActivityJumper.toCamera(getActivity());
                }

                @Override
                public void onRefuse(boolean showDenyTip) {
                    if (showDenyTip) {
                        // Camera refusal mirrors the storage case, using camera-specific strings.
                        ToastUtils.showShortToast(getContext(), R.string.check_page_not_acquired_camera_permission);
                    } else {
                        new AlertDialog.Builder(getContext())
                                .setTitle(getString(R.string.check_page_camera_disable))
                                .setContent(getString(R.string.check_page_need_camera_permission))
                                .setPositiveText(getString(R.string.check_page_open_now))
                                .setPositiveListener(new AlertDialog.PositiveListener() {
                                    @Override
                                    public void onPositiveClick(AlertDialog alertDialog) {
                                        alertDialog.dismiss();

                                        if (getContext() != null) {
                                            // The same context check as in the storage dialog
                                            // guards the settings jump.
                                            getAppDetailSettingIntent(getContext());
                                        }
                                    }
                                }).setEye(PreferManager.getInstance().isEye()).setNegativeText(getString(R.string.common_string_cancel))
                                .setNegativeListener(new AlertDialog.NegativeListener() {
                                    @Override
                                    public void onNegativeClick(AlertDialog alertDialog) {
                                        alertDialog.dismiss();
                                    }
                                })
                                .build().show();
                    }
                }
            }, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The show statistic is skipped while PreferManager reports a first run.
        if (!PreferManager.getInstance().isFirst()) {
            StatisticsManager.onShow(getActivity(), "5117496810170368");
        }
    }

    /**
     * 跳转到应用系统详情页
     */
    private void getAppDetailSettingIntent(Context context) {
        // Opens the system details page for this package; unlike the KSBaseFragment version, it
        // records no statistic.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        startActivity(localIntent);
    }
}
