/*
 * Copies an ImageView's screen position, view size, scale type and drawable bounds into a new
 * parameter model.
 */
package com.valravia.photopicker.util;

import android.widget.ImageView;

import com.valravia.photopicker.model.GalleryPhotoParameterModel;

public class GalleryViewUtil {

    /**
     * Returns null when photoObj or the view is null, or when the view has no drawable, so callers
     * must check the result.
     */
    public static GalleryPhotoParameterModel getGalleryPhotoParameterModel(int index, Object photoObj, ImageView galleryView) {
        // 复制显示图片的参数
        if (photoObj != null && galleryView != null && galleryView.getDrawable() != null) {
            GalleryPhotoParameterModel photoParameterModel = new GalleryPhotoParameterModel();
            photoParameterModel.photoObj = photoObj;
            photoParameterModel.index = index;

            int[] locationOnScreen = new int[2];
            // Fills a fresh array with the view's top-left x and y on screen, replacing the
            // default {-1, -1}.
            galleryView.getLocationOnScreen(locationOnScreen);
            photoParameterModel.locOnScreen = locationOnScreen;
            // Drawable bounds give the drawn picture's size, which can differ from the view's own
            // size read below under scale types such as centerCrop.
            int photoWidth = galleryView.getDrawable().getBounds().width();
            int photoHeight = galleryView.getDrawable().getBounds().height();
            photoParameterModel.imageWidth = galleryView.getWidth();
            photoParameterModel.imageHeight = galleryView.getHeight();

            photoParameterModel.photoHeight = photoHeight;
            photoParameterModel.photoWidth = photoWidth;
            photoParameterModel.scaleType = galleryView.getScaleType();
            return photoParameterModel;
        } else {
            return null;
        }
    }
}
