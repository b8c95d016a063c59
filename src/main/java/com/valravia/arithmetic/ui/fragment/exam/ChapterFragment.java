/*
 * Lists the knowledge points of the saved textbook, grouped under unit headers, so the user can
 * pick one; the pick is posted on the EventBus and the screen closes. initView builds the list and
 * the grade row, and initData registers for events, reads the launch arguments and starts the
 * first load. getKnowledgeList skips a reload when the book id equals lastBookId, which is set
 * only after a successful response. A GRADE_CHANGE bus event runs onGradeChange, which clears the
 * selection and reloads for the new book. Tapping the grade text or arrow opens the grade dialog.
 */
package com.valravia.arithmetic.ui.fragment.exam;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.NetworkUtils;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.adapter.ChapterAdapter;
import com.valravia.arithmetic.api.KnowledgeListApi;
import com.valravia.arithmetic.event.BusEvent;
import com.valravia.arithmetic.manager.PreferManager;
import com.valravia.arithmetic.model.Chapter;
import com.valravia.arithmetic.model.ChapterSection;
import com.valravia.arithmetic.model.ExamType;
import com.valravia.arithmetic.ui.fragment.KSBaseFragment;
import com.valravia.arithmetic.utils.AnimUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChapterFragment extends KSBaseFragment {

    private RecyclerView rvChapter;
    private View llGrade;
    private TextView tvGrade;
    private View ivGradeIndicator;
    private ChapterAdapter chapterAdapter;
    int knowledgeType;
    /**
     * -1 means nothing has loaded yet. It is written only in onSuccess, so a request that was
     * skipped offline or that failed can be repeated for the same book.
     */
    private int lastBookId = -1;

    @Override
    protected void initView(View view) {
        rvChapter = view.findViewById(R.id.rv_chapter);
        // getKnowledgeList later casts this manager back to LinearLayoutManager to scroll to the
        // selected row.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvChapter.setLayoutManager(manager);

        llGrade = view.findViewById(R.id.ll_chapter_grade);
        tvGrade = view.findViewById(R.id.tv_grade_detail);
        tvGrade.setText(PreferManager.getInstance().getGradeStr());
        ivGradeIndicator = view.findViewById(R.id.iv_chapter_grade);

        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        initEvent();
    }

    private void initEvent() {
        tvGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDialog();
            }
        });
        ivGradeIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDialog();
            }
        });
    }

    /**
     * Offline, this only shows a toast and opens nothing. Otherwise the arrow turns 0→180 degrees
     * over 300 ms when the dialog shows and back when it closes.
     */
    private void initDialog() {
        boolean networkConnected = NetworkUtils.isNetworkConnected(getContext());
        if (!networkConnected) {
            ToastUtils.showLongToast(getContext(), R.string.base_exception_network_error);
            return;
        }
        StatisticsManager.onClick(getActivity(), "5117743839799296");

        GradeDialogFragment2 fragment = GradeDialogFragment2.newInstance();
        fragment.setOnStatusChangeListener(new GradeDialogFragment2.OnStatusChangeListener() {
            @Override
            public void onShow() {
                AnimUtils.rotate(ivGradeIndicator, 0, 180, 300);
            }

            @Override
            public void onDismiss() {
                AnimUtils.rotate(ivGradeIndicator, 180, 0, 300);

            }
        });
        fragment.show(getChildFragmentManager(), "GradeDialogFragment");
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy; without it updateGrade never receives
        // grade changes.
        EventBus.getDefault().register(this);

        // The adapter starts empty so the list is attached before the network answers; setNewData
        // replaces the rows later.
        chapterAdapter = new ChapterAdapter(new ArrayList<ChapterSection>());
        rvChapter.setAdapter(chapterAdapter);
        final int bookId = PreferManager.getInstance().getBookId();
        // Requires arguments holding the int "KnowledgeType" and the parcelable "name", as
        // ExamFragment supplies. knowledgeType must be set before getKnowledgeList because the
        // request uses it.
        knowledgeType = getArguments().getInt("KnowledgeType");
        ExamType.KnowledgeListBean selectName = getArguments().getParcelable("name");
        // The selection is set before loading so getSelectId can match a row while sections are
        // built.
        chapterAdapter.setSelectName(selectName);

        getKnowledgeList(bookId);

        chapterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChapterSection section = chapterAdapter.getData().get(position);
                // Header rows are unit titles and ignore taps. A knowledge row posts its bean,
                // which ExamFragment.onEvent receives, and then the activity closes.
                if (!section.isHeader) {
                    StatisticsManager.onClick(getActivity(), "5117896362452992");
                    chapterAdapter.setSelectName(section.t);
                    EventBus.getDefault().post(section.t);
                    getActivity().finish();
                }
            }
        });
    }

    private void getKnowledgeList(final int bookId) {


        // Guards against requesting the same book twice, for example when onGradeChange fires but
        // the book did not change.
        if (bookId == lastBookId) {
            return;
        }
        boolean networkConnected = NetworkUtils.isNetworkConnected(getContext());
        if (!networkConnected) {
            ToastUtils.showLongToast(getContext(), R.string.base_exception_network_error);
            return;
        }
        showLoading();
        KnowledgeListApi.getInstance().getKnowledgeList(bookId, knowledgeType, new NetworkManager.NetworkListener<Chapter[]>() {
            @Override
            public void onSuccess(Chapter[] chapters) throws Exception {
                // Recorded before the empty check, so an empty answer still counts as loaded and
                // is not requested again.
                lastBookId = bookId;
                hideLoading();
                List<ChapterSection> sections = new ArrayList<>();
                if (chapters == null || chapters.length <= 0) {
                    return;
                }
                // topIndex is one more than the list index of the row just added, so i ends as the
                // selected row's index + 1, or stays 0 if nothing matches.
                int i = 0;
                int topIndex = 0;

                for (Chapter chapter : chapters) {
                    topIndex++;
                    sections.add(new ChapterSection(true, chapter.getUnitName()));
                    List<ExamType.KnowledgeListBean> knowledgeList = chapter.getKnowledgeList();

                    for (ExamType.KnowledgeListBean bean : knowledgeList) {
                        sections.add(new ChapterSection(bean));
                        topIndex++;
                        // Example: header(0), beans(1,2), header(3), beans(4,5), selected bean at
                        // 5 → topIndex 6 → i = 6 → 6 - 4 = 2. The list scrolls to row 2, leaving
                        // three rows above the selection.
                        if (bean.getKnowledgeID() == chapterAdapter.getSelectId()) {
                            i = topIndex;
                        }
                    }
                }
                chapterAdapter.setNewData(sections);
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvChapter.getLayoutManager();
                i = i - 4;
                // Clamped at 0 when the selection is near the top or absent (0 - 4 = -4 → 0).
                layoutManager.scrollToPositionWithOffset(Math.max(i, 0), 0);

            }

            @Override
            public void onFailure(NetworkException e) {
                hideLoading();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chapter;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void updateGrade(BusEvent event) {
        if (event.eventType == BusEvent.EventType.GRADE_CHANGE) {
            onGradeChange();
        }
    }

    /**
     * Does nothing if the stored book is the one already shown. Otherwise it clears the selection
     * so no old knowledge id gets highlighted, then reloads.
     */
    public void onGradeChange() {
        if (PreferManager.getInstance().getBookId() == lastBookId) {
            return;
        }
        tvGrade.setText(PreferManager.getInstance().getGradeStr());
        chapterAdapter.setSelectName(null);
        int bookId = PreferManager.getInstance().getBookId();
        getKnowledgeList(bookId);
    }
}
