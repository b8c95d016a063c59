/*
 * Full-screen dialog that plays a one-shot countdown Lottie animation with a sound and dismisses
 * itself when it ends. On the first exercise it first shows a looping guide over a gray
 * background, and a tap on the guide switches to the countdown. Touches get through only while
 * mImageView is clickable.
 */
package com.valravia.arithmetic.ui.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.manager.PreferManager;
import com.valravia.arithmetic.utils.SoundPoolUtil;

public class ReadyGoDialog extends Dialog{

    private static final String TAG = "ReadyGoDialog";
    private LottieAnimationView mImageView;
    private FrameLayout mFrameLayout;

    public ReadyGoDialog(Context context) {
        this(context, 0);
    }

    public ReadyGoDialog(Context context, int themeResId) {
        super(context, R.style.FullScreenDialogStyle);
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
        // super.show() must come first, because Dialog runs onCreate on its first show and that is
        // where mImageView and mFrameLayout are assigned.
        super.show();
        if(PreferManager.getInstance().isFirstExercise()){
            PreferManager.getInstance().enFirstExercise();
            mFrameLayout.setBackgroundResource(R.color.gray_hint_99);
            showExerciseGuide();
        }else {
            readyGoAnimator();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void readyGoAnimator(){
        mImageView.setImageAssetsFolder("anim/readygo/images");
        mImageView.setAnimation("anim/readygo/data.json");
        // 0 plays the animation once, so onAnimationEnd fires and closes the dialog.
        mImageView.setRepeatCount(0);
        mImageView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                SoundPoolUtil.getInstance(getContext()).soundPlay(1);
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
        mImageView.playAnimation();
    }

    private void showExerciseGuide() {
        StatisticsManager.onClick(getContext(), "5118034357217280");
        mImageView.setImageAssetsFolder("anim/exerciseguide/images/");
        mImageView.setAnimation("anim/exerciseguide/data.json");
        mImageView.playAnimation();
        // -1 loops the guide until the user taps it.
        mImageView.setRepeatCount(-1);
        //点击图片，取消动画，进入readyGo动画
        mImageView.setClickable(true);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap stops the guide, drops its click handler so later taps do nothing, and
                // clears the gray background. The countdown is then loaded and played on the same
                // view.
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
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        mImageView.startAnimation(alphaAnimation);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // While mImageView is clickable, touches are dispatched as usual; otherwise every touch is
        // consumed here.
        if (mImageView.isClickable()) {
            return super.dispatchTouchEvent(motionEvent);
        }
        return true;//不可点击时拦截所有触摸事件
    }
}
