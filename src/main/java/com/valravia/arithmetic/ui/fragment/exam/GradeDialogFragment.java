/*
 * A bottom-sheet dialog for choosing grade, textbook publisher and term with three radio groups.
 * onViewCreated finds the groups, wires the OK button, then checks the buttons matching the
 * indices saved in PreferManager. On OK the checked positions are written back to PreferManager,
 * the parent fragment is told through OnGradeChangeListener, and the dialog closes. onStart sets
 * the sheet's peek height from a dimension resource.
 */
package com.valravia.arithmetic.ui.fragment.exam;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valravia.arithmetic.R;
import com.valravia.arithmetic.callback.OnGradeChangeListener;
import com.valravia.arithmetic.manager.PreferManager;
import com.valravia.arithmetic.ui.views.ConstrainRadioGroup;

import java.util.Arrays;

public class GradeDialogFragment extends BottomSheetDialogFragment {

    private static final String ERROR_INFO = "errorInfo";
    private static final String RESULT_INFO = "resultInfo";


    private View tvOk;

    private static final String TAG = "ScanResultDialogFragment";
    private BottomSheetBehavior<View> mBottomSheetBehavior;

    private RadioGroup rgTerm;
    private RadioGroup rgBook;
    private ConstrainRadioGroup rgGrade;

    private static final String POSITION = "position";
    private static final String IMAGE_URL = "image_url";
    /**
     * A button's position in each array is the index stored in PreferManager for grade, term and
     * book.
     */
    private int[] gradeIds = {R.id.rb_grade_0, R.id.rb_grade_1, R.id.rb_grade_2, R.id.rb_grade_3, R.id.rb_grade_4, R.id.rb_grade_5, R.id.rb_grade_6};
    private int[] gradeTermIds = {R.id.rb_term_first, R.id.rb_term_second};
    private int[] gradeBookIds = {R.id.rb_book_people, R.id.rb_book_beijing, R.id.rb_book_su};

    public static GradeDialogFragment newInstance() {
        GradeDialogFragment fragment = new GradeDialogFragment();
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the theme applies when the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);

        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called before the content is inflated, so the dialog shows no title bar and its
        // transparent window lets the sheet's own background show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return inflater.inflate(R.layout.fragment_dialog_grade, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvOk = view.findViewById(R.id.tv_grade_ok);
        rgGrade = view.findViewById(R.id.rg_grade);
        rgBook = view.findViewById(R.id.rg_grade_book);
        rgTerm = view.findViewById(R.id.rg_grade_term);
        initEvent();
        initData();
    }

    private void initData() {

        // The stored index is used directly as the child position in the group, so each group's
        // children must be RadioButtons in that order. A negative value means nothing is saved and
        // leaves the group unchecked.
        int grade = PreferManager.getInstance().getGrade();
        if (grade >= 0) {
            RadioButton childAt = (RadioButton) rgGrade.getChildAt(grade);
            childAt.setChecked(true);
        }
        int book = PreferManager.getInstance().getGradeBook();
        if (book >= 0) {
            RadioButton childAt = (RadioButton) rgBook.getChildAt(book);
            childAt.setChecked(true);
        }
        int term = PreferManager.getInstance().getGradeTerm();
        if (term >= 0) {
            RadioButton childAt = (RadioButton) rgTerm.getChildAt(term);
            childAt.setChecked(true);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置弹出高度
        if (getBottomSheetBehavior() != null) {
            mBottomSheetBehavior.setPeekHeight(getResources().getDimensionPixelSize(R.dimen.grade_dialog_height));
        }

    }

    /**
     * Looked up once and cached. Returns null if the dialog window has no design_bottom_sheet
     * view, and then onStart skips the peek height.
     */
    private BottomSheetBehavior getBottomSheetBehavior() {

        if (mBottomSheetBehavior != null) {
            return mBottomSheetBehavior;
        }
        View bottomSheet = getDialog().getWindow().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet == null) {
            return null;
        }
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        return mBottomSheetBehavior;
    }

    /**
     * Linear search returning the position of id, or -1 when it is absent. For example,
     * getCheckedRadioButtonId gives -1 when nothing is checked.
     */
    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    private void initEvent() {
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //年级
                int checkedRadioButtonId = rgGrade.getCheckedRadioButtonId();

                int grade = Arrays.binarySearch(gradeIds, checkedRadioButtonId);
                PreferManager.getInstance().setGrade(grade);
                //出版社
                checkedRadioButtonId = rgBook.getCheckedRadioButtonId();
                // Example: rb_book_beijing checked → 1 → setBook(1). Nothing checked → -1, which
                // initData treats as unset next time.
                grade = indexOf(gradeBookIds, checkedRadioButtonId);
                PreferManager.getInstance().setBook(grade);


                //册数
                checkedRadioButtonId = rgTerm.getCheckedRadioButtonId();
                grade = Arrays.binarySearch(gradeTermIds, checkedRadioButtonId);
                // All three values are saved before the parent is notified, because
                // ExamFragment.onGradeChange reads them back through PreferManager. The parent
                // must implement OnGradeChangeListener for the cast to succeed.
                PreferManager.getInstance().setTerm(grade);
                ((OnGradeChangeListener) getParentFragment()).onGradeChange();

                // Dismissed only after the parent has been told, so the parent updates while the
                // sheet is closing.
                dismiss();

            }
        });
    }
}
