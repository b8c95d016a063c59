/*
 * Fetches the stage list for a book and unit through GameStageApi and pushes the result to a view
 * that is held only weakly, so the presenter does not keep a destroyed screen alive. Each callback
 * reads the view again through getView and skips the update when it has been collected. The
 * loading state is shown before the request and cleared after data arrives.
 */
package com.valravia.kousuan.module_game.ui.stage;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.kousuan.module_game.api.GameStageApi;
import com.valravia.kousuan.module_game.model.GameStageModel;

import java.lang.ref.WeakReference;

public class GameStagePresenter implements GameStageContract.Presenter{

    private WeakReference<GameStageContract.View> mView;
    private GameStageApi mGameStageApi;

    public GameStagePresenter(GameStageContract.View view) {
        mView = new WeakReference<>(view);
        mGameStageApi = new GameStageApi();
    }

    @Override
    public void getStageListData(long bookId, long unitId) {
        if (getView() != null) {
            getView().showLoading(true);
        }
        mGameStageApi.getGamePath(bookId, unitId, new NetworkManager.NetworkListener<GameStageModel[]>() {
            @Override
            public void onSuccess(GameStageModel[] model) throws Exception {
                GameStageContract.View view = getView();
                if (view != null) {
                    view.showStageData(model);
                }
                if (getView() != null) {
                    getView().showLoading(false);
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                if (getView() != null) {
                    getView().showError();
                }
            }
        });
    }

    /**
     * Returns null once the view has been garbage-collected, so every caller checks the result
     * before use, because the network callback may run after the screen is gone.
     */
    private GameStageContract.View getView() {
        return mView != null ? mView.get() : null;
    }

    @Override
    public void destroy() {
    }

}
