/*
 * Sends profile edits for the avatar and nickname through one EditPersonInfoApi and pushes the
 * returned Account values back to the attached EditView. onCreate builds the api object, so it
 * must run before either update call or onDestroy, since all of them dereference that field.
 */
package com.valravia.kousuan.module_mine.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.kousuan.module_common.model.Account;
import com.valravia.kousuan.module_common.presenter.IPresenter;
import com.valravia.kousuan.module_mine.api.EditPersonInfoApi;

import java.io.File;

public class EditPresenter extends IPresenter<EditView> {

    private EditPersonInfoApi editPersonInfoApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        editPersonInfoApi = new EditPersonInfoApi();
    }

    @Override
    public void onViewCreated(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This cancel is the only teardown of the api object; any callbacks that still arrive are
        // guarded by the getView() checks below.
        editPersonInfoApi.cancel();
    }

    /**
     * 修改用户头像
     * @param file
     */
    public void updateAvatar(File file) {
        editPersonInfoApi.updateAvatar(file, new NetworkManager.NetworkProgressListener<Account>() {
            @Override
            public void onSuccess(Account result) throws Exception {
                // The view is updated only when the server returned a non-empty portrait value and
                // a view is still attached; otherwise the result is dropped without notice.
                if(!TextUtils.isEmpty(result.getHeadPortrait()) && getView() != null) {
                    getView().updateAvatar(result.getHeadPortrait());
                }
            }

            // Avatar failures and progress never reach the view, unlike name failures below.
            @Override
            public void onFailure(NetworkException exception) {

            }

            @Override
            public void onProgress(long currentSize, long totalSize) {

            }
        });
    }

    /**
     * 修改用户昵称
     * @param name
     */
    public void updateName(String name) {
        editPersonInfoApi.updateName(name, new NetworkManager.NetworkProgressListener<Account>() {
            @Override
            public void onSuccess(Account result) throws Exception {
                if(!TextUtils.isEmpty(result.getNickName()) && getView() != null) {
                    getView().updateName(result.getNickName());
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                // The exception message is shown as a toast, only while a view is attached.
                if(getView() != null) {
                    getView().showToast(exception.getMessage());
                }
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {

            }
        });
    }
}
