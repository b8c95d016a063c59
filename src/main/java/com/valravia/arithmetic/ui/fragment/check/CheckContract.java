/*
 * Declares empty View and Presenter interfaces that only tie a BaseView to its presenter type
 * through the generic parameter.
 */
package com.valravia.arithmetic.ui.fragment.check;

import com.valravia.android.base.presenter.BasePresenter;
import com.valravia.android.base.presenter.BaseView;

public class CheckContract {

    interface View extends BaseView<Presenter>{
    }

    interface Presenter extends BasePresenter{
    }
}
