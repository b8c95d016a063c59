/*
 * Starts view animations: rotation about the view's centre and vertical translation, both linear
 * and holding their end position. The shorter rotate overloads fill in 500 ms and no looping, then
 * delegate to the full version.
 */
package com.valravia.android.base.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 动画公用类
 */
public class AnimUtils {
    public static void rotate(View childView, int fromDegrees, int toDegrees) {
        rotate(childView, fromDegrees, toDegrees, 500, false);
    }

    public static void rotate(View childView, int fromDegrees, int toDegrees, int duration) {
        rotate(childView, fromDegrees, toDegrees, duration, false);
    }

    public static void rotate(View childView, int fromDegrees, int toDegrees, boolean isLoop) {
        rotate(childView, fromDegrees, toDegrees, 500, isLoop);
    }

    /**
     * view 旋转动画（绕自身中心）
     */
    public static void rotate(View childView, int fromDegrees, int toDegrees, int duration, boolean isLoop) {
        // Clears any running animation first, so the new one replaces it.
        childView.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(duration);
        // Looping repeats without end; otherwise the animation plays once.
        rotateAnimation.setRepeatCount(isLoop ? Animation.INFINITE : 0);
        // Fill-after keeps the final angle drawn after the animation ends; for example, a 0 to 180
        // rotation stays flipped.
        rotateAnimation.setFillAfter(true);
        childView.startAnimation(rotateAnimation);
    }

    public static void translate(View v, int fromY, int toY) {
        v.clearAnimation();
        // Moves only along Y, in pixels; for example, 0 to 100 slides the view 100 px down.
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(500);
        animation.setFillAfter(true);
        // setAnimation only attaches the animation and does not call startAnimation, so it begins
        // when the view is next drawn.
        v.setAnimation(animation);
    }
}
