/*
 * Routing interceptor that works out the target path, using the "page" string from the "bundle"
 * extra when the route is the generic container page, and then continues the postcard; a
 * logged-out user goes through a switch whose only branch also continues.
 */
package com.valravia.arithmetic.arouter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.valravia.android.base.user.UserAccount;

public class LoginInterceptorImpl implements IInterceptor {


    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        boolean login = UserAccount.getInstance().isLogin();
        // Container routes must carry a "bundle" extra that holds "page"; without that bundle this
        // step throws.
        if (TextUtils.equals(path, "/app/container/page")) {
            Bundle bundle = postcard.getExtras().getBundle("bundle");
            path = bundle.getString("page");
        }
        if (login) {
            callback.onContinue(postcard);
        }else{
            switch (path) {
                default:
                    callback.onContinue(postcard);
                    break;
            }
        }
    }

    @Override
    public void init(Context context) {

    }
}
