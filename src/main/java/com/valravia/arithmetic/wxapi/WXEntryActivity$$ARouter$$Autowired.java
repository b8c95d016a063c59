/*
 * Injects the "toPath" and "fromPath" Intent extras into a WXEntryActivity's path and fromPath
 * fields when ARouter injection is requested for it.
 */
package com.valravia.arithmetic.wxapi;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WXEntryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WXEntryActivity substitute = (WXEntryActivity)target;
    // getStringExtra returns null for an absent extra, which overwrites the field's empty-string
    // default.
    substitute.path = substitute.getIntent().getStringExtra("toPath");
    substitute.fromPath = substitute.getIntent().getStringExtra("fromPath");
  }
}
