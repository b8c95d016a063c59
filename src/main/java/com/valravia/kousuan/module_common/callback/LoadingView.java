/*
 * Callbacks a screen implements to show loading, empty and error states and progress indicators.
 */
package com.valravia.kousuan.module_common.callback;

import android.view.View;

public interface LoadingView {
    void showLoading();

    void hideLoading();

    void initLoadingStatusViewIfNeed(View view);

    void initProgress();

    void showEmpty();

    void onError();

    void initProgressDialog();

}
