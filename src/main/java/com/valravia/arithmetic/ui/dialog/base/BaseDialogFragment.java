/*
 * Base for plain dialog fragments that adds a no-argument dismiss callback and the same
 * eye-protection overlay as the bottom sheet base, here laid over the window's
 * android.R.id.content frame. While the PreferManager eye flag is on, onStart rebuilds the overlay
 * when needed and tints it. onDismiss forwards to the listener after the fragment's own dismiss
 * handling.
 */
package com.valravia.arithmetic.ui.dialog.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valravia.arithmetic.manager.PreferManager;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Optional; while it is null, onDismiss only runs the DialogFragment behaviour.
     */
    protected OnDismissListener onDismissListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after super.onDismiss, so the fragment has already handled the dismiss by the time
        // the listener hears of it.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The overlay is built once per content view while eye protection is on and reused on
        // later starts.
        if (PreferManager.getInstance().isEye()) {
            // If the content frame is a different instance from the overlay's parent, the overlay
            // is no longer shown and is rebuilt.
            if (view == null || view.getParent() != getDialog().getWindow().findViewById(android.R.id.content)) {
                initEye();
            }
            openEye();
        }
    }

    /**
     * 护眼遮罩层
     */
    private FrameLayout view;

    protected void initEye() {
        // android.R.id.content is the window's content frame. The overlay is added after the
        // dialog's own view, so it is drawn on top and fills the frame.
        FrameLayout content = (FrameLayout) getDialog().getWindow().findViewById(android.R.id.content);
        view = new FrameLayout(getActivity());
        view.setBackgroundColor(0);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        content.addView(view);
    }


    /**
     * 打开护眼
     */
    public void openEye() {
        // Requires initEye first, because view is null before that. Opacity 30 gives argb(67, 128,
        // 116, 37).
        view.setBackgroundColor(getFilterColor(30));
    }

    /**
     * 关闭护眼
     */
    public void closeEye() {
        // Colour 0 is fully transparent, which leaves the overlay in place but invisible.
        view.setBackgroundColor(0);
    }


    /**
     * Uses the same mapping as the bottom sheet base: opacity is clamped to 10..80 and f = opacity
     * / 80. Alpha rises toward 180 while red, green and blue fall toward 10, 10 and 0. At the
     * lower bound of 10, f is 0.125 and the result is argb(22, 176, 158, 52).
     */
    public int getFilterColor(int opacity) {
        int alpha, red, green, blue;
        if (opacity < 10)
            opacity = 10;
        else if (opacity > 80)
            opacity = 80;

        alpha = (int) ((opacity / 80f) * 180f);
        red = (int) (200f - (opacity / 80f) * 190f);
        green = (int) (180f - (opacity / 80f) * 170f);
        blue = (int) (60f - (opacity / 80f) * 60f);
        return Color.argb(alpha, red, green, blue);
    }


}
