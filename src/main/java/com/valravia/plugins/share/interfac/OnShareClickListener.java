package com.valravia.plugins.share.interfac;

/**
 * Told which platform the user picked in the share dialog, with the content about to be shared.
 */
public interface OnShareClickListener {

    /**
     * model is the content for the picked platform, not the whole PlatformModel.
     */
    void onClick(String platformName, PlatformContentModel model);
}
