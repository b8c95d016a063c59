/*
 * Pairs an empty Presenter interface with an empty View interface, the View typed to that
 * Presenter.
 */
package com.pritabex.module_check.check;

import com.valravia.android.base.presenter.BasePresenter;
import com.valravia.android.base.presenter.BaseView;

public class CheckContract {

    interface Presenter extends BasePresenter {

    }

    interface View extends BaseView<Presenter> {

    }
}
