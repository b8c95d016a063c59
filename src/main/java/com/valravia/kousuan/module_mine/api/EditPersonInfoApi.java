/*
 * Sends profile edits for the current user to one user_info endpoint through the inherited
 * uploadFile call, and hands the updated Account to a progress listener. Avatar and nickname
 * changes use the same path and differ only in the form fields and file part they pass. Requests
 * are tagged with the instance itself.
 */
package com.valravia.kousuan.module_mine.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.Account;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

public class EditPersonInfoApi extends BaseApi {
    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    public void updateAvatar(File file, NetworkManager.NetworkProgressListener<Account> listener) {
        Map<String, String> params = new HashMap<>();
        // The params map stays empty because the image goes as the "file" part, declared as JPEG
        // whatever the file's real format.
        uploadFile(getTag(),"/kousuan/user/v1/user_info", params, "file", file, MediaType.parse("image/jpeg"),
                Account.class, listener);
    }

    public void updateName(String name, NetworkManager.NetworkProgressListener<Account> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("nickName", name);
        // No file part is sent here, so the nickname travels only as the nickName field.
        uploadFile(getTag(),"/kousuan/user/v1/user_info", params, null, null, MediaType.parse("image/jpeg"),
                Account.class, listener);
    }

    @Override
    protected Object getTag() {
        return this;
    }
}
