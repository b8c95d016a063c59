/*
 * Sends a text share through the SDK's short message platform, attaching an image path when one is
 * given, and reports the outcome to the caller's listener on the main thread.
 */
package com.valravia.plugins.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;

import com.valravia.plugins.share.impl.PlatformActionListenerImpl;

public class ShortMessageShare {

    private Context context;
    private PlatformActionListener platformActionListener;

    public ShortMessageShare(Context context, PlatformActionListener platformActionListener) {
        this.context = context;
        this.platformActionListener = platformActionListener;
    }

    public void share(String text, String titleUrl, String imagePath) {
        Platform shortMessage = ShareSDK.getPlatform(ShortMessage.NAME);
        Platform.ShareParams sp = new Platform
                .ShareParams();
        // The type stays text even when an image path is attached below.
        sp.setShareType(Platform.SHARE_TEXT);
        if (!TextUtils.isEmpty(text)) {
            sp.setText(text);
        }
        // Only null is checked, so an empty path is still passed to the SDK.
        if (imagePath != null) {
            sp.setImagePath(imagePath);
        }
        shortMessage.setPlatformActionListener(new PlatformActionListenerImpl(platformActionListener));
        shortMessage.share(sp);
    }
}
