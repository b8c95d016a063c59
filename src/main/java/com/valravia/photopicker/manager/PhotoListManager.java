/*
 * Process-wide cache of photo folders. getPhotoFolderInfoList loads them from PhotoUtil on first
 * use and returns the same list afterwards. getCatalogListByFolderId searches that cache, so it
 * returns null until the list has been loaded. release drops the instance, and the next
 * getInstance starts with an empty cache.
 */
package com.valravia.photopicker.manager;

import android.content.Context;

import com.valravia.photopicker.model.PhotoFolderInfo;
import com.valravia.photopicker.model.PhotoInfo;
import com.valravia.photopicker.util.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表管理类
 */
public class PhotoListManager {

    private List<PhotoFolderInfo> photoFolderInfoList;

    private static PhotoListManager manager;

    public static PhotoListManager getInstance() {
        if (manager == null) {
            synchronized (PhotoListManager.class) {
                if (manager == null) {
                    manager = new PhotoListManager();
                }
            }
        }
        return manager;
    }

    private PhotoListManager() {

    }

    public List<PhotoFolderInfo> getPhotoFolderInfoList(Context context) {
        // An empty result is not cached, so each call repeats the load until at least one folder
        // comes back.
        if (photoFolderInfoList == null || photoFolderInfoList.size() == 0) {
            photoFolderInfoList = new ArrayList<>();
            photoFolderInfoList.addAll(PhotoUtil.getAllPhotoFolder(context));
        }
        return photoFolderInfoList;
    }

    public List<PhotoInfo> getCatalogListByFolderId(int folderId) {
        if (photoFolderInfoList == null || photoFolderInfoList.size() == 0) {
            return null;
        } else if (folderId == 0) {
            return photoFolderInfoList.get(0).getPhotoList();
        }

        // A folder id that matches nothing falls through to null.
        for (int i = 0; i < photoFolderInfoList.size(); i++) {
            if (photoFolderInfoList.get(i).getFolderId() == folderId) {
                return photoFolderInfoList.get(i).getPhotoList();
            }
        }
        return null;
    }

    public static void release() {
        manager = null;
    }
}
