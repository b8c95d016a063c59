/*
 * The main practice screen. It shows the grade, a card for the first exam type the server returns
 * for the saved book, and actions to choose a knowledge point, start practice or print a paper.
 * The current knowledge point is kept in event. It is restored from CacheManager at start, set
 * from the bus when ChapterFragment posts a pick, and falls back to the type's first point.
 * getKnowledge skips the request when the book id equals lastId, which is set only on success. A
 * grade change, through onGradeChange or a GRADE_CHANGE bus event, drops the cached knowledge
 * point and reloads with clear=true.
 */
package com.valravia.arithmetic.ui.fragment.exam;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valravia.android.base.cache.CacheManager;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.NetworkUtils;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.adapter.ExamAdapter;
import com.valravia.arithmetic.api.ExamTypeApi;
import com.valravia.arithmetic.callback.OnGradeChangeListener;
import com.valravia.arithmetic.event.BusEvent;
import com.valravia.arithmetic.manager.ClickManager;
import com.valravia.arithmetic.manager.PreferManager;
import com.valravia.arithmetic.model.ExamType;
import com.valravia.arithmetic.ui.activity.exercise.ExerciseActivity;
import com.valravia.arithmetic.ui.fragment.KSBaseFragment;
import com.valravia.arithmetic.ui.views.RankSeekBar;
import com.valravia.arithmetic.utils.AnimUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExamFragment extends KSBaseFragment implements OnGradeChangeListener, OnClickListener {

    private TextView tvGradeDetail;
    private View ivIndicator;
    private ExamAdapter examAdapter;
    /**
     * Starts at the int default 0, so the first getKnowledge always requests unless the stored
     * book id is 0.
     */
    private int lastId;
    private View llGrade;
    /**
     * Current knowledge point passed to the chapter chooser, practice and print. It stays null
     * until restored, chosen or filled with the first item.
     */
    private ExamType.KnowledgeListBean event;
    /**
     * Captured only when the chooser is opened, so onEvent can show the chosen name on that label;
     * until then it is null and onEvent skips the label.
     */
    private TextView tvType;

    @Override
    protected void initView(View view) {
        tvGradeDetail = view.findViewById(R.id.tv_grade_detail);
        final String gradeStr = PreferManager.getInstance().getGradeStr();
        tvGradeDetail.setText(gradeStr);
        ivIndicator = view.findViewById(R.id.iv_grade_indicator);
        RecyclerView rvExamType = view.findViewById(R.id.rv_exam_type);
        rvExamType.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        examAdapter = new ExamAdapter();
        // Restores the last choice across launches. The same key is written in onEvent and removed
        // in onGradeChange.
        ExamType.KnowledgeListBean currentKnowledge = CacheManager.DEFAULT.getModel("KnowledgeListBean", ExamType.KnowledgeListBean.class);
        examAdapter.setCurrentKnowledge(currentKnowledge);
        if (currentKnowledge != null) {
            event = currentKnowledge;
        }
        // The exam type cached by cacheData on the last card tap, reapplied so the card keeps its
        // earlier state.
        ExamType model = CacheManager.DEFAULT.getModel("examType", ExamType.class);
        if (model != null) {
            examAdapter.setCurrentType(model);
        }

        rvExamType.setAdapter(examAdapter);
        rvExamType.setItemViewCacheSize(5);

        // Offline, this only warns. The list is still set up and initData still attempts the
        // request.
        boolean networkConnected = NetworkUtils.isNetworkConnected(getContext());
        if (!networkConnected) {
            ToastUtils.showLongToast(getContext(), R.string.base_exception_network_error);
        }
        examAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Repeated taps on the same child view id are dropped.
                if (ClickManager.getInstance().isDoubleClick(view.getId())) {
                    return;
                }

                ExamType examType = examAdapter.getData().get(position);
                // The seek bar is read from the tapped child's tag under R.id.tag_view. When
                // present, its count goes to the adapter (used later by printing) and its bar
                // index goes into the type, which is then cached.
                RankSeekBar seekBar = (RankSeekBar) view.getTag(R.id.tag_view);
                List<ExamType.KnowledgeListBean> knowledgeList = examType.getKnowledgeList();
                if (seekBar != null) {
                    examAdapter.setCurrentCount(seekBar.getCount());
                    examType.setCount(seekBar.getBarIndex());
                }

                // If no knowledge point was restored or chosen, the type's first one is used so
                // start and print have a target.
                if (event == null && knowledgeList != null && knowledgeList.size() > 0) {
                    event = knowledgeList.get(0);
                    examAdapter.setCurrentKnowledge(event);
                }
                examAdapter.setCurrentType(examType);
                cacheData(examType);

                switch (view.getId()) {
                    case R.id.tv_kousuan_type:
                        //知识点选择
                        StatisticsManager.onClick(getActivity(), "5117894252390400");
                        // These keys match what ChapterFragment reads: "KnowledgeType" for the
                        // request and "name" for the highlighted row. "page" selects the container
                        // page.
                        Bundle bundle = new Bundle();
                        bundle.putInt("KnowledgeType", examType.getPracticeType());
                        if (event != null) {
                            bundle.putParcelable("name", event);
                        }
                        bundle.putString("page", "/app/mine/chapter");
                        ActivityJumper.toContainer(bundle);
                        tvType = (TextView) view;
                        break;
                    case R.id.tv_kousuan_begin:

                        // Checked again here because connectivity may have changed since the
                        // screen opened.
                        boolean connected = NetworkUtils.isNetworkConnected(getContext());
                        if (!connected) {
                            ToastUtils.showLongToast(getContext(), R.string.base_exception_network_error);
                            return;
                        }
                        //开始练习
                        int type = examType.getPracticeType();
                        // Practice receives the type, the knowledge id and name, and the seek
                        // bar's count, and the same name and count are reported.
                        int id = event.getKnowledgeID();
                        ExerciseActivity.start(getActivity(), type, id, event.getKnowledgeName(), seekBar.getCount());
                        reportEvent("5117906766751744", gradeStr, event.getKnowledgeName(), String.valueOf(seekBar.getCount()));

                        break;
                    case R.id.tv_kousuan_print:

                        connected = NetworkUtils.isNetworkConnected(getContext());
                        if (!connected) {
                            ToastUtils.showLongToast(getContext(), R.string.base_exception_network_error);
                            return;
                        }

                        // Printing waits for storage permission; onStoragePermit runs the jump
                        // with this same id as the action.
                        checkStoragePermission(R.id.tv_kousuan_print);
                        //打印试卷
                        break;
                }
            }
        });
        llGrade = view.findViewById(R.id.ll_exam_grade);
        initEvent();
    }

    private void cacheData(ExamType type) {
        CacheManager.DEFAULT.putModel("examType",type);
    }

    @Override
    protected void onStoragePermit(int action) {
        super.onStoragePermit(action);
        if (action == R.id.tv_kousuan_print) {
            //打印试卷
            Bundle bundle = new Bundle();
            // The count is the one the adapter stored on the last card tap, not read from the seek
            // bar again.
            bundle.putInt("count", examAdapter.getCurrentCount());
            bundle.putParcelable("event", event);

            ActivityJumper.toContainer("/app/exam/print",getString(R.string.print_preview), bundle);
            reportEvent("5117945291106304", PreferManager.getInstance().getGradeStr(), event.getKnowledgeName(), String.valueOf(examAdapter.getCurrentCount()));
        }
    }

    private void initEvent() {
        // Both views share one statistics id; BaseClickListener passes the tap to
        // this.onClick(View).
        tvGradeDetail.setOnClickListener(new BaseClickListener(getActivity(), "5117739567507456", this));
        ivIndicator.setOnClickListener(new BaseClickListener(getActivity(), "5117739567507456", this));

    }


    private void initDialog() {
        GradeDialogFragment2 fragment = GradeDialogFragment2.newInstance();
        fragment.setOnStatusChangeListener(new GradeDialogFragment2.OnStatusChangeListener() {
            @Override
            public void onShow() {
                AnimUtils.rotate(ivIndicator, 0, 180, 300);
            }

            @Override
            public void onDismiss() {
                AnimUtils.rotate(ivIndicator, 180, 0, 300);

            }
        });
        fragment.show(getChildFragmentManager(), "GradeDialogFragment");
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        getKnowledge(false);
    }

    /**
     * clear=true comes only from a grade change; event is dropped only on success, so a failed
     * request keeps the old selection.
     */
    private void getKnowledge(final boolean clear) {

        final int id = PreferManager.getInstance().getBookId();

        if (id == lastId) {
            return;
        }
        ExamTypeApi.getInstance().getExamType(id, new NetworkManager.NetworkListener<ExamType[]>() {
            @Override
            public void onSuccess(ExamType[] array) throws Exception {
                if (clear) {
                    event = null;
                }
                lastId = id;
                List<ExamType> examTypes = Arrays.asList(array);
                List<ExamType> data = new ArrayList<>();
                List<ExamType.KnowledgeListBean> knowledgeList;
                // Only the first exam type is used. It is shown only if it has knowledge points;
                // otherwise the list is set to empty.
                knowledgeList = examTypes.get(0).getKnowledgeList();
                //只显示第一种题型

                if (knowledgeList != null && knowledgeList.size() > 0) {
                    data.add(examTypes.get(0));
                }
                examAdapter.setNewData(data);
            }

            @Override
            public void onFailure(NetworkException e) {
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam;
    }

    @Override
    public String onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_grade_indicator || id == R.id.tv_grade_detail) {
            boolean connected = NetworkUtils.isNetworkConnected(getContext());
            if (!connected) {
                ToastUtils.showLongToast(getContext(), R.string.base_exception_network_error);
                return null;
            }
            initDialog();
        }

        return "";
    }

    /**
     * Updates the label, drops the cached knowledge point and the adapter cache, then reloads. If
     * the book id still equals lastId, getKnowledge returns early and event is not cleared.
     */
    @Override
    public void onGradeChange() {
        String detail = PreferManager.getInstance().getGradeStr();
        tvGradeDetail.setText(detail);


        //考试类型重新请求
        CacheManager.DEFAULT.remove("KnowledgeListBean");
        //清除本地缓存
        examAdapter.clearCache();

        getKnowledge(true);
    }

    @Subscribe
    public void onEvent(ExamType.KnowledgeListBean event) {
        this.event = event;
        CacheManager.DEFAULT.putModel("KnowledgeListBean", event);
        examAdapter.setCurrentKnowledge(event);
        examAdapter.notifyDataSetChanged();
        if (tvType != null) {
            tvType.setText(event.getKnowledgeName());
        }
    }

    @Subscribe
    public void updateGrade(BusEvent event) {
        if (event.eventType == BusEvent.EventType.GRADE_CHANGE) {
            onGradeChange();
        }
    }

    @Override
    public void onDestroy() {
        // Balances the register in initData.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends a statistics click with the grade, knowledge name and question count as "ks_"
     * parameters.
     */
    private void reportEvent(String event, String grade, String knowledge, String question) {
        Map<String, String> params = new HashMap<>();
        params.put("ks_grade", grade);
        params.put("ks_knowledge", knowledge);
        params.put("ks_questions", question);
        StatisticsManager.onClick(this, event, params);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Reported each time the fragment becomes visible, not only on creation.
        StatisticsManager.onShow(getActivity(), "5117735431202816");
    }
}
