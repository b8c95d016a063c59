package com.valravia.photopicker;

import android.app.Activity;
import android.content.Intent;

import com.valravia.photopicker.model.PhotoInfo;
import com.valravia.photopicker.ui.PhotoPickerActivity;

import java.util.List;

/**
 * 相册选图入口:
 * <pre>
 * PhotoPicker.getPhotoPicker()
 *         .setIsMultiSelectType(false)
 *         .setIsOpenCropType(false)
 *         .setIsPhotoPreviewWithCamera(false)
 *         .setPhotoPickerCallBack(callBack)
 *         .startSelectPhoto(activity);
 * </pre>
 * The picker page reads the options of the picker last started, and the callback gets the chosen
 * pictures (local files) once, when the page closes.
 */
public class PhotoPicker {

    public interface OnGetPhotoPickerCallBack {
        void onGetPhotoPickerSuccess(List<PhotoInfo> selectedPhotos);

        void onGetPhotoPickerFail();
    }

    //多选时最多可选的张数
    public static final int MAX_SELECT_COUNT = 9;

    private static PhotoPicker currentPicker;

    private boolean isMultiSelectType;
    private boolean isOpenCropType;
    private boolean isPhotoPreviewWithCamera;
    private OnGetPhotoPickerCallBack photoPickerCallBack;

    public static PhotoPicker getPhotoPicker() {
        return new PhotoPicker();
    }

    /**
     * @return the picker last started, or null when none is open
     */
    public static PhotoPicker getCurrentPicker() {
        return currentPicker;
    }

    public PhotoPicker setIsMultiSelectType(boolean isMultiSelectType) {
        this.isMultiSelectType = isMultiSelectType;
        return this;
    }

    /**
     * Crops the picture with the system crop page after choosing it; only for a single picture.
     */
    public PhotoPicker setIsOpenCropType(boolean isOpenCropType) {
        this.isOpenCropType = isOpenCropType;
        return this;
    }

    /**
     * Shows a camera cell first in the grid, to take a new photo instead.
     */
    public PhotoPicker setIsPhotoPreviewWithCamera(boolean isPhotoPreviewWithCamera) {
        this.isPhotoPreviewWithCamera = isPhotoPreviewWithCamera;
        return this;
    }

    public PhotoPicker setPhotoPickerCallBack(OnGetPhotoPickerCallBack photoPickerCallBack) {
        this.photoPickerCallBack = photoPickerCallBack;
        return this;
    }

    public boolean isMultiSelectType() {
        return isMultiSelectType;
    }

    public boolean isOpenCropType() {
        return isOpenCropType && !isMultiSelectType;
    }

    public boolean isPhotoPreviewWithCamera() {
        return isPhotoPreviewWithCamera;
    }

    public void startSelectPhoto(Activity activity) {
        currentPicker = this;
        activity.startActivity(new Intent(activity, PhotoPickerActivity.class));
    }

    /**
     * Called by the picker page with the chosen pictures; an empty or null list counts as failure.
     */
    public void onPickFinished(List<PhotoInfo> selectedPhotos) {
        if (currentPicker == this) {
            currentPicker = null;
        }
        if (photoPickerCallBack == null) {
            return;
        }
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            photoPickerCallBack.onGetPhotoPickerSuccess(selectedPhotos);
        } else {
            photoPickerCallBack.onGetPhotoPickerFail();
        }
    }

    /**
     * Called when the page closes without a choice; the callback is not told.
     */
    public void onPickCanceled() {
        if (currentPicker == this) {
            currentPicker = null;
        }
    }
}
