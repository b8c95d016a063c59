/*
 * Plain share payload implementing PlatformContentModel; each getter returns its public field
 * unchanged. Only title, text, url, imgUrl and imgPath are set by the constructor. content, img,
 * price and brief stay null unless a caller assigns them directly, since the fields are public.
 */
package com.valravia.plugins.share.fragment;

import com.valravia.plugins.share.interfac.PlatformContentModel;

public class CPlatformContentModel implements PlatformContentModel {

    /**分享内容*/
    public String text;
    /**网络图片url*/
    public String imgUrl;
    /**分享文件完整地址*/
    public String url;
    /**标题*/
    public String title;
    /**自定义分享内容Content*/
    public String content;
    /**分享图片(小)*/
    public String img;
    /**分享图片地址*/
    public String imgPath;
    /**价钱*/
    public String price;
    /**简介*/
    public String brief;

    /**
     * Parameter order is title, text, url, imgUrl, path, unlike the field order; path is stored as
     * imgPath.
     */
    public CPlatformContentModel(String title, String text, String url, String imgUrl, String path) {
        this.imgUrl = imgUrl;
        this.text = text;
        this.url = url;
        this.title = title;
        this.imgPath=path;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getImg() {
        return img;
    }

    @Override
    public String getImgPath() {
        return imgPath;
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public String getBrief() {
        return brief;
    }
}
