package com.valravia.android.base.utils.transformations;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Center-crops the image to the target size, then rounds the chosen corners with the given
 * radius in pixels.
 */
public class RoundedCropTransformation extends BitmapTransformation {

    private static final String ID = "com.valravia.android.base.utils.transformations.RoundedCropTransformation";
    /**
     * Prefixed to the disk cache key so this transformation's outputs never share keys with
     * another's.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int mRadius;
    private final RoundedCornersTransformation.CornerType mCornerType;

    public RoundedCropTransformation(int radius) {
        this(radius, RoundedCornersTransformation.CornerType.ALL);
    }

    public RoundedCropTransformation(int radius, RoundedCornersTransformation.CornerType cornerType) {
        mRadius = radius;
        // A null corner type falls back to rounding all four corners.
        mCornerType = cornerType == null ? RoundedCornersTransformation.CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The radius is applied after the crop, so it is measured in pixels of the output size,
        // not of the source image.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        float r = mRadius;
        float topLeft = 0, topRight = 0, bottomRight = 0, bottomLeft = 0;
        // Each case sets the radius on the corners that the type rounds; the others stay square at
        // 0.
        switch (mCornerType) {
            case TOP_LEFT:
                topLeft = r;
                break;
            case TOP_RIGHT:
                topRight = r;
                break;
            case BOTTOM_LEFT:
                bottomLeft = r;
                break;
            case BOTTOM_RIGHT:
                bottomRight = r;
                break;
            case TOP:
                topLeft = topRight = r;
                break;
            case BOTTOM:
                bottomLeft = bottomRight = r;
                break;
            case LEFT:
                topLeft = bottomLeft = r;
                break;
            case RIGHT:
                topRight = bottomRight = r;
                break;
            case OTHER_TOP_LEFT:
                topRight = bottomRight = bottomLeft = r;
                break;
            case OTHER_TOP_RIGHT:
                topLeft = bottomRight = bottomLeft = r;
                break;
            case OTHER_BOTTOM_LEFT:
                topLeft = topRight = bottomRight = r;
                break;
            case OTHER_BOTTOM_RIGHT:
                topLeft = topRight = bottomLeft = r;
                break;
            case DIAGONAL_FROM_TOP_LEFT:
                topLeft = bottomRight = r;
                break;
            case DIAGONAL_FROM_TOP_RIGHT:
                topRight = bottomLeft = r;
                break;
            // ALL, and any type not listed above, rounds every corner.
            default:
                topLeft = topRight = bottomRight = bottomLeft = r;
                break;
        }
        return TransformationUtils.roundedCorners(pool, cropped, topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCropTransformation)) {
            return false;
        }
        RoundedCropTransformation other = (RoundedCropTransformation) o;
        // Corner types are enum constants, so identity comparison is enough.
        return other.mRadius == mRadius && other.mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals. Uses the same ordinal as the disk cache key.
        return ID.hashCode() + mRadius * 1000 + mCornerType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The cache key uses the enum ordinal. Reordering or inserting CornerType constants
        // changes the keys of every cached image, and an old key could be read as another corner
        // type.
        messageDigest.update(ByteBuffer.allocate(8).putInt(mRadius).putInt(mCornerType.ordinal()).array());
    }
}
