/*
 * Callbacks the edit presenter uses to show a new avatar URL or nickname.
 */
package com.valravia.kousuan.module_mine.presenter;

import com.valravia.kousuan.module_common.presenter.IView;

public interface EditView extends IView {

    void updateAvatar(String url);
    void updateName(String name);
}
