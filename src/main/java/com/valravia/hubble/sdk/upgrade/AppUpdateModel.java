package com.valravia.hubble.sdk.upgrade;

import java.io.Serializable;

/**
 * 升级信息模型（/apk/upgrade 返回的 data，布尔值以 0/1 下发）
 */
public class AppUpdateModel implements Serializable {
    /**
     * 是否有新版本
     */
    public boolean hasUpdate;
    /**
     * 是否强制升级
     */
    public boolean isForce;
    /**
     * 新版本号
     */
    public String version;
    /**
     * 升级标题
     */
    public String title;
    /**
     * 升级说明
     */
    public String content;
    /**
     * 安装包下载地址
     */
    public String downloadUrl;
    /**
     * 安装包md5，用于下载后校验
     */
    public String md5;
    /**
     * 安装包大小(byte)
     */
    public long size;

    /**
     * Lists every field for logging, including the download URL and md5.
     */
    @Override
    public String toString() {
        return "AppUpdateModel{" +
                "hasUpdate=" + hasUpdate +
                ", isForce=" + isForce +
                ", version='" + version + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", md5='" + md5 + '\'' +
                ", size=" + size +
                '}';
    }
}
