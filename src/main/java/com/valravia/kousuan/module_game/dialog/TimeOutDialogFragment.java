/*
 * Plays a one-shot full-screen animation telling the player that the challenge time is up, with a
 * sound at its start, and dismisses itself when it finishes. onViewCreated loads the animation and
 * attaches the listener, then starts playback through countDown. onPause and onResume pause and
 * resume both the animation and the shared sound pool.
 */
package com.valravia.kousuan.module_game.dialog;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.valravia.kousuan.module_common.ui.dialog.BaseDialogFragment;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_game.R;

/**
 * 挑战模式结束，时间已用完
 */
public class TimeOutDialogFragment extends BaseDialogFragment {

    private static final String TAG = "ReadyGoDialog";
    private LottieAnimationView mImageView;

    public static TimeOutDialogFragment newInstance() {

        Bundle bundle = new Bundle();
        TimeOutDialogFragment fragment = new TimeOutDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle_dark);
        // The returned instance is discarded; the call only makes sure the sound pool is obtained
        // before the start sound plays.
        SoundPoolUtil.getInstance();
        // The player cannot cancel this dialog; it closes only when the animation ends.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog already exists here because DialogFragment creates it before inflating the
        // view. The transparent window lets the dark style show behind the animation.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_game_time_out, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView = view.findViewById(R.id.av_game_time);
        mImageView.setImageAssetsFolder("anim/timeout/images");
        mImageView.setAnimation("anim/timeout/challenge_timeend.json");
        // The animation plays once, so onAnimationEnd is reached and closes the dialog.
        mImageView.setRepeatCount(0);
        mImageView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                SoundPoolUtil.getInstance().soundPlay(12);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Playback starts only after the listener is attached, so the start callback and its sound
        // are not missed.
        countDown();
    }


    @Override
    public void onPause() {
        super.onPause();
        mImageView.pauseAnimation();
        SoundPoolUtil.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mImageView.resumeAnimation();
        SoundPoolUtil.getInstance().resume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * This method only starts playback. All setup happens in onViewCreated, which must run first.
     */
    private void countDown() {

        mImageView.playAnimation();
    }


}
