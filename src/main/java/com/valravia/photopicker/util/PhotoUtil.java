package com.valravia.photopicker.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;

import com.valravia.photopicker.model.PhotoFolderInfo;
import com.valravia.photopicker.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore. Both methods do disk work, so call them off the
 * main thread. Without the storage permission they find nothing.
 */
public class PhotoUtil {

    private static final String TAG = PhotoUtil.class.getSimpleName();

    /**
     * Title of the folder that holds every kept picture. It is shown as a folder name.
     */
    public static final String ALL_PHOTO_FOLDER_NAME = "所有照片";

    /**
     * _ID and DATA must stay here, because readPhoto reads them with getColumnIndexOrThrow. The
     * width, height and bucket columns are optional and have fallbacks.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT};

    //只取能解码上传的图片
    private static final String SELECTION = MediaStore.Images.Media.SIZE + ">0 AND ("
            + MediaStore.Images.Media.MIME_TYPE + "=? OR "
            + MediaStore.Images.Media.MIME_TYPE + "=? OR "
            + MediaStore.Images.Media.MIME_TYPE + "=?)";

    /**
     * One value per "?" in SELECTION, matched in order.
     */
    private static final String[] SELECTION_ARGS = {"image/jpeg", "image/png", "image/webp"};

    /**
     * Newest first. getLastPhotoInfo and every folder cover rely on the first kept row being the
     * newest.
     */
    private static final String SORT_ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    /**
     * @return 最新的一张照片, or null if there is none
     */
    public static PhotoInfo getLastPhotoInfo(Context context) {
        Cursor cursor = query(context);
        if (cursor == null) {
            return null;
        }
        try {
            // Rows whose file is gone are skipped, so the newest existing picture is returned.
            while (cursor.moveToNext()) {
                PhotoInfo photoInfo = readPhoto(cursor);
                if (photoInfo != null) {
                    return photoInfo;
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * @return the folder of all pictures (id 0) first, then one folder per bucket in the order of
     * their newest picture; an empty list if there are no pictures
     */
    public static List<PhotoFolderInfo> getAllPhotoFolder(Context context) {
        List<PhotoFolderInfo> folders = new ArrayList<>();
        Cursor cursor = query(context);
        if (cursor == null) {
            return folders;
        }
        // This folder is never put in bucketFolders, so a bucket whose id is 0 still gets a folder
        // of its own.
        PhotoFolderInfo allFolder = new PhotoFolderInfo(0, ALL_PHOTO_FOLDER_NAME);
        SparseArray<PhotoFolderInfo> bucketFolders = new SparseArray<>();
        try {
            int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                PhotoInfo photoInfo = readPhoto(cursor);
                if (photoInfo == null) {
                    continue;
                }
                // Rows come newest first, so the first kept picture becomes the cover.
                if (allFolder.getCoverPhoto() == null) {
                    allFolder.setCoverPhoto(photoInfo);
                }
                allFolder.getPhotoList().add(photoInfo);

                // Without a bucket id column, every picture lands in one folder with id 0.
                int bucketId = bucketIdIndex >= 0 ? cursor.getInt(bucketIdIndex) : 0;
                PhotoFolderInfo folder = bucketFolders.get(bucketId);
                if (folder == null) {
                    String name = bucketNameIndex >= 0 ? cursor.getString(bucketNameIndex) : null;
                    // A missing bucket name becomes "" rather than null.
                    folder = new PhotoFolderInfo(bucketId, name == null ? "" : name);
                    folder.setCoverPhoto(photoInfo);
                    bucketFolders.put(bucketId, folder);
                    // The list keeps first-seen order, which is newest picture first. The
                    // SparseArray only serves lookups by id.
                    folders.add(folder);
                }
                folder.getPhotoList().add(photoInfo);
            }
        } finally {
            cursor.close();
        }
        // Added only when a picture was kept, so no pictures gives an empty list.
        if (allFolder.getPhotoList().size() > 0) {
            folders.add(0, allFolder);
        }
        return folders;
    }

    private static Cursor query(Context context) {
        try {
            // The resolver may also return null, and callers treat that like a failure.
            return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, SELECTION, SELECTION_ARGS, SORT_ORDER);
        } catch (RuntimeException e) {
            // No storage permission, or no media provider.
            Log.w(TAG, "query photos failed", e);
            // Callers read null as "no pictures".
            return null;
        }
    }

    /**
     * @return the picture at the cursor, or null if its file is gone
     */
    private static PhotoInfo readPhoto(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        // MediaStore can still list files that were deleted, and those rows are dropped here.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setPhotoId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
        photoInfo.setPhotoPath(path);
        int widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
        int heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
        // Without both columns, width and height keep PhotoInfo's defaults.
        if (widthIndex >= 0 && heightIndex >= 0) {
            photoInfo.setWidth(cursor.getInt(widthIndex));
            photoInfo.setHeight(cursor.getInt(heightIndex));
        }
        return photoInfo;
    }
}
