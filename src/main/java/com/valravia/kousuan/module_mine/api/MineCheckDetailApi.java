/*
 * Fetches the check result of one exam with a GET to the math-history check endpoint and parses it
 * into a ScanResultModel for the listener. The exam id goes as its decimal string, and requests
 * are tagged with this instance.
 */
package com.valravia.kousuan.module_mine.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.ScanResultModel;

import java.util.HashMap;
import java.util.Map;

public class MineCheckDetailApi extends BaseApi {
    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    /**
     * 获取检查详情
     */
    public void getCheckDetail(long examId, NetworkManager.NetworkListener<ScanResultModel> listener) {
        Map<String, String> params = new HashMap<>(1);
        params.put("examId", String.valueOf(examId));
        get(getTag(), "/kousuan/question/v1/math_history/check", params, ScanResultModel.class, listener);
    }

    @Override
    protected Object getTag() {
        return this;
    }
}
