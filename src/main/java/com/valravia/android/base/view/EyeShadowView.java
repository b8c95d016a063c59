/*
 * A plain View used as a tinted overlay: openEye paints its background with the color from
 * getFilterColor at strength 30, and closeEye turns it transparent again.
 */
package com.valravia.android.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * 护眼模式遮罩
 *
 */
public class EyeShadowView extends View {

    public EyeShadowView(Context context) {
        super(context);
    }

    public EyeShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EyeShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 打开护眼模式
     */
    public void openEye() {
        setBackgroundColor(getFilterColor(30));
    }

    /**
     * 关闭护眼模式
     */
    public void closeEye() {
        setBackgroundColor(Color.TRANSPARENT);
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
        // Worked example for 30: x = 0.375 gives a = 67, r = 128, g = 116, b = 37. At the upper
        // bound 80, x = 1 gives argb(180, 10, 10, 0), so a higher strength is both more opaque and
        // darker.
        float x = (float) alpha / 80;
        int a = (int) (180 * x);
        int r = (int) (200 - 190 * x);
        int g = (int) (180 - 170 * x);
        int b = (int) (60 - 60 * x);
        return Color.argb(a, r, g, b);
    }
}
