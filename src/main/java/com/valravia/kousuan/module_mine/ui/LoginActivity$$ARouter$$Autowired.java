/*
 * Copies the launching intent's "toPath" and "fromPath" string extras into LoginActivity's fields
 * when ARouter's inject(this) runs in LoginActivity.initData.
 */
package com.valravia.kousuan.module_mine.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginActivity substitute = (LoginActivity)target;
    // An absent extra yields null and replaces the empty-string default; LoginActivity reads both
    // fields through null-tolerant TextUtils calls.
    substitute.path = substitute.getIntent().getStringExtra("toPath");
    substitute.fromPath = substitute.getIntent().getStringExtra("fromPath");
  }
}
