package com.valravia.plugins.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;

import com.valravia.plugins.share.impl.PlatformActionListenerImpl;

/**
 * Shares through the system email client, reporting results on the main thread.
 */
public class EmailShare {

    private Context context;
    private PlatformActionListener platformActionListener;

    public EmailShare(Context context, PlatformActionListener platformActionListener) {
        this.context = context;
        this.platformActionListener = platformActionListener;
    }
    public void share(String text, String titleUrl, String imagePath) {
        Platform email = ShareSDK.getPlatform(Email.NAME);
        Platform.ShareParams sp = new Platform
                .ShareParams();
        // Starts as text; a non-null image switches it to an image share.
        sp.setShareType(Platform.SHARE_TEXT);
        if(!TextUtils.isEmpty(text)){
            sp.setText(text);
        }
        // Only null is checked here, so an empty path still selects an image share. The body text
        // falls back to a fixed string only when the caller gave no text.
        if (imagePath != null) {
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImagePath(imagePath);
            if (TextUtils.isEmpty(text)) {
                sp.setText("示例应用");
            }
        }
        email.setPlatformActionListener(new PlatformActionListenerImpl(platformActionListener));
        email.share(sp);
    }

}
