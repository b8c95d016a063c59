package com.valravia.plugins.share.interfac;

import java.io.Serializable;
import java.util.List;

/**
 * A share payload for the share dialog: the platforms to offer, the grid's column count and the
 * content for each platform. Serializable, because ShareDialog passes it in its arguments.
 */
public interface PlatformModel extends Serializable {

    /**
     * The model is Serializable, so the objects these return must be serializable too. Otherwise
     * writing the dialog's arguments fails.
     */
    PlatformContentModel getEmailModel();

    PlatformContentModel getQQModel();

    PlatformContentModel getQzoneModel();

    PlatformContentModel getWeChatModel();

    PlatformContentModel getWeChatMomentsModel();

    PlatformContentModel getWeiboModel();

    PlatformContentModel getSmsModel();

    PlatformContentModel getCopyModel();

    PlatformContentModel getRewardModel();

    /**
     * 0 lets the dialog choose from the platform count.
     */
    int getNumColumns();

    /**
     * Platform names as in ShareWithUI.
     */
    List<String> getPlatform();
}
