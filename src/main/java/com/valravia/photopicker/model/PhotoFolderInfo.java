package com.valravia.photopicker.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册目录: one album folder (MediaStore bucket) and its pictures, newest first. Folder id 0 is the
 * folder of all pictures.
 */
public class PhotoFolderInfo implements Serializable {

    private int folderId;

    private String folderName;

    private PhotoInfo coverPhoto;

    private List<PhotoInfo> photoList = new ArrayList<>();

    public PhotoFolderInfo(int folderId, String folderName) {
        this.folderId = folderId;
        this.folderName = folderName;
    }

    public int getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public PhotoInfo getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(PhotoInfo coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public List<PhotoInfo> getPhotoList() {
        return photoList;
    }
}
