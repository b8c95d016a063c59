/*
 * Navigation callback for routes that need login. When ARouter reports a jump as interrupted, it
 * routes to the login page with the blocked postcard's extras, router_login set to false, and the
 * blocked path stored under RoutePath.PATH. The other three callbacks do nothing.
 */
package com.valravia.android.base.utils.router;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginNavigationCallbackImpl implements NavigationCallback {
    private static final String TAG = "LoginNavigationCallback";

    @Override
    public void onInterrupt(Postcard postcard) {
        // 被拦截时先去登录，并带上原本要跳转的path
        String path = postcard.getPath();
        Log.d(TAG, path);
        Bundle bundle = postcard.getExtras();
        // The copied extras include the router_login value true written by toContainer, and
        // withBoolean then sets it to false on the login route.
        ARouter.getInstance().build(RoutePath.LOGIN_PAGE)
                .with(bundle).withBoolean("router_login", false)
                .withString(RoutePath.PATH, path).navigation();
    }

    @Override
    public void onFound(Postcard postcard) {
    }

    @Override
    public void onLost(Postcard postcard) {
    }

    @Override
    public void onArrival(Postcard postcard) {
    }
}
