/*
 * Loads a book's units in two stages: cached database rows first, then the server. Database work
 * runs on one background thread. Results go back as Messages to mainHandler, which calls the view
 * only while the weak reference still holds it. Each request posts the cached rows (or a loading
 * state if there are none), fetches the grade list first when GradeCacheManager has none, then
 * replaces the cached rows with the server's units and posts them.
 */
package com.valravia.kousuan.module_game.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.utils.DeployManager;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.manager.cache.UserCache;
import com.valravia.kousuan.module_common.model.GradeDetail;
import com.valravia.kousuan.module_game.api.GameModelApi;
import com.valravia.kousuan.module_game.model.DaoSession;
import com.valravia.kousuan.module_game.model.GameModel;
import com.valravia.kousuan.module_game.model.GameUnit;
import com.valravia.kousuan.module_game.model.GameUnitDao;
import com.valravia.kousuan.module_game.util.DBHelper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.greendao.query.QueryBuilder;

public class GameMainPresenter implements GameMainContract.Presenter{

    private static final String TAG = GameMainPresenter.class.getSimpleName();
    /**
     * Weak, so the presenter does not keep a destroyed fragment alive; messages are dropped once
     * the view is collected.
     */
    private WeakReference<GameMainContract.View> mView;
    /**
     * A single thread, so database reads from consecutive requests run one after another, in call
     * order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();


    private static final int MSG_SHOW_LOADING = 1;
    private static final int MSG_SHOW_ERROR = 2;
    private static final int MSG_SHOW_GAME_MODEL = 3;
    private static final int MSG_SHOW_UNIT_MODEL = 4;

    private GameModelApi mGameModeApi;
    private Handler mainHandler;

    private DaoSession mSession;
    private GameUnitDao mGameUnitDao;

    private String mIdentifyId;

    public GameMainPresenter(GameMainContract.View view){
        // Created with no Looper argument, so it handles messages on the constructing thread's
        // looper. The presenter must therefore be built on the UI thread for the view calls below
        // to be valid.
        mainHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                GameMainContract.View view = getView();
                switch (msg.what){
                    case MSG_SHOW_LOADING:
                        if (view != null){
                            view.showLoading(true);
                        }
                        break;
                    case MSG_SHOW_ERROR:
                        if (view != null){
                            view.showError();
                        }
                        break;
                    case MSG_SHOW_GAME_MODEL:
                        if (view != null){
                            view.showSuccess((GameModel) msg.obj);
                            // A model result also ends the loading state, after the view has
                            // applied it.
                            view.showLoading(false);
                        }
                        break;
                    case MSG_SHOW_UNIT_MODEL:
                        if (view != null){
                            view.showUnitList((GameUnit[])msg.obj);
                        }
                        break;
                }
            }
        };
        mView = new WeakReference<>(view);
        mGameModeApi = new GameModelApi();

        mSession = DBHelper.getInstance().getDaoSession();
        mGameUnitDao = mSession.getGameUnitDao();
        // Cached rows are keyed by user id, or by device id when logged out, and by book.
        mIdentifyId = UserCache.getInstance().getUserId();
        if (TextUtils.isEmpty(mIdentifyId)) {
            mIdentifyId = DeployManager.getInstance().getDid();
        }
    }

    @Override
    public void getUnitListData(final long bookId) {

        executor.execute(new Runnable() {

            @Override
            public void run() {
                QueryBuilder qb = mGameUnitDao.queryBuilder();
                // The cached rows are the ones getGameUnit stamped with this identity and book.
                List<GameUnit> list = qb.where(GameUnitDao.Properties.IdentityId.eq(mIdentifyId + "_" + bookId)).build().list();

                Message msg = mainHandler.obtainMessage();

                // An empty cache posts only the loading state, which lasts until the network model
                // or an error arrives.
                if (list == null || list.size() == 0) {
                    // no data
                    msg.what = MSG_SHOW_LOADING;
                }else {
                    msg.what = MSG_SHOW_GAME_MODEL;
                    GameModel gameModel = new GameModel();
                    gameModel.setBookId(bookId);
                    // -1 marks the cached model as having no current unit, so the view does not
                    // scroll for it.
                    gameModel.setUnitSeqId(-1);
                    GameUnit[] gameUnits = new GameUnit[list.size()];
                    for (int i = 0;i < list.size(); i++) {
                        gameUnits[i] = list.get(i);
                    }
                    gameModel.setUnitList(gameUnits);
                    msg.obj = gameModel;
                }

                mainHandler.sendMessage(msg);

                // 没有年级缓存时先拉取年级列表
                if (!GradeCacheManager.getGameInstance().hasCache()) {
                    // The cached rows are passed along so that getGameUnit can delete them once
                    // fresh data arrives.
                    getGradeList(list, bookId);
                } else {
                    getGameUnit(list, bookId);
                }

            }
        });

    }

    /**
     * Stores the grade tree in GradeCacheManager before fetching units, so the view's label lookup
     * has data. On failure it posts the error state and skips the unit fetch.
     */
    private void getGradeList(final List<GameUnit> units, final long bookId) {
        mGameModeApi.getGrade(2, new NetworkManager.NetworkListener<GradeDetail[]>() {
            @Override
            public void onSuccess(GradeDetail[] statusDetails) throws Exception {
                GradeCacheManager.getGameInstance().setData(statusDetails);
                getGameUnit(units, bookId);
            }

            @Override
            public void onFailure(NetworkException exception) {
                mainHandler.sendEmptyMessage(MSG_SHOW_ERROR);
            }
        });
    }

    /**
     * On success, deletes the rows read earlier, stamps each new unit with the identity and book,
     * inserts or replaces it, and posts the server model with its current unit. On failure it
     * posts the error state and leaves the cached rows in place.
     */
    private void getGameUnit(final List<GameUnit> units, final long bookId) {
        mGameModeApi.getGameUnit(bookId, new NetworkManager.NetworkListener<GameModel>() {
            @Override
            public void onSuccess(GameModel gameModel) throws Exception {
                Log.d(TAG, ""+gameModel);
                // 删除本地已有数据，再写入网络返回的数据
                if (units != null && units.size() > 0) {
                    mGameUnitDao.deleteInTx(units);
                }
                for (GameUnit detail : gameModel.getUnitList()) {
                    detail.setIdentityId(mIdentifyId + "_" + bookId);
                    mSession.insertOrReplace(detail);
                }
                Message msg = mainHandler.obtainMessage();
                msg.what = MSG_SHOW_GAME_MODEL;
                msg.obj = gameModel;
                mainHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(NetworkException exception) {
                mainHandler.sendEmptyMessage(MSG_SHOW_ERROR);
            }
        });
    }

    private GameMainContract.View getView(){
        if (mView != null){
            return mView.get();
        }
        return null;
    }

    @Override
    public void destroy() {
        if (mainHandler != null){
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
