/*
 * Sends a finished stage challenge to the game API host. submitCompleteCount puts the challenge
 * id, score and star count into a map and posts it as JSON. The reply is parsed as a String and
 * passed to the caller's listener.
 */
package com.valravia.kousuan.module_game.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;

import java.util.HashMap;

/**
 * 上传完成数接口
 */
public class GameChallengeResultApi extends BaseApi {


    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    /**
     * 提交关卡挑战结果(星数)
     * @param star 关卡挑战结果 参数类型{@link com.valravia.kousuan.module_game.model.GameStageModel#getBestStar()}
     */
    public void submitCompleteCount(String challengeId, int count, int star, NetworkManager.NetworkListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", challengeId);
        // The count argument goes out under the key score.
        map.put("score", count);
        map.put("star", star);

        // getTag returns this instance, so the request is tagged with the API object itself.
        postJson(getTag(), "/kousuan/question/v1/stage_summary", map, null, String.class, listener);
    }

    @Override
    protected Object getTag() {
        return this;
    }

}
