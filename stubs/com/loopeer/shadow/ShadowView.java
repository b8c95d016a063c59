/* Stand-in for com.loopeer:shadow (ShadowView; not served): only the members this project calls. */
package com.loopeer.shadow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame drawn as a white card with its own radius on each corner, over a soft shadow that shows
 * below the card by the bottom shadow margin. Children sit on the card.
 */
public class ShadowView extends FrameLayout {

    private static final int CARD_COLOR = Color.WHITE;
    private static final int SHADOW_COLOR = 0x1A000000;

    private int mCornerRadiusTL;
    private int mCornerRadiusTR;
    private int mCornerRadiusBL;
    private int mCornerRadiusBR;
    private int mShadowMarginBottom;

    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        // attrs reach FrameLayout only; the library also reads its corner and shadow attributes
        // from them.
        super(context, attrs, defStyleAttr);
        updateBackground();
    }

    public void setCornerRadiusTL(int radius) {
        mCornerRadiusTL = radius;
        updateBackground();
    }

    public void setCornerRadiusTR(int radius) {
        mCornerRadiusTR = radius;
        updateBackground();
    }

    public void setCornerRadiusBL(int radius) {
        mCornerRadiusBL = radius;
        updateBackground();
    }

    public void setCornerRadiusBR(int radius) {
        mCornerRadiusBR = radius;
        updateBackground();
    }

    public void setShadowMarginBottom(int margin) {
        mShadowMarginBottom = Math.max(0, margin);
        updateBackground();
    }

    private void updateBackground() {
        // Corner order of GradientDrawable: top-left, top-right, bottom-right, bottom-left.
        float[] radii = {mCornerRadiusTL, mCornerRadiusTL, mCornerRadiusTR, mCornerRadiusTR,
                mCornerRadiusBR, mCornerRadiusBR, mCornerRadiusBL, mCornerRadiusBL};
        // A flat translucent layer with no blur, unlike the library's drawn shadow.
        GradientDrawable shadow = new GradientDrawable();
        shadow.setColor(SHADOW_COLOR);
        shadow.setCornerRadii(radii);
        GradientDrawable card = new GradientDrawable();
        card.setColor(CARD_COLOR);
        card.setCornerRadii(radii.clone());
        LayerDrawable background = new LayerDrawable(new Drawable[]{shadow, card});
        background.setLayerInset(1, 0, 0, 0, mShadowMarginBottom);
        setBackground(background);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), mShadowMarginBottom);
    }
}
