/*
 * A base Dialog that cannot be cancelled by an outside touch or by the back key, and whose window
 * background is transparent. When setEyeProtected(true) has been called before onStart, a
 * full-size tinted overlay is added to the window's decor view on the first start and recolored on
 * every start. openEye and closeEye change only that overlay.
 */
package com.valravia.android.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BaseDialog extends Dialog {

    private boolean isEyeProtected;
    private FrameLayout view;

    public BaseDialog(Context context) {
        // A theme id of 0 makes Dialog use its default dialog theme.
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setEyeProtected(boolean eyeProtected) {
        // The flag is read only in onStart, so setting it after the dialog has started takes
        // effect at the next start.
        isEyeProtected = eyeProtected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public boolean isEyeProtected(){
        return isEyeProtected;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isEyeProtected) {
            // The overlay is added on the first start and reused on later starts.
            if (view == null) {
                initEye();
            }
            openEye();
        }
    }

    protected void initEye() {
        // Unlike AlertDialog, the overlay is attached to the decor view itself, cast to
        // FrameLayout, so it covers the whole window rather than just the content frame.
        FrameLayout content = (FrameLayout) getWindow().getDecorView();
        view = new FrameLayout(getContext());
        view.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        content.addView(view);
    }

    /**
     * 打开护眼模式
     */
    public void openEye() {
        view.setBackgroundColor(getFilterColor(30));
    }

    /**
     * 关闭护眼模式
     */
    public void closeEye() {
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 根据指定透明度动态生成适合的护眼模式颜色
     *
     * @param alpha 取值会被限制在10~80之间
     * @return 护眼模式遮罩颜色
     */
    public int getFilterColor(int alpha) {
        if (alpha < 10) {
            alpha = 10;
        } else if (alpha > 80) {
            alpha = 80;
        }
        // Worked example for 30: x = 0.375 gives argb(67, 128, 116, 37). Values below 10 or above
        // 80 are first clamped to those bounds.
        float x = (float) alpha / 80;
        int a = (int) (180 * x);
        int r = (int) (200 - 190 * x);
        int g = (int) (180 - 170 * x);
        int b = (int) (60 - 60 * x);
        return Color.argb(a, r, g, b);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key here means the dialog can be closed only by code calling
            // dismiss or cancel.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
