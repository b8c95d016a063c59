/*
 * Shows a paged history list grouped under month-day header rows, with a bottom bar for batch
 * deletion; subclasses supply the adapter, the record type and the empty-state views.
 * MineHistoryPresenter fetches pages, and showSuccess appends, for each new date, a header chapter
 * followed by its item chapters into one list that is handed to the adapter, while mHeaderMap
 * tracks each header and how many items it holds. Selection changes come back through
 * updateCheckCount and deleteAll. The delete button sends the selected exam ids to the presenter,
 * and deleteDataSuccess then removes those rows and any header whose count drops to zero. initData
 * relies on the adapter built in initView.
 */
package com.valravia.kousuan.module_mine.history;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.kousuan.module_common.model.ChooseInfo;
import com.valravia.kousuan.module_common.model.ExerciseEntity;
import com.valravia.kousuan.module_common.model.MineHistoryChapter;
import com.valravia.kousuan.module_common.model.MineHistoryChapter.MineHistoryItemModel;
import com.valravia.kousuan.module_common.model.MineHistoryChapter.MineHistoryModel;
import com.valravia.kousuan.module_common.model.ScanResultModel;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_common.view.ViewPagerRecyclerView;
import com.valravia.kousuan.module_mine.R;
import com.valravia.kousuan.module_mine.adapter.MineHistoryAdapter;
import com.valravia.kousuan.module_mine.ui.MineLoadMoreView;
import com.valravia.library.adapter.base.listener.OnLoadMoreListener;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 历史记录的Fragment-父类
 */
public abstract class MineHistoryFragment extends KSBaseFragment implements MineHistoryContract.View, OnClickListener, CompoundButton.OnCheckedChangeListener, MineHistoryAdapter.HistoryCheckStatusInterface {

    private static final String TAG = MineHistoryFragment.class.getSimpleName();

    private FrameLayout mParentFl;
    private ViewPagerRecyclerView mRecyclerView;
    //底部删除栏
    private FrameLayout mBottomDeleteFl;
    private CheckBox mBottomDeleteCb;
    private Button mBottomDeleteBt;

    //无数据状态
    private FrameLayout mEmptyFl;
    private ImageView mEmptyIv;
    private TextView mEmptyTv;
    private Button mEmptyBt;
    /**
     * Created in initData, so it is null before then; onLoadRetry checks for that.
     */
    protected MineHistoryPresenter mHistoryPresenter;
    // 所有数据
    private List<MineHistoryChapter> mMineHistoryChapter = new ArrayList<>();
    //头部数据
    private HashMap<String, MineHistoryChapter> mHeaderMap = new HashMap<>();


    /**
     * Taken from the last page that had items and sent with the next load-more request; it stays 0
     * until such a page arrives, and the presenter treats cursor 0 as the first page when
     * reporting errors.
     */
    private long mCursorTime; // 用于标记位置的 ， 获取数据用到

    //展示适配器
    private MineHistoryAdapter mHistoryAdapter;

    // 要删除的数据集合
    private List<MineHistoryChapter> mDeleteChapters;

    /**
     * Optional host callback set by registerHistoryTitleInterface; every use checks it for null.
     */
    public HistoryTitleInterface mHistoryTitleInterface;

    /**
     * Set only through updateCheckCount; onClick will not delete while it is zero, and
     * showEmptyView compares it with the number of item rows.
     */
    private int mDeleteCount; // 已选择了几项
    /**
     * Mirrors the last showEmptyView call for callers of isEmptyViewShow().
     */
    private boolean isEmptyViewShow;

    /**
     * Hook that initData calls with the root layout; it does nothing here, and a subclass may
     * override it to adjust that FrameLayout.
     */
    protected void setParentViewBackground(FrameLayout layout) {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.mine_history_fragment;
    }


    @Override
    protected void initView(View view) {
        mParentFl = view.findViewById(R.id.mine_history_parent_fl);
        mRecyclerView = view.findViewById(R.id.mine_history_rv);
        mBottomDeleteFl = view.findViewById(R.id.mine_history_delete_bottom_fl);
        mBottomDeleteCb = view.findViewById(R.id.mine_history_delete_bottom_cb);
        mBottomDeleteBt = view.findViewById(R.id.mine_history_delete_bottom_bt);
        mEmptyFl = view.findViewById(R.id.mine_history_empty_parent_fl);
        mEmptyIv = view.findViewById(R.id.mine_history_empty_iv);
        mEmptyTv = view.findViewById(R.id.mine_history_empty_tv);
        mEmptyBt = view.findViewById(R.id.mine_history_empty_bt);

        // getAdapter returns null in this class and the result is used at once, so a concrete
        // subclass must override getAdapter with a non-null adapter.
        mHistoryAdapter = getAdapter();
        mHistoryAdapter.setHasStableIds(true);
        //头部数据
        mHistoryAdapter.setHeaderMap(mHeaderMap);
        mHistoryAdapter.registerCheckStatusListener(this);

        //解决recycler Item change 基础的闪烁问题
        mRecyclerView.getItemAnimator().setChangeDuration(0);

        mRecyclerView.setLayoutManager(getLayoutManager());
        mRecyclerView.setAdapter(mHistoryAdapter);

        initLoadingStatusViewIfNeed(mRecyclerView);


    }

    public MineHistoryAdapter getAdapter() {
        return null;
    }

    /**
     * Vertical LinearLayoutManager by default; subclasses may return another layout.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }


    @Override
    protected void initData() {
        initProgress();
        setParentViewBackground(mParentFl);
        // updateCheckCount later replaces this listener on a non-zero count and clears it at zero.
        mBottomDeleteBt.setOnClickListener(new BaseClickListener(getContext(), this));
        mHistoryPresenter = new MineHistoryPresenter(this);
        // First page: cursor 0 and isClear true, so the presenter shows the loading state first.
        mHistoryPresenter.getHistoryInfo(getType(), 0, true);
        initLoadMore();


    }

    /**
     * Threshold checked after a delete: if fewer rows than this remain, header rows included,
     * deleteDataSuccess requests the next page.
     */
    public int getResidualMineCount() {
        return 7;// 剩余数据少于此数时加载新数据
    }

    /**
     * Record type passed to every fetch and delete request this fragment makes.
     */
    public abstract int getType();

    /**
     * Each load-more asks for the page after mCursorTime with isClear false, so no full loading
     * state is shown. Auto load-more stays on even when the rows do not fill the screen.
     */
    private void initLoadMore() {
        mHistoryAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mHistoryPresenter.getHistoryInfo(getType(), mCursorTime, false);
            }
        });
        mHistoryAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mHistoryAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
        mHistoryAdapter.getLoadMoreModule().setLoadMoreView(getLoadMoreView());
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * Retries from the saved cursor with isClear true, so the loading state shows again; since the
     * presenter classes failures by cursor, a retry at cursor 0 fails back into showError(true).
     */
    @Override
    public void onLoadRetry() {
        if (mHistoryPresenter != null) {
            mHistoryPresenter.getHistoryInfo(getType(),mCursorTime, true);
        }
    }


    protected MineLoadMoreView getLoadMoreView() {
        return new MineLoadMoreView();
    }
    /**
     * Appends one page to mMineHistoryChapter. Each item's month-day key either reuses the header
     * already in mHeaderMap or, when new, adds a header row whose headerPosition is the list size
     * just before it is added; the item row follows and that header's count rises by one. Example
     * on an empty list with dates 3月5日, 3月5日, 3月4日: header at 0, two items (count 2), header at 3,
     * one item (count 1), size 5.
     */
    @Override
    public void showSuccess(MineHistoryModel mineHistoryModel, long cursor) {
        // Load-more is re-enabled for every response, including an empty page.
        mHistoryAdapter.getLoadMoreModule().setEnableLoadMore(true);
        MineHistoryItemModel[] mineHistoryItemModels = mineHistoryModel.getItems();
        MineHistoryChapter headerChapter = new MineHistoryChapter();
        int headCount = 0;
        if (mineHistoryItemModels != null && mineHistoryItemModels.length > 0) {
            // The cursor moves only when the page has items, so an empty page leaves the next
            // request's cursor unchanged.
            mCursorTime = mineHistoryModel.getCursorTime();
            for (int i = 0; i < mineHistoryItemModels.length; i++) {

                MineHistoryItemModel item = mineHistoryItemModels[i];
                MineHistoryChapter chapter = new MineHistoryChapter();
                // 设置时间，针对时间段输出日期
                String dateTime = timeMothDay(item.getCreateTime());
                chapter.setDate(dateTime);
                // mHeaderMap survives across pages, so an item whose date already has a header
                // joins that header's count, while its row is still appended at the end of the
                // list.
                if (mHeaderMap.containsKey(dateTime)) {
                    // 获取存在的时间段
                    headerChapter = mHeaderMap.get(dateTime);
                    headCount = headerChapter.getHeaderCount();
                } else if (!dateTime.equals(headerChapter.getTitleData())) {
                    // 新的时间段
                    headCount = 0;
                    headerChapter = new MineHistoryChapter();
                    headerChapter.setDate(dateTime);
                    headerChapter.setHeader(true);
                    // 头部的位置
                    headerChapter.setHeaderPosition(mMineHistoryChapter.size());

                    mHeaderMap.put(dateTime, headerChapter);

                    mMineHistoryChapter.add(headerChapter);
                }
                //在一个时间段内的个数
                headCount += 1;
                headerChapter.setHeaderCount(headCount);
                chapter.setHistoryItemModel(item);

                // 添加记录
                mMineHistoryChapter.add(chapter);
            }

        }

        // Emptiness is judged on the whole list, not this page; when it is empty, the load-more
        // state and adapter are left as they were and the empty layout is shown.
        boolean isEmpty = mMineHistoryChapter.size() <= 0;
        showEmptyView(isEmpty);
        if (!isEmpty) {
            if (mineHistoryModel.getFinished() == 1) {
                mHistoryAdapter.getLoadMoreModule().loadMoreEnd();
            } else {
                mHistoryAdapter.getLoadMoreModule().loadMoreComplete();
            }
            // mMineHistoryChapter itself is passed here, and deleteDataSuccess later removes rows
            // through the adapter's getData().
            mHistoryAdapter.setNewInstance(mMineHistoryChapter);
            mHistoryAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Switches between the empty layout and the list, records the state in isEmptyViewShow, and
     * reports the empty state to the host title.
     */
    private void showEmptyView(boolean isEmpty) {
        isEmptyViewShow = isEmpty;
        if (isEmpty) {
            mEmptyFl.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mEmptyFl, View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mRecyclerView, View.GONE);
            showEmptyView(mEmptyIv, mEmptyTv, mEmptyBt);
        } else {

            mEmptyFl.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mEmptyFl, View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mRecyclerView, View.VISIBLE);
            // 针对删除全选与全取消
            if (mMineHistoryChapter.size() - mHeaderMap.size() > mDeleteCount
                    == mBottomDeleteCb.isChecked() && mBottomDeleteFl.getVisibility() == View.VISIBLE) {
                // Item rows are the list size minus one header per mHeaderMap entry, and the
                // condition parses as (items > selected) == checked. With 10 items all selected
                // and the box checked, a new page of 5 gives 15 > 10, so while the delete bar is
                // visible the box is unchecked silently, since not every row is selected any more.
                setDeleteAllCheckBox(false);
            }
        }

        if (mHistoryTitleInterface != null) {
            // Receives isEmpty, so true means the list has no rows.
            mHistoryTitleInterface.showTitleDeleteView(isEmpty);
        }

    }

    /**
     * Subclasses fill in the empty-state image, text and button.
     */
    abstract void showEmptyView(ImageView emptyIv, TextView emptyTv, Button emptyBt);


    /**
     * Formats a millisecond timestamp as the header key. Date.getMonth is zero-based and the int
     * sum runs before string concatenation, so 5 March gives 2 + 1 = 3 and "3月5日". The key holds
     * month and day only.
     */
    private String timeMothDay(long time) {
        Calendar c = Calendar.getInstance();
        Date date = new Date(time);
        c.setTimeInMillis(time / 1000);
        return date.getMonth() + 1 + "月" + date.getDate() + "日";
    }




    /**
     * isClear is true when the failed request had cursor 0: the delete bar is hidden and onError
     * is called; otherwise only the load-more footer is marked failed.
     */
    @Override
    public void showError(boolean isClear) {
        if (isClear) {
            mBottomDeleteFl.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mBottomDeleteFl, View.GONE);
            onError();
        } else {
            if (mHistoryAdapter != null) {
                mHistoryAdapter.getLoadMoreModule().loadMoreFail();
            }
        }
    }


    /**
     * Removes the selected rows locally once the presenter reports success: for each item row, the
     * header for its date loses one from its count, and at zero the header leaves mHeaderMap and
     * the list. Example: a header with count 2 whose two items are both selected drops to 1, then
     * 0, and is removed along with them.
     */
    @Override
    public void deleteDataSuccess() {
        // The delete callback can arrive after the fragment has been removed or detached. In that
        // case no views or toasts are touched.
        if (!isAdded()) {
            return;
        }
        hideLoading();

        String dataTime = "";
        MineHistoryChapter headerChapter = null;
        for (MineHistoryChapter deleteChapter : mDeleteChapters) {
            if (deleteChapter.getHistoryModel() != null) {
                String key = deleteChapter.getDate();
                // The header is looked up again only when the date differs from the previous item
                // row's, or when none is held yet.
                if (!dataTime.equalsIgnoreCase(key) || headerChapter == null) {
                    // 首次进入或者遍历到下一个新的时间
                    headerChapter = mHeaderMap.get(key);
                    dataTime = key;
                }
                int headCount = headerChapter.getHeaderCount() - 1;
                headerChapter.setHeaderCount(headCount);
                Logger.d(TAG, "headCount = " + headCount);
                if (headCount == 0) {
                    // 同一个时间段全部删除，移除头部数据
                    mHeaderMap.remove(key);
                    boolean isRemove = mHistoryAdapter.getData().remove(headerChapter);
                    Logger.d(TAG, "isRemove = " + isRemove);

                }
            }

            // Header rows in the selection have no history model, so they are removed here without
            // changing any count.
            mHistoryAdapter.getData().remove(deleteChapter);
        }
        // mMineHistoryChapter is the list given to setNewInstance; when fewer than
        // getResidualMineCount rows remain, the next page is fetched from the saved cursor.
        if (mMineHistoryChapter.size() < getResidualMineCount()) {
            // 如果显示数据不足，则加载新数据
            mHistoryPresenter.getHistoryInfo(getType(),mCursorTime, false);
        }

        Toast toast = Toast.makeText(getContext(), R.string.mine_delete_success, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
        // 关闭删除状态
        mHistoryAdapter.showDelete(false);
        mDeleteChapters.clear();

        // The count and button are reset before updateDeleteStatus hides the bar and unchecks
        // select-all.
        updateCheckCount(0); // 恢复check状态的数值
        updateDeleteStatus(false);

        if (mHistoryTitleInterface != null) {
            mHistoryTitleInterface.deleteSuccess();
        }

    }

    /**
     * The selection and delete mode are left unchanged; only the loading state is cleared and a
     * failure toast is shown.
     */
    @Override
    public void deleteDataFail(String msg) {
        if (!isAdded()) {
            return;
        }
        hideLoading();
        Toast toast = Toast.makeText(getContext(), R.string.mine_delete_fail, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    public void checkInfoSuccess(ScanResultModel model, MineHistoryItemModel itemModel) {

    }

    public boolean isEmptyViewShow() {
        return isEmptyViewShow;
    }

    @Override
    public void checkInfoFail(String msg) {

    }


    @Override
    public void getExamInfoSuccess(ExerciseEntity[] model, MineHistoryItemModel itemModel) {

    }

    @Override
    public void getKnowledgeSuccess(ChooseInfo[] detailInfos, MineHistoryItemModel itemModel) {

    }

    @Override
    public void setPresenter(MineHistoryContract.Presenter presenter) {

    }


    /**
     * The presenter calls this instead of sending a detail or delete request when there is no
     * connection.
     */
    @Override
    public void networkNotConnected() {
        Toast toast = Toast.makeText(getContext(), R.string.base_exception_network_error, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    public void showProgressView() {
        showProgress();
    }


    /**
     * Always returns null. The delete button acts only when at least one row is selected, and
     * updateCheckCount removes its listener at zero as well.
     */
    @Override
    public String onClick(View v) throws Exception {

        if (v.getId() == R.id.mine_history_delete_bottom_bt) {
            if (mDeleteCount <= 0) {
                return null;
            }
            deleteSelectData();
        }
        return null;
    }

    /**
     * Keeps the adapter's selected chapters in mDeleteChapters for deleteDataSuccess and sends
     * only the exam ids of item rows, since header rows have no history model.
     */
    private void deleteSelectData() {
        mDeleteChapters = mHistoryAdapter.getSelectedChapters();
        ArrayList<Long> examIds = new ArrayList<>(mDeleteChapters.size());
        for (MineHistoryChapter chapter : mDeleteChapters) {
            if (chapter.getHistoryModel() != null) {
                examIds.add(chapter.getHistoryModel().getExamId());
            }
        }
        mHistoryPresenter.deleteData(getType(), examIds);
    }

    /**
     * Enters or leaves delete mode. Showing it reserves 50 + 24 dp below the list and attaches the
     * select-all listener; hiding it clears that margin, resets the count and unchecks select-all
     * without firing onCheckedChanged. In both cases the adapter is switched last.
     */
    public void updateDeleteStatus(boolean isShow) {
        if (isShow) {
            mBottomDeleteFl.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mBottomDeleteFl, View.VISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
            params.bottomMargin = ScreenUtil.dip2px(getContext(), 50 + 24);
            mBottomDeleteCb.setOnCheckedChangeListener(this);
        } else {
            mBottomDeleteFl.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mBottomDeleteFl, View.GONE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
            params.bottomMargin = 0;
            updateCheckCount(0); //取消的时候，置foucs状态
            setDeleteAllCheckBox(false);
        }
        mHistoryAdapter.showDelete(isShow);
    }
    /**
     * Fires when select-all changes through the user; programmatic changes go through
     * setDeleteAllCheckBox, which detaches this listener. It rebuilds the adapter's selected list
     * in place: every row, headers included, takes the new checked state, but only item rows are
     * added, so unchecking leaves the list empty.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        VdsAgent.onCheckedChanged(this, compoundButton, isCheck);
        List<MineHistoryChapter> chapterList = mHistoryAdapter.getSelectedChapters();
        chapterList.clear();
        for (MineHistoryChapter chapter : mMineHistoryChapter) {
            // 此处也是全选
            chapter.setChecked(isCheck);
            if (chapter.getHistoryModel() != null) {
                chapterList.add(chapter);
            }
        }
        mHistoryAdapter.checkAll(isCheck);
    }

    /**
     * A non-zero count is shown on the button with the focus background and the click listener is
     * reattached; zero restores the plain label and removes the listener, so the button does
     * nothing.
     */
    @Override
    public void updateCheckCount(int count) {
        mDeleteCount = count;
        if (count != 0) {
            String text = getString(R.string.mine_error_book_delete_count, count);
            mBottomDeleteBt.setText(text);
            mBottomDeleteBt.setBackgroundResource(R.drawable.mine_shape_delete_focus_bg);
            mBottomDeleteBt.setOnClickListener(new BaseClickListener(getContext(), this));
        } else {
            mBottomDeleteBt.setText(getString(R.string.delete));
            mBottomDeleteBt.setBackgroundResource(R.drawable.mine_shape_delete_default_bg);
            mBottomDeleteBt.setOnClickListener(null);
        }
    }

    /**
     * Keeps the select-all box in step with the adapter's selection, changing it only when the two
     * differ.
     */
    @Override
    public void deleteAll(boolean isCheckAll) {

        if (isCheckAll != mBottomDeleteCb.isChecked()) {
            setDeleteAllCheckBox(isCheckAll);
        }
    }

    /**
     * The listener is detached around setChecked so a programmatic change does not rerun
     * onCheckedChanged and rewrite the whole selection.
     */
    private void setDeleteAllCheckBox(boolean isCheck) {
        mBottomDeleteCb.setOnCheckedChangeListener(null);
        mBottomDeleteCb.setChecked(isCheck);
        mBottomDeleteCb.setOnCheckedChangeListener(this);
    }

    public void registerHistoryTitleInterface(HistoryTitleInterface historyTitleInterface) {
        mHistoryTitleInterface = historyTitleInterface;
    }

    public void unRegisterHistoryTitleInterface() {
        mHistoryTitleInterface = null;
    }

    /**
     * Host callbacks: deleteSuccess after a confirmed delete, and showTitleDeleteView with whether
     * the list is empty.
     */
    interface HistoryTitleInterface {
        void deleteSuccess();

        void showTitleDeleteView(boolean isShow);
    }

}
