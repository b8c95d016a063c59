package com.valravia.hubble.sdk.upgrade;

import com.baijiahulian.common.networkv2.HttpException;

/**
 * 查询升级信息回调
 */
public interface AppCheckUpdateCallback {
    void onSuccess(AppUpdateModel model);

    /**
     * A failed check delivers no AppUpdateModel.
     */
    void onFailure(HttpException e);
}
