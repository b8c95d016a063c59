/*
 * Callbacks the result screen implements for loading, offline, failed and successful score
 * submission.
 */
package com.valravia.kousuan.module_game.presenter;

import com.valravia.kousuan.module_common.presenter.IView;

public interface GameResultView extends IView {

    void showLoading(boolean show);

    void showDisconnect();

    void showError();

    void showSuccess();
}
