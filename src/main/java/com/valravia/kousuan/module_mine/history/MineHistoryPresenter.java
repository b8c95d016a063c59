/*
 * Turns the history screen's requests into network calls and routes each result back to the view.
 * The view is held through a WeakReference and looked up again in every callback, so a response
 * that arrives after the view has been collected is dropped. The detail and delete calls check
 * connectivity first and show a progress view; the history fetch does neither and shows the
 * loading state only when isClear is set. The exam and knowledge detail calls share one lazily
 * created API object.
 */
package com.valravia.kousuan.module_mine.history;

import android.content.Context;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.fragment.BaseFragment;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.NetworkUtils;
import com.valravia.kousuan.module_common.model.ChooseInfo;
import com.valravia.kousuan.module_common.model.ExerciseEntity;
import com.valravia.kousuan.module_common.model.MineHistoryChapter.MineHistoryItemModel;
import com.valravia.kousuan.module_common.model.MineHistoryChapter.MineHistoryModel;
import com.valravia.kousuan.module_common.model.ScanResultModel;
import com.valravia.kousuan.module_mine.api.MineCheckDetailApi;
import com.valravia.kousuan.module_mine.api.MineExamDetailApi;
import com.valravia.kousuan.module_mine.api.MineHistoryApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Description: 这里是presenter
 */
public class MineHistoryPresenter implements MineHistoryContract.Presenter{

    private static final String TAG = MineHistoryPresenter.class.getSimpleName();

    private Context mContext;
    private MineHistoryApi mMineHistoryApi;
    private MineCheckDetailApi mCheckDetailApi;
    private MineExamDetailApi mExamDetailApi;

    private WeakReference<MineHistoryContract.View> mView;


    /**
     * The view must be a BaseFragment, since its context is read through that cast; the context is
     * kept for the connectivity checks.
     */
    public MineHistoryPresenter(MineHistoryContract.View view) {

        mContext = ((BaseFragment) view).getContext();
        mView = new WeakReference<>(view);
        mMineHistoryApi = new MineHistoryApi();
    }

    @Override
    public void getHistoryInfo(int type, long cursor, boolean isClear) {
        if (isClear) {
            final MineHistoryContract.View view = getView();
            if (view != null) {
                view.showLoading(true);
            }
        }


        mMineHistoryApi.getMathHistory(type, cursor, new NetworkManager.NetworkListener<MineHistoryModel>() {


            @Override
            public void onSuccess(MineHistoryModel mineHistoryModel) throws Exception {
                // Loading is hidden before showSuccess rebuilds the list.
                if (getView() != null) {
                    getView().showLoading(false);
                    getView().showSuccess(mineHistoryModel, cursor);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                // A failure at cursor 0 is reported as a first-page error and clears the view; any
                // other cursor becomes a load-more failure.
                if (getView() != null) {
                    getView().showError(cursor == 0);
                }
            }

        });
    }

    @Override
    public void getCheckDetailInfo(final MineHistoryItemModel itemModel) {
        final MineHistoryContract.View view = getView();
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            if (view != null) {
                view.networkNotConnected();
            }
            return;
        }
        if (view != null) {
            view.showProgressView();
        }

        if (mCheckDetailApi == null) {
            mCheckDetailApi = new MineCheckDetailApi();
        }
        // itemModel is captured so the view gets back the row the result belongs to.
        mCheckDetailApi.getCheckDetail(itemModel.getExamId(), new NetworkManager.NetworkListener<ScanResultModel>() {

            @Override
            public void onSuccess(ScanResultModel scanResultModel) throws Exception {
                MineHistoryContract.View v = getView();
                if (v != null) {
                    v.showLoading(false);
                    v.checkInfoSuccess(scanResultModel,itemModel);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                MineHistoryContract.View v = getView();
                if (v != null) {
                    v.showLoading(false);
                    v.checkInfoFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the exercises for the row's exam id; as with the other detail calls, a failure is
     * reported through checkInfoFail.
     */
    @Override
    public void getExamDetailInfo(MineHistoryItemModel itemModel) {
        final MineHistoryContract.View view = getView();
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            if (view != null) {
                view.networkNotConnected();
            }
            return;
        }
        if (view != null) {
            view.showProgressView();
        }

        if (mExamDetailApi == null) {
            mExamDetailApi = new MineExamDetailApi();
        }
        mExamDetailApi.getExamDetail(itemModel.getExamId(), new NetworkManager.NetworkListener<ExerciseEntity[]>() {

            @Override
            public void onSuccess(ExerciseEntity[] exerciseEntities) throws Exception {
                MineHistoryContract.View v = getView();
                if (v != null) {
                    v.showLoading(false);
                    v.getExamInfoSuccess(exerciseEntities,itemModel);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                MineHistoryContract.View v = getView();
                if (v != null) {
                    v.showLoading(false);
                    v.checkInfoFail(e.getMessage());
                }
            }
        });

    }

    @Override
    public void getKnowledgeDetailInfo(MineHistoryItemModel itemModel) {
        final MineHistoryContract.View view = getView();
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            if (view != null) {
                view.networkNotConnected();
            }
            return;
        }
        if (view != null) {
            view.showProgressView();
        }

        // mExamDetailApi is shared with getExamDetailInfo, so whichever call runs first creates
        // it.
        if (mExamDetailApi == null) {
            mExamDetailApi = new MineExamDetailApi();
        }
        mExamDetailApi.getKnowledgeDetail(itemModel.getExamId(), new NetworkManager.NetworkListener<ChooseInfo[]>() {

            @Override
            public void onSuccess(ChooseInfo[] detailInfos) throws Exception {
                MineHistoryContract.View v = getView();
                if (v != null) {
                    v.showLoading(false);
                    v.getKnowledgeSuccess(detailInfos,itemModel);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                MineHistoryContract.View v = getView();
                if (v != null) {
                    v.showLoading(false);
                    v.checkInfoFail(e.getMessage());
                }
            }
        });

    }

    /**
     * Deletes the given exam ids for one record type; after showLoading(false), deleteDataSuccess
     * or deleteDataFail updates the view, and each of those also hides loading itself.
     */
    @Override
    public void deleteData(int type, ArrayList<Long> examIds) {
        final MineHistoryContract.View view = getView();
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            if (view != null) {
                view.networkNotConnected();
            }
            return;
        }
        if (view != null) {
            view.showProgressView();
        }
        mMineHistoryApi.deleteData(type, examIds, new NetworkManager.NetworkListener() {
            @Override
            public void onSuccess(Object o) throws Exception {
                MineHistoryContract.View view = getView();
                if (view != null) {
                    view.showLoading(false);
                    view.deleteDataSuccess();
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                MineHistoryContract.View view = getView();
                if (view != null) {
                    view.showLoading(false);
                    view.deleteDataFail(e.getMessage());
                }
            }
        });


    }

    @Override
    public void cancelDeleteData() {

    }



    @Override
    public void destroy() {

    }



    /**
     * Returns null once the view has been collected or if no reference was set; every caller
     * checks for that.
     */
    private MineHistoryContract.View getView() {
        if (mView != null) {
            return mView.get();
        }
        return null;
    }
}
