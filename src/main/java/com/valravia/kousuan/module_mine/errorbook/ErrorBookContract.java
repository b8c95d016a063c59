/*
 * Defines the two roles of the error-book screen. The presenter loads pages, fetches check details
 * for one entry and deletes entries, and the view receives each outcome through a success or
 * failure callback. checkInfoSuccess carries the same Error and Bitmap types that getCheckDetail
 * takes, plus an ErrorInfo array, which together match the inputs of CheckBottomSheetDialog's
 * setters.
 */
package com.valravia.kousuan.module_mine.errorbook;

import android.graphics.Bitmap;

import com.valravia.android.base.presenter.BasePresenter;
import com.valravia.android.base.presenter.BaseView;
import com.valravia.kousuan.module_common.model.ErrorBookModel;
import com.valravia.kousuan.module_common.model.ErrorInfo;

import java.util.ArrayList;

public interface ErrorBookContract {
    interface Presenter extends BasePresenter {
        /**
         * 获取错题本
         * @param period 时间周期
         * @param cursorTime 分页游标时间
         * @param isRefresh 是否刷新
         */
        void getErrorBookInfo(int period, long cursorTime, boolean isRefresh);

        /**
         * 获取检查详情
         * @param data 数据
         * @param errorDrawable 图片
         */
        void getCheckDetail(ErrorBookModel.Error data, Bitmap errorDrawable);

        /**
         * 删除错题本
         * @param ids  错题本id数组
         */
        void deleteData(ArrayList<Integer> ids);

        void cancelErrorBookApi();

        void cancelDeleteData();
    }

    interface View extends BaseView<ErrorBookContract.Presenter> {
        void showLoading(boolean show);
        void showProgressLoading();
        /**
         * isFirstPage lets the view tell a failed first load apart from a failed later page.
         */
        void showError(boolean isFirstPage);
        void networkNotConnected();
        void showSuccess(ErrorBookModel model, long nextCursorTime);
        void checkInfoSuccess(ErrorInfo[] errorInfo, ErrorBookModel.Error data, Bitmap errorDrawable);
        void checkInfoFail(String errMsg);
        void deleteDataSuccess();
        void deleteDataFail(String errMsg);
    }
}
