/*
 * Holds a photo source as an Object, either a boxed resource id or a path string.
 */
package com.valravia.photopicker.model;

import java.io.Serializable;

/**
 * 相册照片源
 */
public class GalleryPhotoModel implements Serializable {

    public Object photoSource;

    public GalleryPhotoModel(int resId) {
        photoSource = resId;
    }

    public GalleryPhotoModel(String path) {
        photoSource = path;
    }
}
