/*
 * Requests the stage list for one textbook unit. getGamePath sends bookId and unitId as strings in
 * a GET request and has the reply parsed into a GameStageModel array for the listener.
 */
package com.valravia.kousuan.module_game.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_game.model.GameStageModel;

import java.util.HashMap;

/**
 * 获取关卡列表
 */
public class GameStageApi extends BaseApi {

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    public void getGamePath(long bookId, long unitId, NetworkManager.NetworkListener<GameStageModel[]> listener) {
        HashMap<String, String> map = new HashMap<>();
        // Unlike GameModelApi.getGameUnit, this method does not blank ids that are zero or below,
        // so 0 is sent as "0".
        map.put("bookId", String.valueOf(bookId));
        map.put("unitId", String.valueOf(unitId));
        get(getTag(), "/kousuan/question/v1/stage", map, GameStageModel[].class, listener);
    }

    @Override
    protected Object getTag() {
        return this;
    }

}
