package com.valravia.android.base.utils.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the image to a circle, optionally with a ring of the given width and colour drawn along
 * its edge.
 */
public class CircleCropTransformation extends BitmapTransformation {

    private static final String ID = "com.valravia.android.base.utils.transformations.CircleCropTransformation";
    /**
     * Prefixed to the disk cache key so this transformation's outputs never share keys with
     * another's.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int mBorderSize;
    private final int mBorderColor;

    public CircleCropTransformation() {
        this(0, 0);
    }

    public CircleCropTransformation(int borderSize, int borderColor) {
        mBorderSize = borderSize;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // A size of 0 or less returns the plain circle; the no-argument constructor uses 0.
        if (mBorderSize <= 0) {
            return circle;
        }
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mBorderSize);
        paint.setColor(mBorderColor);
        float size = Math.min(circle.getWidth(), circle.getHeight());
        // A stroke is centred on its path. Pulling the radius in by half the stroke keeps the
        // whole ring inside the bitmap. For a 100px circle with a 4px border, the radius is 48 and
        // the ring spans 46 to 50px from the centre.
        float radius = (size - mBorderSize) / 2f;
        canvas.drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, radius, paint);
        // Detaches the canvas from the bitmap, so the returned bitmap is no longer drawn to by it.
        canvas.setBitmap(null);
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CircleCropTransformation)) {
            return false;
        }
        CircleCropTransformation other = (CircleCropTransformation) o;
        // Glide matches cached results through equals and hashCode. They must compare the same
        // fields as the disk cache key: size and colour.
        return other.mBorderSize == mBorderSize && other.mBorderColor == mBorderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + mBorderSize * 1000 + mBorderColor * 31;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes hold the two ints, size then colour. Changing this layout changes every disk
        // cache key.
        messageDigest.update(ByteBuffer.allocate(8).putInt(mBorderSize).putInt(mBorderColor).array());
    }
}
