/*
 * Builds Sina Weibo share requests and sends them through the share SDK, posting results to the
 * caller's listener on the main thread. share picks one image source, preferring a local path,
 * then a URL, then a default launcher icon file. webShare sets every image input given and adds no
 * default. Both choose the share type from the text and image arguments in the same way.
 */
package com.valravia.plugins.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.valravia.plugins.share.impl.PlatformActionListenerImpl;

public class WeiboShare {

    private Context context;
    private PlatformActionListener platformActionListener;

    public WeiboShare(Context context, PlatformActionListener platformActionListener) {
        this.context = context;
        this.platformActionListener = platformActionListener;
    }

    /**
     * Argument order is text, url, imagePath, imageUrl, unlike the other share classes. Results
     * are reported to the listener.
     */
    public void share(String text, String url,String imagePath,String imageUrl) {
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        Platform.ShareParams sp = new Platform
                .ShareParams();
        if(!TextUtils.isEmpty(text)){
            sp.setText(text);
        }

        if(!TextUtils.isEmpty(imagePath)){
            sp.setImagePath(imagePath);
        }
        else if(!TextUtils.isEmpty(imageUrl)){
            sp.setImageUrl(imageUrl.indexOf("https") > -1?imageUrl.replaceAll("https","http"):imageUrl);
        }
        else{
            // Fallback is a file named ic_launcher.png in the app files directory.
            sp.setImagePath(context.getFilesDir().getPath() + "/" + "ic_launcher.png");
        }
        if(!TextUtils.isEmpty(url)){
            sp.setUrl(url);
        }
        // The type uses the original arguments, not the fallback. Text plus either image argument
        // gives webpage, text alone gives text, and no text gives image, which then relies on the
        // fallback file when both image arguments are empty.
        if(!TextUtils.isEmpty(text)&&!(TextUtils.isEmpty(imageUrl)&&TextUtils.isEmpty(imagePath))){
            sp.setShareType(Platform.SHARE_WEBPAGE);
        }else if(!TextUtils.isEmpty(text)){
            sp.setShareType(Platform.SHARE_TEXT);
        }else{
            sp.setShareType(Platform.SHARE_IMAGE);
        }
        weibo.setPlatformActionListener(new PlatformActionListenerImpl(platformActionListener));
        weibo.share(sp);
    }

    public void webShare(String text, String url,String imagePath,String imageUrl) {
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        Platform.ShareParams sp = new Platform
                .ShareParams();
        if(!TextUtils.isEmpty(text)){
            sp.setText(text);
        }

        // Unlike share, webShare may set both imageUrl and imagePath together.
        if(!TextUtils.isEmpty(imageUrl)){
            sp.setImageUrl(imageUrl.indexOf("https") > -1?imageUrl.replaceAll("https","http"):imageUrl);
        }


        if(!TextUtils.isEmpty(imagePath)){
            sp.setImagePath(imagePath);
        }
        if(!TextUtils.isEmpty(url)){
            sp.setUrl(url);
        }
        if(!TextUtils.isEmpty(text)&&!(TextUtils.isEmpty(imageUrl)&&TextUtils.isEmpty(imagePath))){
            sp.setShareType(Platform.SHARE_WEBPAGE);
        }else if(!TextUtils.isEmpty(text)){
            sp.setShareType(Platform.SHARE_TEXT);
        }else{
            sp.setShareType(Platform.SHARE_IMAGE);
        }
        // Like share(), this path reports results to the listener.
        weibo.setPlatformActionListener(new PlatformActionListenerImpl(platformActionListener));
        weibo.share(sp);
    }

}
