/*
 * A bottom-anchored dialog lets the user pick a grade, then one of its terms, then one of that
 * term's books, from the three-level GradeDetail tree that GradeChooseApi returns. Three grid
 * lists share one pattern: each adapter's current item is the selected index, and picking a grade
 * rebuilds the term and book lists, while picking a term rebuilds only the book list. Initial
 * selections come from the indices saved in PreferManager. OK writes all three current indices
 * back, posts a GRADE_CHANGE event and dismisses. An optional listener hears when the dialog
 * starts and when it is dismissed.
 */
package com.valravia.arithmetic.ui.fragment.exam;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.utils.StatusBarUtil;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.adapter.GradeAdapter;
import com.valravia.arithmetic.api.GradeChooseApi;
import com.valravia.arithmetic.event.BusEvent;
import com.valravia.arithmetic.manager.PreferManager;
import com.valravia.arithmetic.model.GradeDetail;
import com.valravia.arithmetic.ui.dialog.base.BaseDialogFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GradeDialogFragment2 extends BaseDialogFragment {

    /**
     * Each adapter's current item is the selected index at that level, and OK saves these indices
     * as they stand.
     */
    private GradeAdapter gradeNumAdapter;
    private GradeAdapter gradeBookAdapter;
    private GradeAdapter gradeTermAdapter;

    private static final String ERROR_INFO = "errorInfo";
    private static final String RESULT_INFO = "resultInfo";
    private static final String IMAGE_URL = "image_url";
    private static final String POSITION = "position";
    private static final String TAG = "ScanResultDialogFragment";

    /**
     * May be null. It is called from onStart and onDismiss only, so it has to be set before the
     * dialog is shown to receive onShow.
     */
    private OnStatusChangeListener onStatusChangeListener;

    private RecyclerView rgGrade;
    private RecyclerView rgBook;
    private RecyclerView rgTerm;
    private View tvOk;

    private View tvTerm;
    private View tvBook;


    public static GradeDialogFragment2 newInstance() {
        GradeDialogFragment2 fragment = new GradeDialogFragment2();
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MyDialogStyle);
        getArguments();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dialog_grade_x, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        StatusBarUtil.setStatusTextColor(true, getDialog().getWindow());
        tvOk = view.findViewById(R.id.tv_grade_ok);

        rgGrade = view.findViewById(R.id.rv_grade_num);
        rgBook = view.findViewById(R.id.rv_grade_book);
        rgTerm = view.findViewById(R.id.rv_grade_term);

        tvTerm = view.findViewById(R.id.tv_grade_term);
        tvBook = view.findViewById(R.id.tv_grade_book);

        // Each level is laid out as a three-column grid.
        GridLayoutManager termLayoutManager = new GridLayoutManager(getActivity(), 3);
        GridLayoutManager bookLayoutManager = new GridLayoutManager(getActivity(), 3);
        GridLayoutManager gradeLayoutManager = new GridLayoutManager(getActivity(), 3);
        rgTerm.setLayoutManager(termLayoutManager);
        rgBook.setLayoutManager(bookLayoutManager);
        rgGrade.setLayoutManager(gradeLayoutManager);

        // A change duration of zero makes item-change updates redraw at once instead of
        // cross-fading when the selection moves.
        rgGrade.getItemAnimator().setChangeDuration(0);
        rgBook.getItemAnimator().setChangeDuration(0);
        rgTerm.getItemAnimator().setChangeDuration(0);

        // Tapping the title closes the dialog without saving anything.
        view.findViewById(R.id.v_dialog_title).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dismiss();
            }
        });

        // initData must run first, because initEvent attaches listeners to the adapters that
        // initData creates; in the other order the adapter fields are still null.
        initData();
        initEvent();
    }

    private void initData() {
        gradeNumAdapter = new GradeAdapter();
        gradeTermAdapter = new GradeAdapter();
        gradeBookAdapter = new GradeAdapter();

        // On a null or empty list all three adapters stay empty and updateTerms is not called.
        List<GradeDetail> list = GradeChooseApi.getInstance().getData();
        if (list != null && list.size() > 0) {
            gradeNumAdapter.setNewData(list);
            // The saved grade is used directly as a list index here, so it must lie within the
            // list.
            updateTerms(list.get(PreferManager.getInstance().getGrade()));
        }

        // The first grade item spans the whole three-column row and the rest take one cell each.
        // With seven grades, for example, the layout is one row of one item followed by two rows
        // of three.
        gradeNumAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return position == 0 ? 3 : 1;
            }
        });

        rgBook.setAdapter(gradeBookAdapter);
        rgTerm.setAdapter(gradeTermAdapter);
        rgGrade.setAdapter(gradeNumAdapter);


        // A negative saved index leaves that level with no current item set.
        int grade = PreferManager.getInstance().getGrade();
        if (grade >= 0) {
            gradeNumAdapter.setCurrentItem(grade);
        }
        int book = PreferManager.getInstance().getGradeBook();
        if (book >= 0) {
            gradeBookAdapter.setCurrentItem(book);
        }
        int term = PreferManager.getInstance().getGradeTerm();
        if (term >= 0) {
            gradeTermAdapter.setCurrentItem(term);
        }

    }

    /**
     * Shows the terms of the given grade, or hides the term and book lists when it has none.
     */
    private void updateTerms(GradeDetail gradeDetail) {
        // A grade with children shows its terms and then fills the books from the saved term
        // index, or from the first term when this grade has no term at that index.
        if (gradeDetail.hasChild()) {
            List<GradeDetail> terms = gradeDetail.getChildBean();
            rgTerm.setVisibility(View.VISIBLE);
            tvTerm.setVisibility(View.VISIBLE);
            gradeTermAdapter.setNewData(terms);
            int term = PreferManager.getInstance().getGradeTerm();
            // If the saved term is 2 but this grade has only two terms (indices 0 and 1), the
            // books come from term 0.
            updateBooks(terms.get(term < terms.size() ? term : 0));
            tvBook.setVisibility(View.VISIBLE);
            tvTerm.setVisibility(View.VISIBLE);
        } else {
            // With no terms, both lower lists and their titles are hidden.
            tvBook.setVisibility(View.GONE);
            tvTerm.setVisibility(View.GONE);
            rgTerm.setVisibility(View.GONE);
            rgBook.setVisibility(View.GONE);
            // The saved book and term are reset to 0 immediately, before OK is pressed, and both
            // adapters are reset to match.
            PreferManager.getInstance().setBook(0);
            PreferManager.getInstance().setTerm(0);
            gradeTermAdapter.setCurrentItem(0);
            gradeBookAdapter.setCurrentItem(0);
        }
    }

    /**
     * Replaces the book list with the given term's children. It does not change the book adapter's
     * current item, so the previous book index carries over to the new list.
     */
    private void updateBooks(GradeDetail gradeDetail) {
        if (gradeDetail.hasChild()) {
            List<GradeDetail> gradeDetails = gradeDetail.getChildBean();
            gradeBookAdapter.setNewData(gradeDetails);
            tvBook.setVisibility(View.VISIBLE);
            rgBook.setVisibility(View.VISIBLE);
        } else {
            tvBook.setVisibility(View.GONE);
            rgBook.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                StatisticsManager.onClick(getActivity(), "5117890708137984");
                // The three indices are saved before the event is posted, so any subscriber that
                // reads PreferManager sees the new values.
                PreferManager.getInstance().setGrade(gradeNumAdapter.getCurrentItem());
                PreferManager.getInstance().setBook(gradeBookAdapter.getCurrentItem());
                PreferManager.getInstance().setTerm(gradeTermAdapter.getCurrentItem());

                EventBus.getDefault().post(new BusEvent<>(BusEvent.EventType.GRADE_CHANGE));
                dismiss();
            }
        });
        gradeNumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The selection is set first, and then the term and book lists are rebuilt from
                // the clicked grade.
                gradeNumAdapter.setCurrentItem(i);
                StatisticsManager.onClick(getActivity(), "5117745406306304");
                updateTerms(gradeNumAdapter.getItem(i));
            }
        });

        gradeTermAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A term click rebuilds only the books and leaves the grade unchanged.
                gradeTermAdapter.setCurrentItem(i);
                StatisticsManager.onClick(getActivity(), "5117750419679232");
                updateBooks(gradeTermAdapter.getItem(i));
            }
        });

        gradeBookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                StatisticsManager.onClick(getActivity(), "5117753278228480");
                // A book has no children, so a click only moves the selection.
                gradeBookAdapter.setCurrentItem(i);
            }
        });
    }

    @Override public void onResume() {
        super.onResume();

    }

    @Override public void onStart() {
        super.onStart();
        // The listener is notified each time the dialog fragment starts, which includes returning
        // from the background.
        if (onStatusChangeListener != null) {
            onStatusChangeListener.onShow();
        }
    }

    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onStatusChangeListener != null) {
            onStatusChangeListener.onDismiss();
        }
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The dialog is anchored to the bottom and spans the full width, at the grade dialog's height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.grade_dialog_height));
        // The popup animation style is applied to the window's enter and exit.
        dialog.getWindow().setWindowAnimations(R.style.popwindow_anim_style);
        return dialog;
    }

    @Override public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    /**
     * Replaces any previous listener. Passing null stops the callbacks.
     */
    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        this.onStatusChangeListener = onStatusChangeListener;
    }

    public interface OnStatusChangeListener {
        void onShow();

        void onDismiss();
    }
}
