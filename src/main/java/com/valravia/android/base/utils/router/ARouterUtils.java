/*
 * Thin wrapper over ARouter that ignores empty paths and, when a Bundle is given, attaches it
 * under the extra key "bundle".
 */
package com.valravia.android.base.utils.router;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

public class ARouterUtils {

    public static void navigation(String path) {
        navigation(path, null);
    }

    public static void navigation(String path, Bundle bundle) {
        // A null or empty path returns without any route lookup or error.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (bundle == null) {
            ARouter.getInstance().build(path).navigation();
        } else {
            ARouter.getInstance().build(path).withBundle("bundle", bundle).navigation();
        }
    }
}
