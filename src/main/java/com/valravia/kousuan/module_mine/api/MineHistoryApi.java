/*
 * Pages through and deletes the user's math history records, which are separated by a numeric
 * type. Listing is a GET with type and cursor time, answered as a MineHistoryModel. Deletion posts
 * JSON carrying the same type plus the chosen record ids. Both calls tag their requests with this
 * instance.
 */
package com.valravia.kousuan.module_mine.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.MineHistoryChapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MineHistoryApi extends BaseApi {

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    /**
     * 获取历史纪录
     * @param type 类别
     * @param cursorTime 分页游标时间
     * @param listener 回调
     */
    public void getMathHistory(int type, long cursorTime, NetworkManager.NetworkListener<MineHistoryChapter.MineHistoryModel> listener) {
        Map<String, String> params = new HashMap<>(2);
        params.put("type", String.valueOf(type));
        params.put("cursorTime", String.valueOf(cursorTime));
        get(getTag(),"/kousuan/question/v1/math_history", params, MineHistoryChapter.MineHistoryModel.class, listener);
    }

    /**
     * 删除历史纪录
     * @param type 类别
     * @param ids  历史记录ids
     * @param listener 回调
     */
    public void deleteData(int type, ArrayList<Long> ids, NetworkManager.NetworkListener listener) {
        Map<String, Object> params = new HashMap<>(2);
        // Type is sent as a string while the ids stay a list of Long, unlike the Integer ids the
        // error-book deletion uses.
        params.put("type", String.valueOf(type));
        params.put("ids", ids);
        postJson(this,"/kousuan/question/v1/math_history/delete", params, null, Object.class, listener);
    }

    @Override
    protected Object getTag() {
        return this;
    }

}
