/*
 * Loads a photo source through Glide as a full-size Bitmap, inserts it into the device's image
 * store, asks the media scanner to index it, then reports the result through the callback. run
 * calls saveImageToGallery, which records its outcome in isSucceed. The finally block then fires
 * exactly one callback per run, on the running thread. run must not execute on the main thread,
 * because get() blocks until the bitmap is ready.
 */
package com.valravia.photopicker.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

public class GalleryDownloadThread implements Runnable {

    private Context context;
    private Object photoObj;
    private GalleryDownLoadCallBack callBack;
    /**
     * Set only by saveImageToGallery, so it stays false when the bitmap is null or storage is not
     * mounted, and both cases report failure.
     */
    private boolean isSucceed;

    public GalleryDownloadThread(Context context, Object photoObj, GalleryDownLoadCallBack callBack) {
        this.context = context;
        this.photoObj = photoObj;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            // Integer.MIN_VALUE for width and height is Glide's original-size marker, so the
            // bitmap is not downscaled.
            bitmap = Glide.with(context).asBitmap().load(photoObj).into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            if (bitmap != null) {
                saveImageToGallery(context, bitmap);
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        } finally {
            // Load errors are only logged above, so this check is the single place where failure
            // is reported.
            if (bitmap == null || !isSucceed) {
                callBack.onDownLoadFailed();
            } else {
                callBack.onDownLoadSuccess();
            }
        }
    }

    /**
     * 保存图片到相册
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        //判断有没有sdcard,如果没有不需要继续进行（需要用户自己适配保存方法）
        if (Environment.getExternalStorageState().equals(Environment
                .MEDIA_MOUNTED)) {

            // The current time in milliseconds serves as the image title, for example
            // 1700000000000.jpg.
            String fileName = System.currentTimeMillis() + ".jpg";
            try {
                String imagePath = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, fileName, null);
                String[] proj = {MediaStore.Images.Media.DATA};
                // A context that is not an Activity throws ClassCastException here, and the catch
                // below turns that into a failure.
                Activity curActivity = (Activity) context;
                Cursor curCursor = curActivity.managedQuery(Uri.parse(imagePath), proj, null, null, null);
                // Without a cursor, the inserted Uri is broadcast for scanning; otherwise its file
                // path is read and passed to the scanner.
                if (curCursor == null) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse(imagePath)));
                } else {
                    int column_index = curCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    curCursor.moveToFirst();
                    String path = curCursor.getString(column_index);
                    MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
                }
                isSucceed = true;
            } catch (Exception e) {
                isSucceed = false;
            }
        }
    }
}
