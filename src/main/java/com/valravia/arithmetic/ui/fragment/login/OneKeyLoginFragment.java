/*
 * Supplies a login fragment that only names its layout resource and leaves view setup and data
 * loading empty.
 */
package com.valravia.arithmetic.ui.fragment.login;

import android.view.View;

import com.valravia.android.base.fragment.BaseFragment;
import com.valravia.arithmetic.R;

public class OneKeyLoginFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_one_key;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initData() {
    }
}
