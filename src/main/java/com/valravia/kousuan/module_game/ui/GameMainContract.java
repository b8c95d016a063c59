/*
 * Links the game screen to its presenter. getUnitListData reports back through showLoading,
 * showSuccess or showError, and showUnitList replaces only the grid's units.
 */
package com.valravia.kousuan.module_game.ui;

import com.valravia.android.base.presenter.BasePresenter;
import com.valravia.android.base.presenter.BaseView;
import com.valravia.kousuan.module_game.model.GameModel;
import com.valravia.kousuan.module_game.model.GameUnit;

public interface GameMainContract {

    interface Model {

    }

    interface View extends BaseView<Presenter>{

        void showSuccess(GameModel gameModel);

        void showUnitList(GameUnit[] gameUnits);

        void showError();

        void showLoading(boolean show);
    }

    interface Presenter extends BasePresenter{

        void getUnitListData(long bookId);
    }
}
