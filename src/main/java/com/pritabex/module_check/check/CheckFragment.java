/*
 * Drives the check screen: initView shows a looping hand hint until the user first taps the check
 * area, and it starts a looping bottom animation 600 ms after setup. A tap hides the hint, records
 * in PreferManager that it was shown, logs statistics and then opens the camera, asking for the
 * camera permission first when needed. The share button and the onVisible statistics call stand
 * apart from this flow, while onDetach removes the delayed animation start so it cannot fire after
 * detach.
 */
package com.pritabex.module_check.check;

import android.Manifest;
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
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.manager.WXSDKManager;
import com.pritabex.module_check.R;

public class CheckFragment extends BaseFragment {

    private static final String TAG = CheckFragment.class.getSimpleName();


    private View checkView;
    /**
     * Assigned only while the hint has not been dismissed, so it stays null otherwise and every
     * later use checks for that.
     */
    private LottieAnimationView tipAnimationView;
    private LottieAnimationView bottomAnimationView;
    /**
     * Kept so that onDetach can remove the delayed start from the view's message queue.
     */
    private Runnable mPhotoTipRunnable;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_check;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View root) {

        // The hint shows only while isPhotoTip is false; the click handler sets it to true after
        // the first tap.
        if (!PreferManager.getInstance().isPhotoTip()) {
            tipAnimationView = root.findViewById(R.id.fragment_check_hand_lav);
            tipAnimationView.setVisibility(View.VISIBLE);
            tipAnimationView.setImageAssetsFolder("anim/check/hand/images");
            tipAnimationView.setAnimation("anim/check/hand/data.json");
            tipAnimationView.setRepeatCount(LottieDrawable.INFINITE);
            tipAnimationView.playAnimation();
        }

        bottomAnimationView = root.findViewById(R.id.fragment_check_bottom_lav);
        bottomAnimationView.setImageAssetsFolder("anim/check/cycle/images");
        bottomAnimationView.setAnimation("anim/check/cycle/anim_check_cycle.json");
        bottomAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        bottomAnimationView.setRepeatMode(LottieDrawable.RESTART);
        mPhotoTipRunnable = () -> bottomAnimationView.playAnimation();
        // Playback starts 600 ms after initView posts this; if the fragment detaches sooner,
        // onDetach removes the callback and playback never begins.
        bottomAnimationView.postDelayed(mPhotoTipRunnable, 600);

        checkView = root.findViewById(R.id.fragment_check_view);
        checkView.setOnClickListener(new BaseClickListener(getContext(), new OnClickListener() {
            @Override
            public String onClick(View v) {
                // Dismissal needs both an unseen hint and its view; the flag is then persisted, so
                // later initView calls skip the hint.
                if (!PreferManager.getInstance().isPhotoTip()) {
                    if (tipAnimationView != null) {
                        tipAnimationView.cancelAnimation();
                        tipAnimationView.setVisibility(View.GONE);
                        PreferManager.getInstance().setPhotoTip(true);
                        StatisticsManager.onClick(getActivity(), "5198056838424576");
                    }
                }
                // Logged on every tap, whether or not the hint was shown.
                StatisticsManager.onClick(getActivity(), "5117510580725760");
                checkCameraPermission();
                return null;
            }
        }));

        root.findViewById(R.id.tv_check_main_share)
                .setOnClickListener(new BaseClickListener(getActivity(), new OnClickListener() {
                    @Override
                    public String onClick(View v) throws Exception {
                        WXSDKManager.getInstance().shareMP(1);
                        return null;
                    }
                }));
    }

    private void checkStoragePermission() {
    }

    private void checkCameraPermission() {
        // With the permission already granted, the camera opens straight away without any prompt.
        if (PermissionsUtil.checkPermission(this, Manifest.permission.CAMERA)) {
            ActivityJumper.toCamera(getActivity());
        } else {
            PermissionsUtil.request(this, new PermissionsUtil.OnRequestPermissionListener() {
                @Override
                public void onAllow() {
                    ActivityJumper.toCamera(getActivity());
                }

                @Override
                public void onRefuse(boolean isNeverAskAgain) {
                    // When the system will no longer ask, only a toast is shown; otherwise a
                    // dialog offers to open the app's permission settings.
                    if (isNeverAskAgain) {
                        ToastUtils.showShortToast(getContext(), R.string.check_page_not_acquired_camera_permission);
                    } else {
                        new AlertDialog.Builder(getContext())
                                .setTitle(getString(R.string.check_page_camera_disable))
                                .setContent(getString(R.string.check_page_need_camera_permission))
                                .setPositiveText(getString(R.string.check_page_open_now))
                                .setPositiveListener(new AlertDialog.PositiveListener() {
                                    @Override
                                    public void onPositiveClick(AlertDialog dialog) {
                                        dialog.dismiss();
                                        // The fragment may have been detached while the dialog was
                                        // up, in which case getContext returns null and the
                                        // settings screen is not opened.
                                        if (getContext() != null){
                                            ActivityJumper.startSettingForPermission(getContext());
                                        }
                                    }
                                })
                                .setEye(PreferManager.getInstance().isEye())
                                .setNegativeText(getString(R.string.common_string_cancel))
                                .setNegativeListener(new AlertDialog.NegativeListener() {
                                    @Override
                                    public void onNegativeClick(AlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .build()
                                .show();
                    }
                }
            }, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The show event is skipped while isFirst reports true.
        if (!PreferManager.getInstance().isFirst()) {
            StatisticsManager.onShow(getActivity(), "5117496810170368");
        }
    }

    @Override
    public void onDetach() {
        // Both fields are set only in initView, so this skips cleanup when the view was never
        // built.
        if (mPhotoTipRunnable != null && bottomAnimationView != null) {
            if (tipAnimationView != null) {
                tipAnimationView.setVisibility(View.GONE);
                tipAnimationView.removeAllAnimatorListeners();
            }
            // Removing the callback cancels the delayed start if 600 ms have not yet passed; an
            // animation that is already playing is left as is.
            bottomAnimationView.removeCallbacks(mPhotoTipRunnable);
        }
        super.onDetach();
    }
}
