package com.valravia.photopicker.model;

import java.io.Serializable;

/**
 * 照片信息: the local file of one picture, with its MediaStore id when it came from the album.
 */
public class PhotoInfo implements Serializable {

    private int photoId;

    private String photoPath;

    private int width;

    private int height;

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
