/*
 * Fills LoginActivity.path from the intent's "toPath" string extra when router injection runs on
 * that activity, and also fetches the router's SerializationService.
 */
package com.valravia.arithmetic.ui.activity.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        LoginActivity substitute = (LoginActivity)target;
        substitute.path = substitute.getIntent().getStringExtra("toPath");
    }
}
