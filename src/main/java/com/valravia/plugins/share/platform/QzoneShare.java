/*
 * Builds one Qzone share request and sends it through the share SDK, reporting results to the
 * caller's listener on the main thread.
 */
package com.valravia.plugins.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.valravia.plugins.share.impl.PlatformActionListenerImpl;

public class QzoneShare {

    private Context context;
    private PlatformActionListener platformActionListener;

    public QzoneShare(Context context, PlatformActionListener platformActionListener) {
        this.context = context;
        this.platformActionListener = platformActionListener;
    }
    public void share(String title,String text, String titleUrl, String imageUrl, String imagePath) {
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        Platform.ShareParams sp = new Platform
                .ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if(!TextUtils.isEmpty(title)){
            sp.setTitle(title);
        }
        // Text is always set; when it is empty or null it becomes two spaces rather than staying
        // unset.
        if(!TextUtils.isEmpty(text)){
            sp.setText(text);
        }else{
            sp.setText("  ");
        }

        if (!TextUtils.isEmpty(titleUrl)) {
            sp.setTitleUrl(titleUrl);
        }

        // Same image priority as the QQ share: a non-empty imageUrl, then a non-null imagePath
        // with image type, then ic_launcher.png from the app files directory. Text does not reset
        // the type here, so an imagePath share stays image type.
        if (imageUrl != null && imageUrl.length() >= 1) {
            sp.setImageUrl(imageUrl);
        } else if (imagePath != null) {
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImagePath(imagePath);
        } else {
            sp.setImagePath(context.getFilesDir().getPath() + "/" + "ic_launcher.png");
        }
        qzone.setPlatformActionListener(new PlatformActionListenerImpl(platformActionListener));
        qzone.share(sp);
    }

}
