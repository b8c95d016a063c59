/*
 * Declares the two outcomes a photo save reports back to its caller.
 */
package com.valravia.photopicker.download;

/**
 * 保存照片回调接口
 */
public interface GalleryDownLoadCallBack {

    void onDownLoadSuccess();

    void onDownLoadFailed();
}
