/*
 * Submits a finished challenge's completion and star counts through GameChallengeResultApi and
 * reports the outcome to a GameResultView. uploadScoreData moves currentStatus from the default -1
 * to submitting (0). The network callback then sets failed (1) or succeeded (2), together with
 * isSubmitSuccess, which callers read through the getters. onDestroy cancels the API so a pending
 * request stops.
 */
package com.valravia.kousuan.module_game.presenter;

import android.os.Bundle;
import android.view.View;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.hubble.sdk.utils.NetworkUtil;
import com.valravia.kousuan.module_common.presenter.IPresenter;
import com.valravia.kousuan.module_game.api.GameChallengeResultApi;

public class GameResultPresenter extends IPresenter<GameResultView> {

    /**
     * 还未开始提交
     */
    public static final int STATUS_SUBMIT_DEFAULT = -1;
    /**
     * 正在提交
     */
    public static final int STATUS_SUBMIT_ING = 0;
    /**
     * 提交失败
     */
    public static final int STATUS_SUBMIT_FAILED = 1;
    /**
     * 提交成功
     */
    public static final int STATUS_SUBMIT_SUCCESS = 2;


    private GameChallengeResultApi mChallengeResultApi;
    /**
     * Holds one of the STATUS_SUBMIT_ constants and stays at STATUS_SUBMIT_DEFAULT until a
     * submission begins.
     */
    private int currentStatus = STATUS_SUBMIT_DEFAULT; //初始状态
    private boolean isSubmitSuccess = false;


    public GameResultPresenter() {
        mChallengeResultApi = new GameChallengeResultApi();
    }

    @Override
    public void onCreate(Bundle bundle) {

    }

    @Override
    public void onViewCreated(View view) {

    }

    public void uploadScoreData(String challengeId, int completeCount, int starCount) {
        // The flag is reset before the connectivity check. So an offline retry after a success
        // reports false, while currentStatus keeps its earlier value, e.g. still 2.
        isSubmitSuccess = false;
        if (!NetworkUtil.isConnected()) {
            getView().showDisconnect();
            return;
        }
        currentStatus = STATUS_SUBMIT_ING;
        mChallengeResultApi.submitCompleteCount(challengeId, completeCount, starCount, new NetworkManager.NetworkListener() {
            @Override
            public void onSuccess(Object result) throws Exception {
                // The flag and status are set after the view callback runs, so code inside
                // showSuccess still sees status 0 (submitting).
                isSubmitSuccess = true;
                getView().showSuccess();
                currentStatus = STATUS_SUBMIT_SUCCESS;
            }

            @Override
            public void onFailure(NetworkException e) {
                isSubmitSuccess = false;
                getView().showError();
                currentStatus = STATUS_SUBMIT_FAILED;
            }
        });
    }

    public boolean getSubmitSuccess() {
        return isSubmitSuccess;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public boolean isSubmitting() {
        return currentStatus == STATUS_SUBMIT_ING;
    }
    public boolean isSubmitFailed() {
        return currentStatus == STATUS_SUBMIT_FAILED;
    }

    @Override
    public void onDestroy() {
        mChallengeResultApi.cancel();
    }
}
