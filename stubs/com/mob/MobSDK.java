/* Stand-in for MobSDK (com.mob, not served): only the members this project calls. */
package com.mob;

import android.content.Context;

/**
 * Holds the app key pair and the user's answer to the privacy policy. Nothing is sent anywhere.
 */
public class MobSDK {

    private static Context sContext;
    private static String sAppKey;
    private static String sAppSecret;
    private static boolean sAllowDialog = true;
    private static boolean sPolicyGranted;

    public static void init(Context context, String appKey, String appSecret) {
        sContext = context == null ? null : context.getApplicationContext();
        sAppKey = appKey;
        sAppSecret = appSecret;
    }

    /**
     * Whether the SDK may show its own privacy dialog.
     */
    public static void setAllowDialog(boolean allow) {
        sAllowDialog = allow;
    }

    /**
     * Records the user's consent; the callback learns that it was recorded.
     */
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        // Consent is only stored here and onComplete always follows; the real SDK sends it to its
        // server, and that can fail.
        sPolicyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
