/*
 * Shows a full-screen countdown animation before a game round and closes itself when the animation
 * ends. On the first exercise, as recorded by PreferManager, it first loops a guide animation on a
 * gray background. The countdown then starts only when the user taps the guide. Otherwise the
 * countdown starts at once on a white background. Both flows share the one Lottie view, and the
 * animation and SoundPoolUtil are paused and resumed with the fragment's lifecycle.
 */
package com.valravia.kousuan.module_game.dialog;

import android.animation.Animator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.ui.dialog.BaseDialogFragment;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_game.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 倒计时动画
 */
public class CountdownDialogFragment extends BaseDialogFragment {

    private static final String TAG = "CountdownDialogFragment";
    /**
     * This Lottie view serves both the guide and the countdown. It is assigned in onViewCreated,
     * and onResume and onPause depend on that having happened.
     */
    private LottieAnimationView mImageView;

    public static CountdownDialogFragment newInstance() {

        // The arguments Bundle is empty because the fragment takes no parameters.
        Bundle bundle = new Bundle();
        CountdownDialogFragment fragment = new CountdownDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle);
        // The returned instance is discarded; the call only makes sure the shared SoundPoolUtil is
        // obtained before any sound plays.
        SoundPoolUtil.getInstance();
        // The dialog cannot be cancelled, so back or outside taps cannot skip the guide or the
        // countdown. It closes only through dismiss when the countdown animation ends.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_game_count_down, container, false);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView = view.findViewById(R.id.av_game_count_down);
        if (PreferManager.getInstance().isFirstExercise()) {
            // The first-exercise flag is cleared immediately, so the guide appears at most once,
            // even if the user leaves before tapping.
            PreferManager.getInstance().enFirstExercise();
            // The guide uses a gray background, and countDown later switches it to white.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.gray_hint_99)));
            showExerciseGuide();
        } else {
            countDown();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes both the animation and the sound pool that onPause paused.
        mImageView.resumeAnimation();
        SoundPoolUtil.getInstance().resume();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void countDown() {

        // getDialog must already return a dialog here, which is true when this runs from
        // onViewCreated or from the guide's click handler.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.color_white)));
        mImageView.setImageAssetsFolder("anim/countdown/images");
        mImageView.setAnimation("anim/countdown/data.json");
        // A repeat count of 0 plays the animation once, so onAnimationEnd fires. It also replaces
        // the infinite repeat set by the guide flow, which would otherwise stop the end callback
        // from ever firing.
        mImageView.setRepeatCount(0);
        mImageView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The sound starts together with the animation so the two stay in step.
                SoundPoolUtil.getInstance().soundPlay(15);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Dismissing here is the only way out, because the dialog is not cancelable.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mImageView.playAnimation();
    }


    @Override
    public void onPause() {
        super.onPause();
        mImageView.pauseAnimation();
        SoundPoolUtil.getInstance().pause();
    }

    private void showExerciseGuide() {
        // Logs a statistics event when the guide appears; a different event id is logged when the
        // guide is tapped.
        StatisticsManager.onClick(getContext(), "5118034357217280");
        mImageView.setImageAssetsFolder("anim/exerciseguide/images/");
        mImageView.setAnimation("anim/exerciseguide/data.json");
        mImageView.playAnimation();
        // The guide repeats indefinitely until the user taps it.
        mImageView.setRepeatCount(LottieDrawable.INFINITE);
        mImageView.setClickable(true);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The listener is removed straight after the tap, so a second tap cannot start
                // another countdown or attach a second animator listener.
                mImageView.clearAnimation();
                mImageView.setOnClickListener(null);
                mImageView.setClickable(true);
                mImageView.clearColorFilter();
                countDown();
                StatisticsManager.onClick(getContext(), "5118037635459072");
            }
        });
    }

    /**
     * Fades the view from full to zero opacity over 500 ms with a view animation, which is
     * separate from the Lottie playback.
     */
    private void alphaAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(500);
        mImageView.startAnimation(alphaAnimation);
    }
}
