package com.valravia.kousuan.robolectric;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.valravia.kousuan.module_common.view.draw.DrawView;

/** Writes on the handwriting pad as a child does, for the exam and game tests. */
public final class Handwriting {

    private Handwriting() {
    }

    /** Writes digits on the pad, left to right, as a child writes them. */
    public static void write(DrawView pad, String digits) {
        for (int i = 0; i < digits.length(); i++) {
            for (float[][] stroke : DIGITS[digits.charAt(i) - '0']) {
                for (int p = 0; p < stroke.length; p++) {
                    pad.dispatchTouchEvent(touch(p == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                            60 + i * 150 + 100 * stroke[p][0], 60 + 140 * stroke[p][1]));
                }
                float[] last = stroke[stroke.length - 1];
                pad.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60 + i * 150 + 100 * last[0], 60 + 140 * last[1]));
            }
        }
    }

    public static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** Digits as a child writes them, in a box one unit wide and high (strokes of points). */
    private static final float[][][][] DIGITS = {
            {ellipse(0.5f, 0.5f, 0.3f, 0.5f)},
            {{{0.5f, 0f}, {0.5f, 0.5f}, {0.5f, 1f}}},
            {{{0.2f, 0.25f}, {0.35f, 0.03f}, {0.65f, 0.03f}, {0.8f, 0.25f}, {0.7f, 0.5f}, {0.15f, 1f}, {0.85f, 1f}}},
            {{{0.2f, 0.08f}, {0.5f, 0f}, {0.75f, 0.12f}, {0.72f, 0.35f}, {0.45f, 0.48f}, {0.78f, 0.62f}, {0.8f, 0.85f}, {0.5f, 1f}, {0.18f, 0.92f}}},
            {{{0.62f, 0f}, {0.1f, 0.65f}, {0.9f, 0.65f}}, {{0.65f, 0.1f}, {0.65f, 1f}}},
            {{{0.25f, 0f}, {0.2f, 0.45f}, {0.55f, 0.38f}, {0.78f, 0.55f}, {0.75f, 0.85f}, {0.5f, 1f}, {0.2f, 0.9f}}, {{0.25f, 0f}, {0.82f, 0f}}},
            {{{0.72f, 0f}, {0.45f, 0.14f}, {0.27f, 0.36f}, {0.2f, 0.72f}, {0.35f, 0.97f}, {0.62f, 0.97f}, {0.76f, 0.72f}, {0.62f, 0.47f}, {0.35f, 0.47f}, {0.2f, 0.72f}}},
            {{{0.1f, 0f}, {0.9f, 0f}, {0.4f, 1f}}},
            {ellipse(0.5f, 0.25f, 0.23f, 0.25f), ellipse(0.5f, 0.74f, 0.28f, 0.26f)},
            {ellipse(0.46f, 0.28f, 0.28f, 0.28f), {{0.74f, 0.28f}, {0.7f, 1f}}},
    };

    private static float[][] ellipse(float cx, float cy, float rx, float ry) {
        float[][] points = new float[25][];
        for (int i = 0; i < points.length; i++) {
            double a = Math.toRadians(90 + 15 * i);
            points[i] = new float[]{(float) (cx + rx * Math.cos(a)), (float) (cy - ry * Math.sin(a))};
        }
        return points;
    }
}
