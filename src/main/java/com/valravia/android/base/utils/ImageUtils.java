/*
 * Static helpers for converting and saving bitmaps. The four-argument save writes a bitmap to a
 * given file and reports whether compress succeeded. saveAsWebp and saveAsJPEG write to a
 * "photo/zoom" folder under the app's external cache, first deleting older files of the same
 * extension, and return the File whether or not writing worked. The other helpers turn NV21 camera
 * bytes into a Bitmap through JPEG, scale bitmaps or draw views into them, pick a power-of-two
 * sample size, and decode resources at their own density.
 */
package com.valravia.android.base.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.TypedValue;
import android.view.View;

import com.valravia.android.base.manager.ApplicationContext;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static boolean save(final Bitmap src,
                               final String filePath,
                               final Bitmap.CompressFormat format) {
        // Resolves the path through FileUtils.getFileByPath and delegates without recycling.
        return save(src, FileUtils.getFileByPath(filePath), format, false);
    }

    public static boolean save(final Bitmap src,
                               final File file,
                               final Bitmap.CompressFormat format) {
        return save(src, file, format, false);
    }

    public static boolean save(final Bitmap src,
                               final String filePath,
                               final Bitmap.CompressFormat format,
                               final boolean recycle) {
        return save(src, FileUtils.getFileByPath(filePath), format, recycle);
    }

    /**
     * Save the bitmap.
     *
     * @param src     The source of bitmap.
     * @param file    The file.
     * @param format  The format of the image.
     * @param recycle True to recycle the source of bitmap, false otherwise.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean save(final Bitmap src,
                               final File file,
                               final Bitmap.CompressFormat format,
                               final boolean recycle) {
        // An empty bitmap, or a file that cannot be created, returns false before any stream is
        // opened.
        if (isEmptyBitmap(src) || !FileUtils.createOrExistsFile(file)) {
            return false;
        }
        BufferedOutputStream os = null;
        boolean ret = false;
        try {
            System.out.println(src.getWidth() + ", " + src.getHeight());
            os = new BufferedOutputStream(new FileOutputStream(file));
            // ret holds compress's result; an IOException leaves it false. Quality 100 has no
            // effect for PNG, which is lossless.
            ret = src.compress(format, 100, os);
            // Recycling happens only after compress returns, so the caller must not use src after
            // passing true.
            if (recycle && !src.isRecycled()) src.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeIO(os);
        }
        return ret;
    }

    public static File saveAsWebp(final Bitmap src, boolean recycle) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.WEBP;
        // The current time in milliseconds makes each name new, so this write never replaces an
        // existing file.
        String name = "tutu_pic_" + System.currentTimeMillis() + ".webp";
        File zoomDir = new File(ApplicationContext.getInstance().get().getExternalCacheDir(), "photo/zoom");
        FileUtils.createOrExistsDir(zoomDir);
        File file = new File(zoomDir, name);
        // remove earlier webp pictures from the zoom directory
        File[] files = zoomDir.listFiles();
        if (files != null) {
            for (File tmp : files) {
                String tmpName = tmp.getName();
                if (tmpName.contains(".webp")) {
                    tmp.delete();
                }
            }
        }

        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            src.compress(format, 80, os);
            if (recycle && !src.isRecycled()) src.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeIO(os);
        }
        // The same File is returned whether or not compress succeeded, so callers should check
        // that it exists before using it.
        return file;
    }

    public static File saveAsJPEG(final Bitmap src, boolean recycle) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        String name = "tutu_pic_" + System.currentTimeMillis() + ".jpg";
        File zoomDir = new File(ApplicationContext.getInstance().get().getExternalCacheDir(), "photo/zoom");
        FileUtils.createOrExistsDir(zoomDir);
        File file = new File(zoomDir, name);
        // remove earlier jpg pictures from the zoom directory
        File[] files = zoomDir.listFiles();
        if (files != null) {
            for (File tmp : files) {
                String tmpName = tmp.getName();
                if (tmpName.contains(".jpg")) {
                    tmp.delete();
                }
            }
        }

        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG is written at quality 60, lower than the 80 used for WEBP.
            src.compress(format, 60, os);
            if (recycle && !src.isRecycled()) src.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeIO(os);
        }
        return file;
    }

    public static File save(final Bitmap src, File file, boolean recycle) {
        // Always WEBP at quality 80, with no empty-bitmap check, directory creation or cleanup; it
        // returns the given file.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.WEBP;
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            src.compress(format, 80, os);
            if (recycle && !src.isRecycled()) src.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeIO(os);
        }
        return file;
    }

    /**
     * Return whether bitmap is empty.
     *
     * @param src The source of bitmap.
     * @return {@code true}: yes<br>{@code false}: no
     */
    private static boolean isEmptyBitmap(final Bitmap src) {
        // A bitmap with a zero width or height counts as empty, the same as null.
        return null == src || src.getWidth() == 0 || src.getHeight() == 0;
    }

    public static Bitmap getBitmapFromByte(byte[] bytes, int width, int height) {
        // bytes must be an NV21 frame of width x height. YuvImage can only export JPEG, so the
        // frame is compressed at quality 100 and decoded again; null is returned if compression
        // fails.
        final YuvImage image = new YuvImage(bytes, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream os = new ByteArrayOutputStream(bytes.length);
        if (!image.compressToJpeg(new Rect(0, 0, width, height), 100, os)) {
            return null;
        }

        byte[] tmpBuf = os.toByteArray();
        return BitmapFactory.decodeByteArray(tmpBuf, 0, tmpBuf.length);
    }

    public static Bitmap zoomBitmap(Bitmap src, int width, int height, float scale) {
        Matrix mat = new Matrix();
        mat.postScale(scale, scale);
        // Takes the width x height region from the top-left of src and scales it. Example: 100x50
        // with scale 2 gives about 200x100. The region must fit inside src, or createBitmap
        // throws.
        return Bitmap.createBitmap(src, 0, 0, width, height, mat, true);
    }

    private static final int MAX_LENGTH_IN_PIXELS = 1920;

    /**
     * outWidth and outHeight must already be filled, for example by an inJustDecodeBounds pass.
     * Example: a longest side of 5000 gives 5000/2 = 2500 ≥ 1920, so scale becomes 2; then 5000/4
     * = 1250 < 1920 stops with 2. A side of 3839 returns 1.
     */
    public static int getSampleSize(BitmapFactory.Options options) {
        int scale = 1;
        int max = Math.max(options.outWidth, options.outHeight);
        while (max / (2 * scale) >= MAX_LENGTH_IN_PIXELS) {
            scale *= 2;
        }

        return scale;
    }

    public static byte[] bmpToByteArray(Bitmap src, boolean recycle) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // PNG keeps the pixels lossless. With recycle true, src is recycled right after
        // compressing, and the caller must not use it again.
        src.compress(Bitmap.CompressFormat.PNG, 100, bao);
        if (recycle) {
            src.recycle();
        }
        byte[] ret = bao.toByteArray();
        try {
            bao.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static Bitmap createBitmap(View view) {
        // The view must have been laid out with a non-zero size, or createBitmap throws. RGB_565
        // has no alpha channel, and the white fill makes transparent areas white.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        // openRawResource fills value with the density of the resource variant that was chosen.
        resources.openRawResource(id, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Setting the target density equal to the resource's own density stops decodeResource from
        // scaling the bitmap to the screen density.
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }
}
