/*
 * Drives picking an avatar from the camera or gallery and cropping it with the system crop
 * activity. Callers launch the camera with a URI from getCameraAvatarUri, which records
 * cameraFile, and forward each activity result to getBitmapFromCG. A camera or gallery result
 * starts a square crop that writes to a fresh cropFile, and the crop result returns through the
 * same method as PHOTO_REQUEST_CUT. The static file fields carry state between these calls, so
 * their order matters.
 */
package com.valravia.android.base.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.photopicker.provider.PhotoProvider;

import java.io.File;

public class CameraGallaryUtil {

    /**
     * These request codes route results in getBitmapFromCG; RESULT_OK has the same value as the
     * framework's -1.
     */
    public static final int PHOTO_REQUEST_CUT = 3;// 结果
    public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 相机拍照
    public static final int RESULT_OK = -1;
    /**
     * Set by getCameraAvatarFile and read when a camera result has no data URI; it stays null
     * until then.
     */
    public static File cameraFile = null;
    /**
     * Replaced by a new file each time a crop starts; getBitmapFromCG returns it on every call.
     */
    public static File cropFile = null;

    public static File getAvatarFile() {
        // The millisecond timestamp in the name gives each call its own file, so camera and crop
        // outputs normally do not overwrite each other.
        String fileName = "tutu_pic_" + System.currentTimeMillis() + ".jpg";
        File dirPath = new File(ApplicationContext.getInstance().get().getExternalCacheDir(), "photo/avatar");
        FileUtils.createOrExistsDir(dirPath);
        return new File(dirPath, fileName);
    }

    public static Uri getAvatarUri() {
        File file = getAvatarFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return PhotoProvider.getUriForFile(ApplicationContext.getInstance().get(),
                    ApplicationContext.getInstance().get().getPackageName() + ".fileprovider",
                    file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static Uri getFileUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return PhotoProvider.getUriForFile(ApplicationContext.getInstance().get(),
                    ApplicationContext.getInstance().get().getPackageName() + ".fileprovider",
                    file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static Uri getCameraAvatarUri() {
        File file = getCameraAvatarFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return PhotoProvider.getUriForFile(ApplicationContext.getInstance().get(),
                    ApplicationContext.getInstance().get().getPackageName() + ".fileprovider",
                    file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static File getCameraAvatarFile() {
        cameraFile = getAvatarFile();
        return cameraFile;
    }

    /**
     * Returns cropFile for every request code. After a camera or gallery result, that is the file
     * the crop will write to, not a finished image, and it is null if no crop has started.
     */
    public static File getBitmapFromCG(Fragment f, int requestCode, int resultCode, Intent data) {
        // 请求码
        switch (requestCode) {
            case PHOTO_REQUEST_CUT:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                    }
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                // Gallery results are cropped without checking resultCode; a result with no data
                // URI is skipped.
                if (data != null && data.getData() != null) {
                    startPhotoZoom(f, data.getData());
                }
                break;
            case PHOTO_REQUEST_TAKEPHOTO:
                if (resultCode == RESULT_OK) {
                    // Prefers a URI in the result intent; otherwise it falls back to cameraFile,
                    // which getCameraAvatarUri or getCameraAvatarFile must have set before the
                    // camera launched.
                    if (data != null && data.getData() != null) {
                        startPhotoZoom(f, data.getData());
                    } else {
                        startPhotoZoom(f, getFileUri(cameraFile));
                    }
                }
                break;
        }
        return cropFile;
    }

    /**
     * 启动系统裁剪，结果输出到 cropFile
     */
    private static void startPhotoZoom(final Fragment f, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // Requests a 1:1 crop scaled to 300x300 pixels, written to a file rather than returned as
        // intent data.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        cropFile = getAvatarFile();
        // The output target is a file URI for the new cropFile; the read grant below applies to
        // the input URI.
        intent.putExtra("output", Uri.fromFile(cropFile));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The crop result comes back to the fragment as PHOTO_REQUEST_CUT, which ends the flow in
        // getBitmapFromCG.
        f.startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
}
