/*
 * Builds file paths for camera images in per-stage folders under the app's external cache
 * directory, and clears those folders. Each getter first makes sure its folder exists, then
 * returns a File inside it without creating the file itself. removePhotoFile walks the photo tree
 * and the luban_disk_cache folder and deletes the files it finds.
 */
package com.valravia.camera.utils;

import android.content.Context;

import com.valravia.android.base.utils.FileUtils;

import java.io.File;

/**
 * Camera File 管理
 */

public class CameraFileUtils {

    /**
     * @return 原始图片
     */
    public static File getOriginalFile(Context context) {
        // The name varies only by the millisecond clock, as in tutu_pic_<millis>.jpg, so two calls
        // within the same millisecond return the same path.
        String fileName = "tutu_pic_" + System.currentTimeMillis() + ".jpg";
        File dir = new File(context.getExternalCacheDir(), "photo/original");
        // The folder is made here and not the file, so callers can write to the returned path
        // straight away.
        FileUtils.createOrExistsDir(dir);
        return new File(dir, fileName);
    }

    /**
     * @return 图片旋转
     */
    public static File getRotateFile(Context context) {
        String fileName = "tutu_pic_" + System.currentTimeMillis() + ".jpg";
        File dir = new File(context.getExternalCacheDir(), "photo/rotate");
        FileUtils.createOrExistsDir(dir);
        return new File(dir, fileName);
    }

    /**
     * @return 图片裁剪
     */
    public static File getCropFile(Context context) {
        String fileName = "tutu_pic_" + System.currentTimeMillis() + ".jpg";
        File dir = new File(context.getExternalCacheDir(), "photo/crop");
        FileUtils.createOrExistsDir(dir);
        return new File(dir, fileName);
    }

    /**
     * @return 图片压缩
     */
    public static File getZoomFile(Context context) {
        String fileName = "tutu_pic_" + System.currentTimeMillis() + ".jpg";
        File dir = new File(context.getExternalCacheDir(), "photo/zoom");
        FileUtils.createOrExistsDir(dir);
        return new File(dir, fileName);
    }

    /**
     * @return 示例图片
     */
    public static File getExampleFile(Context context) {
        // The name is fixed, so every call returns the same path and each new write replaces the
        // previous example image; the thumb getter shares this folder.
        File dir = new File(context.getExternalCacheDir(), "photo/example");
        FileUtils.createOrExistsDir(dir);
        return new File(dir, "photoExample.jpg");
    }

    /**
     * @return 示例图片Thumb
     */
    public static File getExampleThumbFile(Context context) {
        File dir = new File(context.getExternalCacheDir(), "photo/example");
        FileUtils.createOrExistsDir(dir);
        return new File(dir, "photoExampleThumb.jpg");
    }

    /**
     * Clears both trees in turn; the second runs even if the first folder does not exist.
     */
    public static void removePhotoFile(Context context) {
        File file = new File(context.getExternalCacheDir(), "photo");
        // Files are deleted, but the directories they sit in are left in place.
        removeFile(file);
        file = new File(context.getExternalCacheDir(), "luban_disk_cache");
        removeFile(file);
    }

    private static void removeFile(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                // list() returns null when the path can't be read as a directory listing, and this
                // check skips the walk in that case.
                if (file.list() != null) {
                    File[] files = file.listFiles();
                    for (File childFile : files) {
                        removeFile(childFile);
                    }
                }
            } else {
                // Any delete failure is ignored, and the walk goes on to the next file.
                if (file.exists())
                    file.delete();
            }
        }
    }
}
