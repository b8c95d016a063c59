/*
 * Double-tap handler that animates a ZoomLayout through a fixed cycle of scales, centred on the
 * tapped point. The constructor flag picks the cycle. In the two-step cycle the layout toggles
 * between the minimum and maximum scale. In the three-step cycle it passes through an intermediate
 * scale before reaching the maximum.
 */
package com.valravia.android.base.zoomlayout;

/**
 * The default implementation of the {@link ZoomLayout.OnDoubleTapListener}.
 * Will scale (with animation) between max and min value.
 */

public class ZoomOnDoubleTapListener implements ZoomLayout.OnDoubleTapListener {

    private boolean mThreeStep = false;

    public ZoomOnDoubleTapListener(boolean threeStep) {
        mThreeStep = threeStep;
    }

    @Override
    public boolean onDoubleTap(ZoomLayout zoomLayout, ZoomLayout.TapInfo info) {
        // An ArrayIndexOutOfBoundsException thrown while scaling is swallowed, and the tap is
        // still reported as consumed.
        try {
            if (mThreeStep) {
                threeStep(zoomLayout, info.getX(), info.getY());
            } else {
                twoStep(zoomLayout, info.getX(), info.getY());
            }
        } catch (ArrayIndexOutOfBoundsException exc) {}
        return true;
    }

    private void twoStep(ZoomLayout zoomLayout, float x, float y) {
        // Any scale above the minimum snaps back to the minimum without a focal point. Only from
        // the minimum does it zoom to the maximum around the tap.
        if (zoomLayout.getScale() > zoomLayout.getMinScale()) {
            zoomLayout.setScale(zoomLayout.getMinScale(), true);
        } else {
            zoomLayout.setScale(zoomLayout.getMaxScale(), x, y, true);
        }
    }

    private void threeStep(ZoomLayout zoomLayout, float x, float y) {
        float scale = zoomLayout.getScale();
        // The intermediate step is 30% of the way from min to max. With min 1 and max 3 it is 1 +
        // 2 × 0.3 = 1.6, so taps go 1 → 1.6 → 3 → 1.
        float middle = zoomLayout.getMinScale() + (zoomLayout.getMaxScale() - zoomLayout.getMinScale()) * 0.3f;
        if (scale < middle) {
            zoomLayout.setScale(middle, x, y, true);
        } else if (scale >= middle && scale < zoomLayout.getMaxScale()) {
            zoomLayout.setScale(zoomLayout.getMaxScale(), x, y, true);
        } else {
            zoomLayout.setScale(zoomLayout.getMinScale(), true);
        }
    }
}
