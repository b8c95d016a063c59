/*
 * Pairs a presenter and a view for the stage map. The view asks the presenter for a book's unit
 * stages, and the presenter answers through showStageData, showLoading and showError.
 */
package com.valravia.kousuan.module_game.ui.stage;

import com.valravia.android.base.presenter.BasePresenter;
import com.valravia.android.base.presenter.BaseView;
import com.valravia.kousuan.module_game.model.GameStageModel;

/**
 * 大关卡界面
 */
public interface GameStageContract {

    interface Presenter extends BasePresenter {

        /**
         * 请求门地图数据
         */
        void getStageListData(long bookId, long unitId);

    }

    interface View extends BaseView<Presenter> {

        /**
         * UI层显示门地图数据
         *
         * @param StageModels
         */
        void showStageData(GameStageModel[] StageModels);

        /**
         * 显示loading动画；
         *
         * @param show 是否显示
         */
        void showLoading(boolean show);

        /**
         * 显示错误
         */
        void showError();

    }

}
