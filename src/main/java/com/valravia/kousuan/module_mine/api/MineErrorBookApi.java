/*
 * Reads and deletes error-book entries on the API host. getErrorBookInfo pages through entries
 * with a GET keyed by period and cursor time, and deleteData posts a JSON body holding the chosen
 * ids. Both calls tag their requests with this instance.
 */
package com.valravia.kousuan.module_mine.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.ErrorBookModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MineErrorBookApi extends BaseApi {
    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    /**
     * 获取错题本
     *
     * @param period     时间周期
     * @param cursorTime 分页游标时间
     * @param listener   回调
     */
    public void getErrorBookInfo(int period, long cursorTime, NetworkManager.NetworkListener<ErrorBookModel> listener) {
        Map<String, String> params = new HashMap<>(2);
        params.put("period", String.valueOf(period));
        // Query values are strings, so both numbers are converted; the caller decides which cursor
        // time to pass.
        params.put("cursorTime", String.valueOf(cursorTime));
        get(getTag(), "/kousuan/question/v1/ebooks/math", params, ErrorBookModel.class, listener);
    }

    /**
     * 删除错题本
     *
     * @param ids       错题本id列表
     * @param listener  回调
     */
    public void deleteData(ArrayList<Integer> ids, NetworkManager.NetworkListener listener) {
        // The map holds Object values so the id list goes in as a list, not as a string like the
        // GET parameters. The response is read as a plain Object.
        Map<String, Object> params = new HashMap<>(1);
        params.put("ids", ids);
        // Passing this gives the same tag that getTag returns.
        postJson(this, "/kousuan/question/v1/ebooks/math/delete", params, null, Object.class, listener);
    }

    @Override
    protected Object getTag() {
        return this;
    }
}
