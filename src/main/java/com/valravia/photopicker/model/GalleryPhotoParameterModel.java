/*
 * Serializable snapshot of how a view showed a photo, filled by GalleryViewUtil; locOnScreen stays
 * {-1, -1} until set.
 */
package com.valravia.photopicker.model;

import android.widget.ImageView;

import java.io.Serializable;

/**
 * 展示照片的参数
 */
public class GalleryPhotoParameterModel implements Serializable {

    public Object photoObj;

    public int[] locOnScreen = {-1, -1};

    public int index;

    public int photoWidth = 0;

    public int photoHeight = 0;

    public int imageWidth = 0;

    public int imageHeight = 0;

    public ImageView.ScaleType scaleType;
}
