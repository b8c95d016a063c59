/*
 * Builds one WeChat Moments share request from a title, text, link and an image given as a URL,
 * file path or Bitmap. It sends the request through the share SDK and posts results to the
 * caller's listener on the main thread. The five-argument overload delegates with no Bitmap.
 */
package com.valravia.plugins.share.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.valravia.plugins.share.impl.PlatformActionListenerImpl;

public class WechatMomentsShare {

    private Context context;
    private PlatformActionListener platformActionListener;

    public WechatMomentsShare(Context context, PlatformActionListener platformActionListener) {
        this.context = context;
        this.platformActionListener = platformActionListener;
    }


    public void share(String title, String text, String url, String imageUrl, String imagePath) {
        share(title,text,url,imageUrl,imagePath,null);
    }

    public void share(String title, String text, String url, String imageUrl, String imagePath, Bitmap bitmap) {
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform.ShareParams sp = new Platform
                .ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (!TextUtils.isEmpty(title)) {
            sp.setTitle(title);
        }
        if (!TextUtils.isEmpty(url)) {
            sp.setUrl(url);
        }
        // The first image source wins: a non-empty imageUrl, then a non-null imagePath, then a
        // non-null bitmap; each sets image type. Only imageUrl is checked for emptiness.
        if (imageUrl != null && imageUrl.length() >= 1) {
            sp.setImageUrl(imageUrl);
            sp.setShareType(Platform.SHARE_IMAGE);
        } else if (imagePath != null) {
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImagePath(imagePath);
        }else if(bitmap != null){
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImageData(bitmap);
        }
        // Non-empty text overrides any image type with webpage; for example, imagePath "/a.png"
        // plus text "hi" goes out as webpage.
        if (!TextUtils.isEmpty(text)) {
            sp.setText(text);
            sp.setShareType(Platform.SHARE_WEBPAGE);
        }
        wechatMoments.setPlatformActionListener(new PlatformActionListenerImpl(platformActionListener));
        wechatMoments.share(sp);
    }
}
