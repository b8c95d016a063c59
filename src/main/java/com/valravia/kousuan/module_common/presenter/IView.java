/*
 * Adds a toast method to the loading callbacks views inherit.
 */
package com.valravia.kousuan.module_common.presenter;

import com.valravia.kousuan.module_common.callback.LoadingView;

public interface IView extends LoadingView {
    void showToast(String msg);
}
