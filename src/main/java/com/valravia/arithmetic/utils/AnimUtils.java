/*
 * Builds view animations and attaches them: rotation about the view's own centre, and vertical
 * translation. Both are linear and keep their final frame. The short rotate overloads only fill in
 * defaults (500 ms, no looping) and forward to the five-argument rotate.
 */
package com.valravia.arithmetic.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

    /**
     * 旋转动画
     * @param view 需要旋转的控件
     * @param from 开始度数
     * @param to 结束度数
     */
    public static void rotate(View view, int from, int to) {
        rotate(view, from, to, 500, false);
    }

    public static void rotate(View view, int from, int to, int duration) {
        rotate(view, from, to, duration, false);
    }

    public static void rotate(View view, int from, int to, boolean infinite) {
        rotate(view, from, to, 500, infinite);
    }

    /**
     * 旋转动画
     * @param view 需要旋转的控件
     * @param from 开始度数
     * @param to 结束度数
     * @param duration 动画持续时间 ms
     * @param infinite true代表循环
     */
    public static void rotate(View view, int from, int to, int duration, boolean infinite) {
        // Removes any animation already on the view, so the new one replaces it instead of running
        // alongside it.
        view.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(from, to,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(duration);
        // INFINITE loops without end. Otherwise the count is ABSOLUTE, whose value is 0, so the
        // turn runs once.
        rotateAnimation.setRepeatCount(infinite ? Animation.INFINITE : Animation.ABSOLUTE);
        // Keeps the view at the end angle after the run instead of letting it snap back to from.
        rotateAnimation.setFillAfter(true);
        view.setAnimation(rotateAnimation);
    }

    public static void translate(View view, int from, int to) {
        view.clearAnimation();
        // Moves along Y only. from and to are pixel offsets from the view's own position, and the
        // X offset stays 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, from, to);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        view.setAnimation(translateAnimation);
    }
}
