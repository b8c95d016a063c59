/*
 * Small popup sized to its content that wiggles briefly and then dismisses itself after one
 * second.
 */
package com.valravia.kousuan.module_common.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

import com.valravia.kousuan.module_common.R;

public class ReductionPopupWindow extends PopupWindow {

    public ReductionPopupWindow(Context context) {
        super(context);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Focus and outside touch let a tap elsewhere or the back key close the popup early; the
        // transparent background is what makes outside-touch dismissal work on older platform
        // versions.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View inflate = LayoutInflater.from(context).inflate(R.layout.popup_reduction, null, false);

        setContentView(inflate);

        //舞蹈
        RotateAnimation rotateAnimation = new RotateAnimation(-5, 5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // From -5 to 5 degrees about the centre; with reverse mode and a repeat count of 2 it runs
        // three 100 ms passes, 300 ms in all.
        rotateAnimation.setDuration(100);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(2);
        inflate.startAnimation(rotateAnimation);

        // The one-second timer starts in the constructor, so the time the popup stays visible
        // depends on how soon it is shown.
        inflate.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1000L);
    }
}
