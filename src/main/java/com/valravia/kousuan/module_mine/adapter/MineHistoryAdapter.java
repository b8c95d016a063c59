/*
 * Base adapter for a sectioned history list in which each date header groups the item rows that
 * follow it, with checkboxes for multi-select deletion. Headers are found through a date-keyed map
 * from setHeaderMap(), and each header tracks how many of its items are checked. The adapter also
 * keeps a running total and a list of selected chapters. Row and checkbox events go to
 * setCheckBoxListener() for items and headerItemChecked() for headers, which update these counts
 * and report them through the registered HistoryCheckStatusInterface. Subclasses bind the rows and
 * call updateCheckBoxStatus() and the click helpers.
 */
package com.valravia.kousuan.module_mine.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.utils.Logger;
import com.valravia.kousuan.module_common.model.MineHistoryChapter;
import com.valravia.library.adapter.base.BaseSectionQuickAdapter;
import com.valravia.library.adapter.base.module.LoadMoreModule;
import com.valravia.library.adapter.base.viewholder.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class MineHistoryAdapter extends BaseSectionQuickAdapter<MineHistoryChapter,
        BaseViewHolder>
        implements LoadMoreModule {

    private static final String TAG = MineHistoryAdapter.class.getSimpleName();
    private HistoryCheckStatusInterface mCheckStatus;
    /**
     * Date string to its header chapter. It needs a header for every date in the data: item checks
     * look it up by date, and the item count is taken as data size minus this map's size.
     */
    private HashMap<String, MineHistoryChapter> mHeaderMap;
    /**
     * Number of checked item rows; headers are not counted.
     */
    private int mTotalCheckedCount;
    protected boolean isShowDelete;
    /**
     * Checked item chapters; getSelectedChapters() returns this live list, not a copy.
     */
    private List<MineHistoryChapter> mSelectedChapters = new ArrayList<>();

    public MineHistoryAdapter(int sectionHeadResId, int layoutResId, List<MineHistoryChapter> data) {
        super(sectionHeadResId, layoutResId, data);
    }

    public void registerCheckStatusListener(HistoryCheckStatusInterface checkStatusInterface) {
        this.mCheckStatus = checkStatusInterface;
    }

    public void setHeaderMap(HashMap<String, MineHistoryChapter> headerMap) {
        mHeaderMap = headerMap;
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself as the item id.
        return position;
    }

    public List<MineHistoryChapter> getSelectedChapters() {
        return mSelectedChapters;
    }

    /**
     * Entering or leaving delete mode always zeroes the total and rebinds every row, so checkboxes
     * show or hide.
     */
    public void showDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        mTotalCheckedCount = 0;
        // Chapters and headers are reset only when something was selected; mHeaderMap must be set
        // by then.
        if (mSelectedChapters.size() > 0) {
            for (MineHistoryChapter chapter : mSelectedChapters) {
                chapter.setChecked(false);
            }
            for (MineHistoryChapter headerChapter : mHeaderMap.values()) {
                headerChapter.setChecked(false);
                headerChapter.setSelectCount(0);
            }
            mSelectedChapters.clear();
        }
        notifyDataSetChanged();
    }

    public void checkAll(boolean isCheckAll) {
        if (isCheckAll) {
            // Item count is rows minus headers: 12 rows with 3 date headers gives 9. Each header's
            // select count is set to its own item total, which convertHeader reads as checked.
            mTotalCheckedCount = getData().size() - mHeaderMap.size();
            for (MineHistoryChapter historyChapter : mHeaderMap.values()) {
                historyChapter.setSelectCount(historyChapter.getHeaderCount());

            }
        } else {
            // Unchecking all zeroes the total, every header's count and the selected list.
            mTotalCheckedCount = 0;
            for (MineHistoryChapter historyChapter : mHeaderMap.values()) {
                historyChapter.setSelectCount(0);
            }
            mSelectedChapters.clear();
        }
        // mCheckStatus must be registered before this call.
        mCheckStatus.updateCheckCount(mTotalCheckedCount);
        notifyDataSetChanged();
    }

    public void parentViewClicked(LinearLayout parentLl,
                                  final CheckBox checkBox,
                                  final MineHistoryChapter.MineHistoryItemModel itemModel) {
        // In delete mode a row tap toggles the checkbox, which fires its change listener and so
        // setCheckBoxListener(); otherwise the item model is passed to the listener as a normal
        // open.
        parentLl.setOnClickListener(new BaseClickListener(getContext(), isShowDelete, new OnClickListener() {
            @Override
            public String onClick(View v) throws Exception {
                if (isShowDelete) {
                    checkBox.setChecked(!checkBox.isChecked());
                } else {
                    if (itemModel != null) {
                        mCheckStatus.itemClicked(itemModel);
                    }

                }
                return null;
            }
        }));
    }

    /**
     * Header taps act only in delete mode. The new state is applied to the group first, then the
     * checkbox is set with its listener detached, so headerItemChecked() does not run a second
     * time.
     */
    public void headerParentViewClicked(View headerView,
                                        final CheckBox checkBox, final int position) {
        headerView.setOnClickListener(new BaseClickListener(getContext(), isShowDelete, new OnClickListener() {
            @Override
            public String onClick(View v) throws Exception {
                if (isShowDelete) {
                    boolean isChecked = !checkBox.isChecked();
                    headerItemChecked(checkBox, position, isChecked);
                    updateCheckBoxStatus(checkBox, isChecked, position, true);
                }
                return null;
            }
        }));
    }

    /**
     * On a recycled checkbox the old listener is removed before setChecked(), so restoring the
     * stored state does not count as a user change; a fresh listener for this position is attached
     * afterward. Outside delete mode the box is hidden with GONE and keeps whatever listener it
     * had.
     */
    public void updateCheckBoxStatus(CheckBox checkBox, boolean isChecked, int position, boolean isHeader) {
        if (isShowDelete) {
            checkBox.setVisibility(View.VISIBLE);
            // Each visibility change is also reported to the tracking agent.
            VdsAgent.onSetViewVisibility((View) checkBox, View.VISIBLE);
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(isChecked);
            setOnCheckedChangeListener(checkBox, position, isHeader);
        } else {
            checkBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) checkBox, View.GONE);
        }
    }

    /**
     * isHeader picks the handler: a header updates its whole group, an item only itself.
     */
    protected void setOnCheckedChangeListener(CheckBox checkBox, final int position, final boolean isHeader) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (isHeader) {
                    headerItemChecked(buttonView, position, isChecked);
                } else {
                    setCheckBoxListener(buttonView, position, isChecked);
                }
            }
        });
    }

    /**
     * Applies one item's check change. It marks the chapter, adjusts the total, the selected list
     * and its date header's count, then tells the listener. A header turns checked once its count
     * reaches its item total, such as 3 of 3, and unchecked when an item drops it to 2; only in
     * those cases is the header row redrawn.
     */
    protected void setCheckBoxListener(CompoundButton buttonView, int position, boolean isChecked) {
        MineHistoryChapter historyChapter = getData().get(position);
        historyChapter.setChecked(isChecked);
        String dateStr = historyChapter.getDate();
        // A null header here, meaning a date missing from mHeaderMap, throws on the next line.
        MineHistoryChapter headerChapter = mHeaderMap.get(dateStr);
        int selectCount = headerChapter.getSelectCount();
        if (isChecked) {
            mTotalCheckedCount++;
            mSelectedChapters.add(historyChapter);
            headerChapter.setSelectCount(selectCount + 1);
        } else {
            mSelectedChapters.remove(historyChapter);
            selectCount--;
            headerChapter.setSelectCount(selectCount);
            mTotalCheckedCount--;
        }
        if (mCheckStatus != null) {
            mCheckStatus.updateCheckCount(mTotalCheckedCount);
        }
        if (headerChapter.getSelectCount() == headerChapter.getHeaderCount()) {
            headerChapter.setChecked(true);
            notifyItemChanged(mHeaderMap.get(dateStr).getHeaderPosition());

        } else if (headerChapter.isChecked()) {
            headerChapter.setChecked(false);
            notifyItemChanged(mHeaderMap.get(dateStr).getHeaderPosition());
        }
        Logger.d(TAG, "mTotalCheckedCount = " + mTotalCheckedCount);
        // deleteAll(true) is sent only when every item across all dates is checked; any other
        // total, including zero, sends false.
        if (mTotalCheckedCount == (getData().size() - mHeaderMap.size())) {
            mCheckStatus.deleteAll(true);
        } else {
            mCheckStatus.deleteAll(false);
        }
    }

    /**
     * Propagates a header's check state to the item rows directly below it. Only items whose state
     * differs are changed, so nothing is counted twice. For example, checking a header with 2 of 4
     * items checked adds 2 to the total and raises its count to 4.
     */
    private void headerItemChecked(CompoundButton buttonView, int position, boolean isChecked) {
        List<MineHistoryChapter> chapters = getData();
        MineHistoryChapter headChapter = chapters.get(position);
        headChapter.setChecked(isChecked);
        String headDate = headChapter.getDate();
        Logger.d(TAG, "isChecked = " + isChecked);
        int selectCount = headChapter.getSelectCount();
        for (int i = position + 1; i < chapters.size(); i++) {
            MineHistoryChapter chapter = chapters.get(i);
            // Header rows have no history model, so reaching one ends this group; a different date
            // ends it too.
            if (chapter.getHistoryModel() == null) {
                break;
            }
            Logger.d(TAG, "i = " + i + " string = " + chapter.getDate());
            if (!headDate.equalsIgnoreCase(chapter.getDate())) {
                break;
            }
            if (isChecked != chapter.isChecked()) {
                if (isChecked) {
                    mTotalCheckedCount++;
                    mSelectedChapters.add(chapter);
                    selectCount++;
                    headChapter.setSelectCount(selectCount);
                } else {
                    mTotalCheckedCount--;
                    mSelectedChapters.remove(chapter);
                    selectCount--;
                    headChapter.setSelectCount(selectCount);
                }
                chapter.setChecked(isChecked);
            }
            if (mCheckStatus != null) {
                mCheckStatus.updateCheckCount(mTotalCheckedCount);
            }
        }
        Logger.d(TAG, " headerItemChecked mTotalCheckedCount = " + mTotalCheckedCount);
        // Rebinds every row so the changed item checkboxes show their new state.
        notifyDataSetChanged();
        if (mTotalCheckedCount == (getData().size() - mHeaderMap.size())) {
            mCheckStatus.deleteAll(true);
        } else {
            mCheckStatus.deleteAll(false);
        }
    }

    /**
     * Callbacks to the screen hosting the list: the checked item count, whether all items are
     * checked, and a tap on an item outside delete mode.
     */
    public interface HistoryCheckStatusInterface {
        void updateCheckCount(int checkedCount);

        void deleteAll(boolean isAllSelected);

        void itemClicked(MineHistoryChapter.MineHistoryItemModel model);
    }
}
