package com.valravia.plugins.share.interfac;

/**
 * What one platform shares: title, text, link and image (by URL or local path), plus the
 * custom fields some hosts fill in.
 */
public interface PlatformContentModel {

    String getImgUrl();

    String getText();

    String getUrl();

    String getTitle();

    String getContent();

    String getImg();

    String getImgPath();

    /**
     * getPrice and getBrief are custom fields that only some hosts fill in.
     */
    String getPrice();

    String getBrief();
}
