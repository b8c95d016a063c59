/*
 * Exam tab of the history screen, listing items of exam type (2) or knowledge type (3). An item
 * click goes to the matching presenter request, and other types are ignored. Exam details are
 * prepared by drawing each exercise's point script into a bitmap; knowledge details by working out
 * which option the user chose. Both post the array as a sticky EventBus event and then open a
 * result container with a bundle. The bitmap helper is created in onCreate, so exam results rely
 * on onCreate having run.
 */
package com.valravia.kousuan.module_mine.history;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.model.ChooseInfo;
import com.valravia.kousuan.module_common.model.ChooseOption;
import com.valravia.kousuan.module_common.model.ExerciseEntity;
import com.valravia.kousuan.module_common.model.MineHistoryChapter;
import com.valravia.kousuan.module_common.utils.TimeUtils;
import com.valravia.kousuan.module_mine.R;
import com.valravia.kousuan.module_mine.adapter.MineHistoryAdapter;
import com.valravia.kousuan.module_mine.adapter.MineHistoryExamAdapter;
import com.valravia.kousuan.module_mine.ui.MineLoadMoreView;
import com.valravia.kousuan.module_mine.util.PointToBitmap;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MineHistoryExamFragment extends MineHistoryFragment {
    private static final String TAG = MineHistoryExamFragment.class.getSimpleName();
    /**
     * Serves both as the item type for exams and as this tab's getType value.
     */
    public static final int EXAM_TYPE = 2;
    private static final int KNOWLEDGE_TYPE = 3;
    private PointToBitmap mPointToBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One drawing helper per fragment instance, reused for every exercise.
        mPointToBitmap = new PointToBitmap();
    }

    @Override
    protected MineLoadMoreView getLoadMoreView() {
        MineLoadMoreView mineLoadMoreView = new MineLoadMoreView();
        mineLoadMoreView.setLoadingEnd(getString(R.string.mine_history_exam_loading_complete_tip));
        return mineLoadMoreView;
    }

    @Override
    public MineHistoryAdapter getAdapter() {
        return new MineHistoryExamAdapter(R.layout.mine_history_exam_header_item,
                R.layout.mine_history_exam_item, null);
    }

    @Override
    protected void showEmptyView(ImageView emptyIv, TextView emptyTipTv, Button emptyBtn) {
        emptyTipTv.setText(R.string.mine_history_empty_exam_tip);
        emptyBtn.setText(R.string.mine_history_empty_exam);
        emptyBtn.setOnClickListener(new BaseClickListener(getContext(), new OnClickListener() {
            @Override
            public String onClick(View v) throws Exception {
                // The empty-state button opens the main screen, passing 1.
                ActivityJumper.toMain(1);
                return null;
            }
        }));
    }

    @Override
    public void itemClicked(MineHistoryChapter.MineHistoryItemModel itemModel) {
        int type = itemModel.getType();
        // Items whose type is neither 2 nor 3 start no request.
        if (type == EXAM_TYPE) {
            mHistoryPresenter.getExamDetailInfo(itemModel);
        } else if (type == KNOWLEDGE_TYPE) {
            mHistoryPresenter.getKnowledgeDetailInfo(itemModel);
        }
    }

    @Override
    public void getExamInfoSuccess(ExerciseEntity[] items, MineHistoryChapter.MineHistoryItemModel itemModel) {
        for (ExerciseEntity exerciseEntity : items) {
            // Each entity carries its rendered bitmap before the array is posted, so receivers get
            // images and not just raw point data.
            Bitmap bitmap = mPointToBitmap.drawBitmap(exerciseEntity.getPointScript());
            exerciseEntity.setBitmap(bitmap);
        }
        Bundle bundle = new Bundle();
        bundle.putString("type_name", itemModel.getTitle());
        bundle.putString("exam_id", String.valueOf(itemModel.getExamId()));
        // The cost is divided by 1000 before formatting; 65000 becomes 65.
        bundle.putString("total_time", TimeUtils.formatDuration(itemModel.getCost() / 1000));
        bundle.putInt("source_type", 2);
        Logger.d(TAG, "itemModel.getCost() = " + itemModel.getCost());
        hideLoading();
        // Posted sticky and before navigation, so a subscriber registering in the opened screen
        // still receives the array.
        EventBus.getDefault().postSticky(items);
        ActivityJumper.toContainer("/exam/result", null, bundle);
    }

    @Override
    public void getKnowledgeSuccess(ChooseInfo[] items, MineHistoryChapter.MineHistoryItemModel itemModel) {
        for (ChooseInfo chooseInfo : items) {
            addChooseStatus(chooseInfo);
        }
        Bundle bundle = new Bundle();
        // The cost is passed raw here, unlike the exam path, which divides it by 1000.
        bundle.putInt("cost", itemModel.getCost());
        bundle.putString("knowledgeName", itemModel.getTitle());
        bundle.putInt("rightCount", itemModel.getCorrectCount());
        bundle.putInt("totalCount", itemModel.getTotalCount());
        bundle.putLong("examId", itemModel.getExamId());
        bundle.putInt("from", 1);
        EventBus.getDefault().postSticky(items);
        ActivityJumper.toContainerWithAnim("/knowledge/result", null, bundle);
    }

    // -1: not answered, -2: answer matches no option, otherwise the chosen option's index
    private void addChooseStatus(ChooseInfo chooseInfo) {
        // Stays at -2 when the loop finds no matching option.
        int userChoose = -2;
        // An answer state of 2 short-circuits to -1 without scanning the options.
        if (chooseInfo.getAnswerState() == 2) {
            userChoose = -1;
        } else {
            List<ChooseOption> qSelection = chooseInfo.getqSelection();
            for (int i = 0; i < qSelection.size(); i++) {
                ChooseOption chooseOption = qSelection.get(i);
                // A case-insensitive match where the first hit wins: response "b" matches option
                // index "B" at position 1, giving 1. A null response matches nothing.
                if (chooseOption.getOptionIndex().equalsIgnoreCase(chooseInfo.getResponseAnswer())) {
                    userChoose = i;
                    break;
                }
            }
        }
        chooseInfo.setUserChoose(userChoose);
    }

    @Override
    public int getType() {
        return EXAM_TYPE;
    }
}
