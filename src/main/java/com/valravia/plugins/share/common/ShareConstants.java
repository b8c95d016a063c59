/*
 * Holds the default share SDK key and secret, the SDK start-up sequence, and a process-wide
 * reading-mode flag that ShareDialog reads when it is shown.
 */
package com.valravia.plugins.share.common;

import android.content.Context;

import com.mob.MobSDK;
import com.mob.OperationCallback;

public class ShareConstants {

    public static final String APPKEY = "YOUR_MOB_APP_KEY";
    public static final String APPSECRET = "YOUR_MOB_APP_SECRET";

    /**
     * Static, so it is shared by every dialog in the process; ShareDialog.config reads it in
     * onStart to choose a tinted or transparent mask.
     */
    private static boolean isReadingModel = false;

    public static void initShareSdk(Context context) {
        initShareSdk(context, APPKEY, APPSECRET);
    }

    /**
     * Init must come first; the policy prompt is then disabled and the grant is submitted as
     * accepted. Both callbacks are empty, so a failed submission is silently ignored.
     */
    public static void initShareSdk(Context context, String appKey, String appSecret) {
        MobSDK.init(context, appKey, appSecret);
        //隐私协议
        MobSDK.setAllowDialog(false);
        MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }


    public static boolean isReadingModel() {
        return isReadingModel;
    }

    public static void setReadingModel(boolean isReadingModel) {
        ShareConstants.isReadingModel = isReadingModel;
    }
}
