/*
 * Decides per route whether navigation goes on: logged-in users always continue, while for others
 * a route whose extras set router_login to true is interrupted and any other route with extras
 * continues.
 */
package com.valravia.kousuan.module_common.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.valravia.android.base.user.UserAccount;

/**
 * 登录判断拦截器
 */
public class LoginInterceptorImpl implements IInterceptor {
    /**
     * 拦截后会执行
     *
     * @param postcard 当前的路由信息
     * @param callback 继续执行回调
     */
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if (UserAccount.getInstance().isLogin()) {
            callback.onContinue(postcard);
        } else if (postcard.getExtras() != null){
            if (postcard.getExtras().getBoolean("router_login")) {
                callback.onInterrupt(null);
            } else {
                callback.onContinue(postcard);
            }
        }
    }

    /**
     * 初始化
     *
     * @param context 应用的上下文
     */
    @Override
    public void init(Context context) {

    }
}
