/*
 * Declares the view and presenter pair for the history lists. The presenter loads pages by type
 * and cursor time, fetches exam, knowledge or check details for a clicked item, and deletes
 * records by type and exam ids. The view receives list pages, errors, connectivity and delete
 * results, and each detail result together with the item that produced it.
 */
package com.valravia.kousuan.module_mine.history;

import com.valravia.android.base.presenter.BasePresenter;
import com.valravia.android.base.presenter.BaseView;
import com.valravia.kousuan.module_common.model.ChooseInfo;
import com.valravia.kousuan.module_common.model.ExerciseEntity;
import com.valravia.kousuan.module_common.model.MineHistoryChapter;
import com.valravia.kousuan.module_common.model.ScanResultModel;

import java.util.ArrayList;

public interface MineHistoryContract {
    interface View extends BaseView<Presenter> {

        /**
         * 显示加载
         *
         * @param isShowLoading
         */
        void showLoading(boolean isShowLoading);

        /**
         * 请求网络成功后的页面显示
         *
         * @param model
         * @param cursorTime
         */
        void showSuccess(MineHistoryChapter.MineHistoryModel model, long cursorTime);

        /**
         * Called when a history page fails to load.
         */
        void showError(boolean isFirstVisitError);

        /**
         * 显示网络加载中的菊花（如果网络快很可能不显示）
         */
        void showProgressView();

        /**
         * These two report the outcome of deleteData, with the failure carrying a message.
         */
        void deleteDataSuccess();

        void deleteDataFail(String message);

        /**
         * Sent instead of starting a request when the device is offline.
         */
        void networkNotConnected();

        /**
         * Each detail callback gets the clicked item back, so the view can build the next screen
         * without keeping it.
         */
        void getExamInfoSuccess(ExerciseEntity[] items,
                                MineHistoryChapter.MineHistoryItemModel itemModel);

        void getKnowledgeSuccess(ChooseInfo[] items,
                                MineHistoryChapter.MineHistoryItemModel itemModel);

        void checkInfoSuccess(ScanResultModel model,
                                 MineHistoryChapter.MineHistoryItemModel itemModel);

        void checkInfoFail(String message);
    }

    interface Presenter extends BasePresenter {

        /**
         * 获取历史记录信息
         *
         * @param type
         * @param cursorTime
         * @param isShowDialog
         */
        void getHistoryInfo(int type, long cursorTime, boolean isShowDialog);

        /**
         * 获取某条试题信息
         */
        void getExamDetailInfo(MineHistoryChapter.MineHistoryItemModel itemModel);

        /**
         * Answered through getKnowledgeSuccess.
         */
        void getKnowledgeDetailInfo(MineHistoryChapter.MineHistoryItemModel itemModel);

        /**
         * Answered through checkInfoSuccess or checkInfoFail.
         */
        void getCheckDetailInfo(MineHistoryChapter.MineHistoryItemModel itemModel);
        /**
         * 取消
         */
        void cancelDeleteData();

        /**
         * 删除历史记录
         *
         * @param type
         * @param examIds
         */
        void deleteData(int type, ArrayList<Long> examIds);

    }
}
