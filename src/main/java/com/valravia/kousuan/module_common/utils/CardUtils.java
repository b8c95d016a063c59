package com.valravia.kousuan.module_common.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.cardview.widget.CardView;

import com.valravia.android.base.utils.Logger;

import java.lang.reflect.Field;

/**
 * Colours the shadow of a CardView. Before Lollipop CardView paints its shadow itself with a
 * RoundRectDrawableWithShadow, whose start and end colours are fixed at creation and only
 * reachable by reflection; from Android P the elevation shadow takes the start colour.
 */
public class CardUtils {
    private static final String TAG = "CardUtils";
    private static final String SHADOW_DRAWABLE = "androidx.cardview.widget.RoundRectDrawableWithShadow";

    /**
     * Both fields stay null until init succeeds, and they are always set together.
     */
    private static Field sShadowStartColor;
    private static Field sShadowEndColor;

    /**
     * Looks up the shadow colour fields once; when they cannot be found, only the elevation path
     * is used.
     */
    public static void init() {
        try {
            Class<?> cls = Class.forName(SHADOW_DRAWABLE);
            Field start = cls.getDeclaredField("mShadowStartColor");
            Field end = cls.getDeclaredField("mShadowEndColor");
            start.setAccessible(true);
            end.setAccessible(true);
            sShadowStartColor = start;
            sShadowEndColor = end;
        } catch (Exception e) {
            Logger.d(TAG, "shadow colour fields not found: " + e);
        }
    }

    /**
     * @param startColor colour next to the card edge
     * @param endColor   colour at the outer edge of the shadow
     */
    public static void setCardShadowColor(CardView cardView, int startColor, int endColor) {
        if (cardView == null) {
            return;
        }
        Drawable background = cardView.getBackground();
        // Checking the start field covers the end field as well. The exact class name must match,
        // so subclasses use the elevation path.
        if (background != null && sShadowStartColor != null
                && SHADOW_DRAWABLE.equals(background.getClass().getName())) {
            try {
                sShadowStartColor.setInt(background, startColor);
                sShadowEndColor.setInt(background, endColor);
                background.invalidateSelf();
                // After a successful reflective update, the elevation colours are left unchanged.
                return;
            } catch (Exception e) {
                Logger.d(TAG, "setCardShadowColor failed: " + e);
            }
        }
        // Reached when reflection is unavailable or fails. Below P, the shadow colour then stays
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Elevation shadows take a single colour, so endColor is not used here.
            cardView.setOutlineAmbientShadowColor(startColor);
            cardView.setOutlineSpotShadowColor(startColor);
        }
    }
}
