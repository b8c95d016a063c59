/*
 * Builds one QQ share request from title, text, link and image inputs and sends it through the
 * share SDK. Results reach the caller's listener on the main thread.
 */
package com.valravia.plugins.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.valravia.plugins.share.impl.PlatformActionListenerImpl;

public class QQShare {
    private Context context;
    private PlatformActionListener platformActionListener;

    public QQShare(Context context, PlatformActionListener platformActionListener) {
        this.context = context;
        this.platformActionListener = platformActionListener;
    }
    public void share(String title, String text, String titleUrl, String imageUrl, String imagePath) {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams sp = new Platform
                .ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (!TextUtils.isEmpty(title)) {
            sp.setTitle(title);
        }
        if (!TextUtils.isEmpty(titleUrl)) {
            sp.setTitleUrl(titleUrl);
        }

        // Image priority: a non-empty imageUrl keeps the webpage type; otherwise a non-null
        // imagePath, even an empty one, switches to image type; otherwise ic_launcher.png in the
        // app files directory is used.
        if (imageUrl != null && imageUrl.length() >= 1) {
            sp.setImageUrl(imageUrl);
        } else if (imagePath != null) {
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImagePath(imagePath);
        } else {
            sp.setImagePath(context.getFilesDir().getPath() + "/" + "ic_launcher.png");
        }
        // Non-empty text resets the type to webpage, so imagePath "/a.png" with text "hi" is sent
        // as a webpage share.
        if (!TextUtils.isEmpty(text)) {
            sp.setText(text);
            sp.setShareType(Platform.SHARE_WEBPAGE);
        }
        qq.setPlatformActionListener(new PlatformActionListenerImpl(platformActionListener));
        qq.share(sp);
    }
}
