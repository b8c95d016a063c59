/*
 * Full-screen dialog that plays a one-shot "ready go" Lottie animation with a sound and closes
 * itself when that animation ends. On show, the type chosen in the constructor and a
 * first-exercise preference pick the path. The knowledge-use type goes straight to the countdown.
 * Otherwise the first run plays a looping guide over a grey background and waits for a tap before
 * starting the countdown. Touch handling depends on mImageView's clickable flag, which
 * dispatchTouchEvent checks to decide whether touches reach the dialog's views.
 */
package com.valravia.kousuan.module_exam.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_exam.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class ReadyGoDialog extends Dialog {

    private static final String TAG = "ReadyGoDialog";
    private LottieAnimationView mImageView;
    public static final int EXAM_KNOWLEDGE_USE = 1;
    /**
     * Set once by the constructor; it is 0 from the one-argument constructor, and only
     * EXAM_KNOWLEDGE_USE (1) changes what show() does.
     */
    private int dialogType;
    private FrameLayout mFrameLayout;

    public ReadyGoDialog(Context context) {
        this(context, 0);
    }

    public ReadyGoDialog(Context context, int type) {
        super(context, R.style.FullScreenDialogStyle_trans);
        dialogType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ready_go);
        mImageView = findViewById(R.id.ready_go_iv);
        mFrameLayout = findViewById(R.id.ready_go_fl);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first display, so mImageView and mFrameLayout are already
        // set when the animation code below uses them.
        super.show();
        VdsAgent.showDialog((Dialog) this);
        if (dialogType == EXAM_KNOWLEDGE_USE) {
            readyGoAnimator();
            return;
        }
        if (PreferManager.getInstance().isFirstExercise()) {
            // The first-exercise flag is updated before the guide plays, so it is recorded even if
            // the guide is never tapped.
            PreferManager.getInstance().enFirstExercise();
            mFrameLayout.setBackgroundResource(R.color.gray_hint_99);
            showExerciseGuide();
        } else {
            readyGoAnimator();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void readyGoAnimator() {
        mImageView.setImageAssetsFolder("anim/readygo/images");
        mImageView.setAnimation("anim/readygo/data.json");
        // Repeat count 0 plays the animation once and also replaces the INFINITE count left by the
        // guide; without it onAnimationEnd would never fire and the dialog would not close.
        mImageView.setRepeatCount(0);
        mImageView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                SoundPoolUtil.getInstance().soundPlay(1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mImageView.playAnimation();
    }

    private void showExerciseGuide() {
        StatisticsManager.onClick(getContext(), "5118034357217280");
        mImageView.setImageAssetsFolder("anim/exerciseguide/images/");
        mImageView.setAnimation("anim/exerciseguide/data.json");
        mImageView.playAnimation();
        // The guide loops until it is tapped; the tap handler below starts the countdown, which
        // resets the repeat count.
        mImageView.setRepeatCount(LottieDrawable.INFINITE);
        mImageView.setClickable(true);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mImageView.clearAnimation();
                mImageView.setOnClickListener(null);
                mImageView.setClickable(true);
                mImageView.clearColorFilter();
                mFrameLayout.setBackgroundResource(R.color.transparent);
                readyGoAnimator();
                StatisticsManager.onClick(getContext(), "5118037635459072");
            }
        });
    }

    private void alphaAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(500);
        mImageView.startAnimation(alphaAnimation);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While mImageView is not clickable, every touch is consumed here and never reaches a
        // view; the guide path makes it clickable so its tap can get through.
        if (mImageView.isClickable()) {
            return super.dispatchTouchEvent(event);
        } else {
            return true;
        }
    }
}
