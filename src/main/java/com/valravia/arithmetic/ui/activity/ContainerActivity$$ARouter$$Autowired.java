/*
 * When ARouter injects into a ContainerActivity, fetches the SerializationService and sets the
 * activity's bundle field from the intent's "bundle" extra; the target must be a ContainerActivity
 * or the cast throws.
 */
package com.valravia.arithmetic.ui.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ContainerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ContainerActivity substitute = (ContainerActivity)target;
    substitute.bundle = substitute.getIntent().getParcelableExtra("bundle");
  }
}
