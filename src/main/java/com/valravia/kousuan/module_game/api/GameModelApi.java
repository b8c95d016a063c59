/*
 * Fetches game setup data from the API host with GET requests. getGameUnit loads a textbook's unit
 * data into a GameModel, and getGrade loads a book type's grade list into a GradeDetail array.
 * Both requests go to the same host and are tagged with this API instance.
 */
package com.valravia.kousuan.module_game.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.GradeDetail;
import com.valravia.kousuan.module_game.model.GameModel;

import java.util.HashMap;

public class GameModelApi extends BaseApi {

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    /**
     * 获取单元ID
     *
     * @param bookId 教材id，不大于0时传空
     */
    public void getGameUnit(long bookId,NetworkManager.NetworkListener<GameModel> listener) {
        HashMap<String, String> map = new HashMap<>();
        // An id of zero or below is still sent, with an empty value, so the bookId key is always
        // present. For example, bookId 0 sends bookId="".
        if (bookId > 0) {
            map.put("bookId", String.valueOf(bookId));
        }else {
            map.put("bookId", "");
        }
        get(getTag(), "/kousuan/question/v1/material_unit", map, GameModel.class, listener);
    }

    /**
     * 获取年级列表
     */
    public void getGrade(int bookType, NetworkManager.NetworkListener<GradeDetail[]> listener) {
        HashMap<String, String> map = new HashMap<>();
        // bookType is sent as its decimal string, such as "2".
        map.put("bookType", String.valueOf(bookType));
        get(getTag(), "/kousuan/question/v1/practice/materialList", map, GradeDetail[].class, listener);
    }

    @Override
    protected Object getTag() {
        return this;
    }

}
