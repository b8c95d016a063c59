/*
 * Registers one interceptor class, LoginInterceptorImpl, in the router's interceptor map under the
 * integer key 6, which serves as its priority slot among interceptors.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.valravia.kousuan.module_common.router.LoginInterceptorImpl;

import java.util.Map;

public class ARouter$$Interceptors$$app implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    interceptors.put(6, LoginInterceptorImpl.class);
  }
}
