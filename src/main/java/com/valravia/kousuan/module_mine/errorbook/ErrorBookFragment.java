package com.valravia.kousuan.module_mine.errorbook;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.utils.Logger;
import com.valravia.kousuan.module_common.model.ErrorBookModel;
import com.valravia.kousuan.module_common.model.ErrorBookModel.ErrorBookChapter;
import com.valravia.kousuan.module_common.model.ErrorInfo;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_mine.R;
import com.valravia.kousuan.module_mine.adapter.ErrorBookAdapter;
import com.valravia.kousuan.module_mine.ui.MineLoadMoreView;
import com.valravia.kousuan.module_mine.util.PointToBitmap;
import com.valravia.library.adapter.base.listener.OnLoadMoreListener;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Description: 错题本 (/mine/error_book). Wrong answers from checks, exams and knowledge practice,
 * grouped under date headers and paged by cursor time, with a delete mode and a detail sheet for
 * check items.
 */
public class ErrorBookFragment extends KSBaseFragment implements ErrorBookContract.View,
        ErrorBookAdapter.CheckStatusInterface, OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = ErrorBookFragment.class.getSimpleName();

    /**
     * Time period sent with every page request; 0 asks for the whole book.
     */
    private static final int PERIOD = 0;

    /**
     * When fewer rows than this are left after a delete, the next page is loaded at once.
     */
    private static final int RESIDUAL_COUNT = 7;

    //标题栏
    private ImageView mBackIv;
    private FrameLayout mDeleteSelectFl;
    private ImageView mDeleteIv;
    private TextView mDeleteTv;

    private RecyclerView mRecyclerView;
    //底部删除栏
    private FrameLayout mBottomDeleteFl;
    private CheckBox mBottomDeleteCb;
    private Button mBottomDeleteBt;
    //无数据状态
    private LinearLayout mEmptyLl;

    private ErrorBookContract.Presenter mPresenter;
    private ErrorBookAdapter mErrorBookAdapter;
    // 所有数据，头部与错题按日期排列
    private List<ErrorBookChapter> mErrorBookChapters = new ArrayList<>();
    //头部数据，以日期为key
    private HashMap<String, ErrorBookChapter> mHeaderMap = new HashMap<>();
    // 要删除的数据集合
    private List<ErrorBookChapter> mDeleteChapters = new ArrayList<>();
    private PointToBitmap mPointToBitmap;

    /**
     * Cursor for the next page; only a page with at least one error moves it.
     */
    private long mCursorTime;
    private boolean isFinished;
    private boolean isDeleting;
    private int mDeleteCount; // 已选择了几项

    @Override
    protected int getLayoutId() {
        return R.layout.mine_fragment_error_book;
    }

    @Override
    protected void initView(View view) {
        mBackIv = view.findViewById(R.id.mine_error_book_back_iv);
        mDeleteSelectFl = view.findViewById(R.id.mine_error_book_delete_select_fl);
        mDeleteIv = view.findViewById(R.id.mine_error_book_delete_iv);
        mDeleteTv = view.findViewById(R.id.mine_error_book_delete_tv);
        mRecyclerView = view.findViewById(R.id.mine_error_book_rv);
        mBottomDeleteFl = view.findViewById(R.id.mine_error_book_delete_bottom_fl);
        mBottomDeleteCb = view.findViewById(R.id.mine_error_book_delete_bottom_cb);
        mBottomDeleteBt = view.findViewById(R.id.mine_error_book_delete_bottom_bt);
        mEmptyLl = view.findViewById(R.id.mine_error_book_empty_ll);

        mErrorBookAdapter = new ErrorBookAdapter(mHeaderMap, this);
        //解决recycler Item change 基础的闪烁问题
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mErrorBookAdapter);

        mBackIv.setOnClickListener(new BaseClickListener(getContext(), this));
        mDeleteIv.setOnClickListener(new BaseClickListener(getContext(), this));
        mDeleteTv.setOnClickListener(new BaseClickListener(getContext(), this));

        initLoadingStatusViewIfNeed(mRecyclerView);
    }

    @Override
    protected void initData() {
        initProgress();
        mPointToBitmap = new PointToBitmap();
        updateCheckCount(0);
        setPresenter(new ErrorBookPresenter(this));
        // The first page uses cursor 0; a failure then shows the full-screen error state.
        mPresenter.getErrorBookInfo(PERIOD, 0, true);
        initLoadMore();
    }

    private void initLoadMore() {
        mErrorBookAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPresenter.getErrorBookInfo(PERIOD, mCursorTime, false);
            }
        });
        mErrorBookAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mErrorBookAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
        MineLoadMoreView loadMoreView = new MineLoadMoreView();
        loadMoreView.setLoadingEnd(getString(R.string.mine_error_book_loading_complete_tip));
        mErrorBookAdapter.getLoadMoreModule().setLoadMoreView(loadMoreView);
    }

    @Override
    public void setPresenter(ErrorBookContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void showProgressLoading() {
        showProgress();
    }

    @Override
    public void onLoadRetry() {
        if (mPresenter != null) {
            mPresenter.getErrorBookInfo(PERIOD, mCursorTime, true);
        }
    }

    @Override
    public void showError(boolean isFirstPage) {
        // The presenter passes true when the first page failed: the whole list shows the error
        // state with retry. A failed later page only marks the load-more footer as failed.
        if (isFirstPage) {
            hideLoading();
            mDeleteSelectFl.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mDeleteSelectFl, View.GONE);
            onError();
        } else {
            mErrorBookAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void networkNotConnected() {
        hideLoading();
        Toast toast = Toast.makeText(getContext(), R.string.base_exception_network_error, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    public void showSuccess(ErrorBookModel model, long cursorTime) {
        mErrorBookAdapter.getLoadMoreModule().setEnableLoadMore(true);
        ErrorBookModel.Error[] errors = model.getErrors();
        if (errors != null && errors.length > 0) {
            mCursorTime = model.getCursorTime();
            for (ErrorBookModel.Error error : errors) {
                addError(error);
            }
        }
        isFinished = model.getFinished() == 1;

        boolean isEmpty = mErrorBookChapters.size() <= 0;
        showEmptyView(isEmpty);
        if (!isEmpty) {
            mErrorBookAdapter.setNewInstance(mErrorBookChapters);
            mErrorBookAdapter.notifyDataSetChanged();
            // A finished flag of 1 stops further load-more calls.
            if (isFinished) {
                mErrorBookAdapter.getLoadMoreModule().loadMoreEnd();
            } else {
                mErrorBookAdapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    }

    /**
     * Puts one error under the header of its day, creating the header when the day is new. The
     * item goes right after the last item of its day, so a day that continues on the next page
     * stays in one group.
     */
    private void addError(ErrorBookModel.Error error) {
        String date = error.getDateString();
        if (TextUtils.isEmpty(date)) {
            date = formatDate(error.getCreateTime());
            error.setDateString(date);
        }
        // Exam answers are handwriting; their bitmap is drawn once here for the adapter.
        if (error.getSource() == 2 && error.getBitmap() == null) {
            error.setBitmap(mPointToBitmap.drawBitmap(error.getPointScript()));
        }
        ErrorBookChapter headerChapter = mHeaderMap.get(date);
        if (headerChapter == null) {
            // 新的时间段
            headerChapter = new ErrorBookChapter(date, 0);
            headerChapter.setDate(date);
            headerChapter.setHeaderPosition(mErrorBookChapters.size());
            mHeaderMap.put(date, headerChapter);
            mErrorBookChapters.add(headerChapter);
        }
        int position = headerChapter.getHeaderPosition() + headerChapter.getHeaderCount() + 1;
        mErrorBookChapters.add(position, new ErrorBookChapter(date, error));
        headerChapter.setHeaderCount(headerChapter.getHeaderCount() + 1);
        if (position < mErrorBookChapters.size() - 1) {
            // An item went in before later groups, so their headers moved down.
            updateHeaderPositions();
        }
    }

    private void updateHeaderPositions() {
        for (int i = 0; i < mErrorBookChapters.size(); i++) {
            ErrorBookChapter chapter = mErrorBookChapters.get(i);
            if (chapter.getChapterEntity() == null) {
                chapter.setHeaderPosition(i);
            }
        }
    }

    private String formatDate(long time) {
        return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(new Date(time));
    }

    private void showEmptyView(boolean isEmpty) {
        if (isEmpty) {
            if (isDeleting) {
                updateDeleteStatus(false);
            }
            mEmptyLl.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mEmptyLl, View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mRecyclerView, View.GONE);
            mDeleteSelectFl.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mDeleteSelectFl, View.GONE);
        } else {
            mEmptyLl.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mEmptyLl, View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mRecyclerView, View.VISIBLE);
            mDeleteSelectFl.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mDeleteSelectFl, View.VISIBLE);
            // A new page brings unselected items, so select-all no longer holds.
            if (isDeleting && mBottomDeleteCb.isChecked()
                    && mErrorBookChapters.size() - mHeaderMap.size() > mDeleteCount) {
                setDeleteAllCheckBox(false);
            }
        }
    }

    @Override
    public void showCheckDetail(Bitmap bitmap, ErrorBookModel.Error error) {
        mPresenter.getCheckDetail(error, bitmap);
    }

    @Override
    public void checkInfoSuccess(ErrorInfo[] errorInfo, ErrorBookModel.Error data, Bitmap errorDrawable) {
        hideLoading();
        if (getActivity() == null || isDetached()) {
            return;
        }
        if (errorInfo == null || errorInfo.length == 0) {
            showToast(getString(R.string.mine_error_book_no_detail));
            return;
        }
        CheckBottomSheetDialog dialog = new CheckBottomSheetDialog();
        dialog.setErrorImage(errorDrawable);
        dialog.setMathError(data);
        dialog.setErrorInfo(errorInfo[0]);
        FragmentManager fragmentManager = getChildFragmentManager();
        dialog.show(fragmentManager, CheckBottomSheetDialog.class.getSimpleName());
        VdsAgent.showDialogFragment(dialog, fragmentManager, CheckBottomSheetDialog.class.getSimpleName());
    }

    @Override
    public void checkInfoFail(String errMsg) {
        hideLoading();
        if (!TextUtils.isEmpty(errMsg)) {
            showToast(errMsg);
        }
    }

    @Override
    public String onClick(View v) throws Exception {
        int id = v.getId();
        if (id == R.id.mine_error_book_back_iv) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.mine_error_book_delete_iv) {
            updateDeleteStatus(true);
        } else if (id == R.id.mine_error_book_delete_tv) {
            updateDeleteStatus(false);
        } else if (id == R.id.mine_error_book_delete_bottom_bt) {
            if (mDeleteCount <= 0) {
                return null;
            }
            deleteSelectData();
        }
        return null;
    }

    private void deleteSelectData() {
        mDeleteChapters.clear();
        ArrayList<Integer> ids = new ArrayList<>();
        for (ErrorBookChapter chapter : mErrorBookChapters) {
            // Header rows carry no error and produce no id.
            if (chapter.getChapterEntity() != null && chapter.isChecked()) {
                mDeleteChapters.add(chapter);
                ids.add(chapter.getChapterEntity().getId());
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        mPresenter.deleteData(ids);
    }

    @Override
    public void deleteDataSuccess() {
        if (!isAdded()) {
            return;
        }
        hideLoading();
        for (ErrorBookChapter deleteChapter : mDeleteChapters) {
            String key = deleteChapter.getChapterEntity().getDateString();
            ErrorBookChapter headerChapter = mHeaderMap.get(key);
            if (headerChapter != null) {
                int headCount = headerChapter.getHeaderCount() - 1;
                headerChapter.setHeaderCount(headCount);
                // 同一个时间段全部删除，移除头部数据
                if (headCount <= 0) {
                    mHeaderMap.remove(key);
                    mErrorBookChapters.remove(headerChapter);
                }
            }
            mErrorBookChapters.remove(deleteChapter);
        }
        Logger.d(TAG, "deleted " + mDeleteChapters.size() + " left " + mErrorBookChapters.size());
        mDeleteChapters.clear();
        updateHeaderPositions();

        Toast toast = Toast.makeText(getContext(), R.string.mine_delete_success, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
        // 关闭删除状态
        updateDeleteStatus(false);
        showEmptyView(mErrorBookChapters.size() <= 0);
        mErrorBookAdapter.notifyDataSetChanged();

        if (!isFinished && mErrorBookChapters.size() < RESIDUAL_COUNT) {
            // 如果显示数据不足，则加载新数据
            mPresenter.getErrorBookInfo(PERIOD, mCursorTime, false);
        }
    }

    @Override
    public void deleteDataFail(String errMsg) {
        if (!isAdded()) {
            return;
        }
        hideLoading();
        Toast toast = Toast.makeText(getContext(), R.string.mine_delete_fail, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * Enters or leaves delete mode: title icon and done text, bottom bar, and the adapter's check
     * boxes. Every row starts unselected either way.
     */
    private void updateDeleteStatus(boolean isShow) {
        isDeleting = isShow;
        for (ErrorBookChapter chapter : mErrorBookChapters) {
            chapter.setChecked(false);
            chapter.setSelectCount(0);
        }
        setDeleteAllCheckBox(false);
        if (isShow) {
            mDeleteIv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mDeleteIv, View.GONE);
            mDeleteTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mDeleteTv, View.VISIBLE);
            mBottomDeleteFl.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mBottomDeleteFl, View.VISIBLE);
        } else {
            mDeleteIv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mDeleteIv, View.VISIBLE);
            mDeleteTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mDeleteTv, View.GONE);
            mBottomDeleteFl.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mBottomDeleteFl, View.GONE);
        }
        // Resets the adapter's count and calls back updateCheckCount(0).
        mErrorBookAdapter.showDelete(isShow);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        VdsAgent.onCheckedChanged(this, compoundButton, isCheck);
        // 全选: every row is flagged, then the adapter sets the header counts and the total.
        for (ErrorBookChapter chapter : mErrorBookChapters) {
            chapter.setChecked(isCheck);
        }
        mErrorBookAdapter.checkAll(isCheck);
    }

    @Override
    public void updateCheckCount(int count) {
        mDeleteCount = count;
        if (count != 0) {
            mBottomDeleteBt.setText(getString(R.string.mine_error_book_delete_count, count));
            mBottomDeleteBt.setBackgroundResource(R.drawable.mine_shape_delete_focus_bg);
            mBottomDeleteBt.setOnClickListener(new BaseClickListener(getContext(), this));
        } else {
            mBottomDeleteBt.setText(getString(R.string.delete));
            mBottomDeleteBt.setBackgroundResource(R.drawable.mine_shape_delete_default_bg);
            mBottomDeleteBt.setOnClickListener(null);
        }
    }

    @Override
    public void deleteAll(boolean isDeleteAll) {
        if (isDeleteAll != mBottomDeleteCb.isChecked()) {
            setDeleteAllCheckBox(isDeleteAll);
        }
    }

    private void setDeleteAllCheckBox(boolean isCheck) {
        // Detached first, so a programmatic change does not select or clear every row.
        mBottomDeleteCb.setOnCheckedChangeListener(null);
        mBottomDeleteCb.setChecked(isCheck);
        mBottomDeleteCb.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean onBackPress() {
        // Back first leaves delete mode.
        if (isDeleting) {
            updateDeleteStatus(false);
            return true;
        }
        return super.onBackPress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }
}
