/*
 * Connects an error book view to two network APIs. It loads error entries by period and cursor
 * time, deletes the selected entries, and requests check details for one error. The view is held
 * weakly, and each callback reads it again through getView and skips all UI work if the view is
 * gone. The delete and detail requests check connectivity first and stop after telling the view
 * when offline; the list request does not check. destroy cancels the error book API's pending
 * work.
 */
package com.valravia.kousuan.module_mine.errorbook;

import android.content.Context;
import android.graphics.Bitmap;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.fragment.BaseFragment;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.NetworkUtils;
import com.valravia.kousuan.module_common.api.QuestionMutilApi;
import com.valravia.kousuan.module_common.model.ErrorBookModel;
import com.valravia.kousuan.module_common.model.ErrorInfo;
import com.valravia.kousuan.module_common.model.ScanResultModel;
import com.valravia.kousuan.module_mine.api.MineErrorBookApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ErrorBookPresenter implements ErrorBookContract.Presenter {

    /**
     * Held weakly so a slow network callback does not keep the view alive. Every access goes
     * through getView, which may return null.
     */
    private WeakReference<ErrorBookContract.View> mView;
    private MineErrorBookApi mMineErrorBookApi;
    private Context mContext;
    /**
     * Created lazily on the first getCheckDetail call, so it stays null until then.
     */
    private QuestionMutilApi mQuestionMutilApi;

    public ErrorBookPresenter(ErrorBookContract.View view) {
        this.mView = new WeakReference<>(view);
        // The view must be a BaseFragment or this cast throws. The context is captured once here
        // and used only for the connectivity checks.
        mContext = ((BaseFragment) view).getContext();
        mMineErrorBookApi = new MineErrorBookApi();
    }

    @Override
    public void getErrorBookInfo(int period, long cursorTime, boolean isShowProgress) {
        // The progress indicator is shown only on request. The response always goes through the
        // same listener.
        if (isShowProgress) {
            ErrorBookContract.View view = getView();
            if (view != null) {
                view.showProgressLoading();
            }
        }
        mMineErrorBookApi.getErrorBookInfo(period, cursorTime,
                new NetworkManager.NetworkListener<ErrorBookModel>() {
                    @Override
                    public void onSuccess(ErrorBookModel model) throws Exception {
                        ErrorBookContract.View view = getView();
                        if (view != null) {
                            // The cursor time is handed back so the view can tell a first page
                            // (cursor 0) from an appended page.
                            view.showSuccess(model, cursorTime);
                            view.showLoading(false);
                        }
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        ErrorBookContract.View view = getView();
                        if (view != null) {
                            // A failure on the first page is flagged: cursorTime 0 gives
                            // showError(true), and any later cursor gives false.
                            view.showError(cursorTime == 0);
                        }
                    }
                });
    }

    @Override
    public void cancelErrorBookApi() {
        // Uses the same API instance as cancelDeleteData.
        mMineErrorBookApi.cancel();
    }

    @Override
    public void deleteData(ArrayList<Integer> mSelectedItemIds) {
        ErrorBookContract.View view = getView();
        // When offline, this returns before the progress indicator is shown, so there is nothing
        // to hide afterwards.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            if (view != null) {
                view.networkNotConnected();
            }
            return;
        }
        if (view != null) {
            view.showProgressLoading();
        }
        // The listener is raw because the success payload is ignored; only success or failure
        // matters to the view.
        mMineErrorBookApi.deleteData(mSelectedItemIds,
                new NetworkManager.NetworkListener() {
                    @Override
                    public void onSuccess(Object model) throws Exception {
                        ErrorBookContract.View view = getView();
                        if (view != null) {
                            // Loading is hidden before the view is told the outcome, on both
                            // success and failure.
                            view.showLoading(false);
                            view.deleteDataSuccess();
                        }
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        ErrorBookContract.View view = getView();
                        if (view != null) {
                            view.showLoading(false);
                            view.deleteDataFail(e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void cancelDeleteData() {
        // Null-guarded, unlike cancelErrorBookApi, which calls the field directly.
        if (mMineErrorBookApi != null) {
            mMineErrorBookApi.cancel();
        }
    }

    @Override
    public void getCheckDetail(ErrorBookModel.Error error, Bitmap drawable) {
        ErrorBookContract.View view = getView();
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            if (view != null) {
                view.networkNotConnected();
            }
            return;
        }
        if (view != null) {
            view.showProgressLoading();
        }
        if (mQuestionMutilApi == null) {
            mQuestionMutilApi = new QuestionMutilApi();
        }
        // Builds a one-element request list from the error. errorID joins exam id and sequence id
        // with an underscore, so exam 15, seq 3 gives "15_3". getMathCheck must be non-null here.
        ArrayList<ScanResultModel.Result> resultList = new ArrayList<>();
        ScanResultModel.Result result = new ScanResultModel.Result();
        result.id = error.getSeqId();
        result.errorID = error.getExamId() + "_" + error.getSeqId();
        result.type = error.getMathCheck().getType();
        result.content = error.getMathCheck().getContent();
        resultList.add(result);
        mQuestionMutilApi.questionMutil(String.valueOf(error.getExamId()), resultList,
                new NetworkManager.NetworkListener<ErrorInfo[]>() {
                    @Override
                    public void onSuccess(ErrorInfo[] model) throws Exception {
                        ErrorBookContract.View view = getView();
                        if (view != null) {
                            view.showLoading(false);
                            // The original error and bitmap are passed through unchanged so the
                            // view can pair them with the returned infos.
                            view.checkInfoSuccess(model, error, drawable);
                        }
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        ErrorBookContract.View view = getView();
                        if (view != null) {
                            view.showLoading(false);
                            view.checkInfoFail(e.getMessage());
                        }
                    }
                });
    }

    private ErrorBookContract.View getView() {
        if (mView != null) {
            return mView.get();
        }
        return null;
    }

    @Override
    public void destroy() {
        // Both calls cancel the same mMineErrorBookApi instance.
        if (mMineErrorBookApi != null) {
            cancelDeleteData();
            cancelErrorBookApi();
        }
    }

}
