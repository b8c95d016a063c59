/*
 * Creates its presenter from the subclass's loadPresenter when the fragment is created, passes it
 * the fragment arguments and then attaches this fragment as its view. View creation and
 * destruction are then forwarded to that same presenter.
 */
package com.valravia.kousuan.module_common.ui;

import android.os.Bundle;
import android.view.View;

import com.valravia.kousuan.module_common.presenter.IPresenter;
import com.valravia.kousuan.module_common.presenter.IView;

public abstract class MvpFragment<P extends IPresenter> extends KSBaseFragment implements IView {
    private P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = loadPresenter();
        // The presenter gets its arguments before attachView, so its onCreate runs with no view
        // attached yet.
        presenter.onCreate(getArguments());
        presenter.attachView(this);
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onViewCreated(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    public abstract P loadPresenter();
}
