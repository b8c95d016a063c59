/*
 * Builds one WeChat friends share request and sends it through the share SDK, reporting results to
 * the caller's listener on the main thread. Inputs are handled as in the Moments share: an
 * optional title and link, one image taken from a URL, file path or Bitmap in that order, and text
 * that switches the request to webpage type. The platform object is fetched only after the
 * parameters are complete.
 */
package com.valravia.plugins.share.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.valravia.plugins.share.impl.PlatformActionListenerImpl;

public class WechatShare {

    private Context context;
    private PlatformActionListener platformActionListener;

    public WechatShare(Context context, PlatformActionListener platformActionListener) {
        this.context = context;
        this.platformActionListener = platformActionListener;
    }

    /**
     * Convenience form with no Bitmap, so only imageUrl or imagePath can supply an image.
     */
    public void share(String title, String text, String url, String imageUrl, String imagePath) {
        share(title, text, url, imageUrl, imagePath, null);
    }

    public void share(String title, String text, String url, String imageUrl, String imagePath, Bitmap bitmap) {
        Platform.ShareParams sp = new Platform
                .ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (!TextUtils.isEmpty(title)) {
            sp.setTitle(title);
        }
        if (!TextUtils.isEmpty(url)) {
            sp.setUrl(url);
        }

        // Without any image source the type stays webpage; with one it becomes image until the
        // text check below.
        if (imageUrl != null && imageUrl.length() >= 1) {
            sp.setImageUrl(imageUrl);
            sp.setShareType(Platform.SHARE_IMAGE);
        } else if (imagePath != null) {
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImagePath(imagePath);
        } else if (bitmap != null) {
            sp.setImageData(bitmap);
            sp.setShareType(Platform.SHARE_IMAGE);
        }

        if (!TextUtils.isEmpty(text)) {
            sp.setText(text);
            sp.setShareType(Platform.SHARE_WEBPAGE);
        }

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListenerImpl(platformActionListener));
        wechat.share(sp);
    }

    private static class Builder {

        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;

        public void title(String title) {
            this.title = title;
        }

        public void text(String text) {
            this.text = text;
        }

        public void url(String url) {
            this.url = url;
        }

        public void imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void imagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void imageData(Bitmap bitmap) {
            this.imageData = bitmap;
        }

        public void share() {
        }

    }

}
