/*
 * Shows one error-book mistake in a bottom sheet: the captured image, the recognised expression
 * and correct answer as LaTeX, an analysis with the error reason, and an embedded feedback
 * fragment. Callers pass the data through the three setters before the view is created.
 * onViewCreated binds the views and hands off to initData, or closes the dialog when the required
 * error and info are absent. onStart sizes the sheet to full height but opens it collapsed at a
 * fixed peek height and keeps its behavior in mBehavior. From onCreate to onDestroy the dialog
 * listens on the default EventBus, so a successful feedback can expand the sheet and scroll it to
 * the bottom.
 */
package com.valravia.kousuan.module_mine.errorbook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.event.BusEvent;
import com.valravia.kousuan.module_common.model.ErrorBookModel;
import com.valravia.kousuan.module_common.model.ErrorInfo;
import com.valravia.kousuan.module_common.ui.dialog.BaseBottomDialogFragment;
import com.valravia.kousuan.module_mine.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.noties.jlatexmath.JLatexMathView;

public class CheckBottomSheetDialog extends BaseBottomDialogFragment {
    private static final String TAG = CheckBottomSheetDialog.class.getSimpleName();
    private LinearLayout mErrorIdentityLL, mErrorRightLL, mErrorAnalyseLL;
    private NestedScrollView mScrollView;
    private ImageView mErrorIv;
    private JLatexMathView mErrorTv;
    private JLatexMathView mRightTv;
    private TextView mAnalysisTv, mReasonTv;
    /**
     * Optional source image; initData may replace it with an enlarged copy.
     */
    private Bitmap mErrorDrawable;
    /**
     * Required, together with mMathError; without both, onViewCreated dismisses the dialog instead
     * of binding data.
     */
    private ErrorInfo mErrorInfo;
    private ErrorBookModel.Error mMathError;

    /**
     * Assigned in onStart; the delayed task in updateFeedback reads it and relies on onStart
     * having already run.
     */
    private BottomSheetBehavior<FrameLayout> mBehavior;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive before the view
        // exists; updateFeedback checks mScrollView, which stays null until onViewCreated runs.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_check_error_book_dialog, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mErrorIdentityLL = view.findViewById(R.id.fragment_error_identify_ll);
        mErrorRightLL = view.findViewById(R.id.fragment_error_right_ll);
        mErrorAnalyseLL = view.findViewById(R.id.fragment_error_analysis_ll);

        mScrollView = view.findViewById(R.id.mine_error_check_snv);
        mErrorIv = view.findViewById(R.id.fragment_error_iv);
        mErrorTv = view.findViewById(R.id.fragment_error_error_tv);
        mRightTv = view.findViewById(R.id.fragment_error_right_tv);
        mAnalysisTv = view.findViewById(R.id.fragment_error_analysis_tv);
        mReasonTv = view.findViewById(R.id.fragment_error_reason_tv);

        // Recreated by the system (rotation, process restore): the setters' data is gone.
        if (mMathError == null || mErrorInfo == null) {
            dismissAllowingStateLoss();
            return;
        }
        initData();
    }

    /**
     * The setters must be called before the view is created, because initData reads these fields
     * only once, from onViewCreated.
     */
    public void setErrorImage(Bitmap errorImage) {
        mErrorDrawable = errorImage;
    }

    public void setMathError(ErrorBookModel.Error mathError) {
        mMathError = mathError;
    }

    public void setErrorInfo(ErrorInfo info) {
        mErrorInfo = info;
    }

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) getDialog();

        // The sheet container is looked up by the Material dialog's own layout id, not through
        // this fragment's layout.
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);

        if (bottomSheet != null) {

            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            // A full-height container lets the sheet expand to the whole screen, while the
            // collapsed state shows only the peek height set below.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            mBehavior = BottomSheetBehavior.from(bottomSheet);

            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            if (mBehavior != null) {
                mBehavior.setPeekHeight(getResources().getDimensionPixelSize(R.dimen.error_dialog_height));
            }

        }
    }

    private void initData() {
        // Minimum display height for the image: 74 dp converted to pixels. For example, if dip2px
        // gives 148 px on a density-2 screen, a 100 x 50 bitmap gets scale 2.96 and becomes 296 x
        // 148.
        float defaultHeight = ScreenUtil.dip2px(ApplicationContext.getInstance().get(), 74);
        if (mErrorDrawable != null) {
            float height = mErrorDrawable.getHeight();
            if (height < defaultHeight) {
                float scale = defaultHeight / height;
                // Both sides are scaled by the same factor, so the aspect ratio is kept; filter
                // false means unfiltered sampling. Images already tall enough are shown unchanged.
                mErrorDrawable = Bitmap.createScaledBitmap(mErrorDrawable, (int) (scale * mErrorDrawable.getWidth()), (int) (scale * mErrorDrawable.getHeight()), false);
            }
            mErrorIv.setImageBitmap(mErrorDrawable);
        }

        mErrorIdentityLL.setVisibility(View.VISIBLE);
        // mathCheck must not be null here. The full content is preferred and passed through
        // formatContent, while the simple form is used raw. With neither, the whole
        // identified-expression row is hidden.
        ErrorBookModel.MathCheck mathCheck = mMathError.getMathCheck();
        if (!TextUtils.isEmpty(mathCheck.getContent())) {
            mErrorTv.setLatex(formatContent(mathCheck.getContent()));
        } else if (!TextUtils.isEmpty(mathCheck.getContentSimple())) {
            mErrorTv.setLatex(mathCheck.getContentSimple());
        } else {
            mErrorIdentityLL.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mathCheck.getCorrectAnswer())) {
            mErrorRightLL.setVisibility(View.VISIBLE);
            mRightTv.setLatex(formatContent(mathCheck.getCorrectAnswer()));
        } else {
            mErrorRightLL.setVisibility(View.GONE);
        }
        // The reason line is shown only inside the analysis block. When there is no question type,
        // it keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(mErrorInfo.getAnalysisContent())) {
            mErrorAnalyseLL.setVisibility(View.VISIBLE);
            mAnalysisTv.setText(mErrorInfo.getAnalysisContent());
            if (!TextUtils.isEmpty(mErrorInfo.getQuestionType()) && !TextUtils.isEmpty(mErrorInfo.getReason())) {
                mReasonTv.setVisibility(View.VISIBLE);
                // The format string receives the question type and the reason prefixed by two
                // spaces, and the result is parsed as HTML, so markup in the string resource is
                // rendered.
                mReasonTv.setText(Html.fromHtml(getContext().getString(R.string.scan_result_explain_error_reason, mErrorInfo.getQuestionType(), "  " + mErrorInfo.getReason())));
            } else if (!TextUtils.isEmpty(mErrorInfo.getQuestionType())) {
                mReasonTv.setVisibility(View.VISIBLE);
                mReasonTv.setText(mErrorInfo.getQuestionType());
            }
        } else {
            mErrorAnalyseLL.setVisibility(View.GONE);
        }


        // The feedback fragment is built from the exam id as a string plus the info's existing
        // feedback. Because the transaction uses replace, a repeated initData swaps the fragment
        // instead of stacking a second one.
        Fragment fragment = ActivityJumper.getFeedBackView(getContext(), 2, String.valueOf(mMathError.getExamId()), mErrorInfo.getFeedback());
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fl_exam_feedback, fragment).commit();
    }


    // 反馈成功后展开弹窗并滚动到底部
    @Subscribe
    public void updateFeedback(BusEvent<HashMap<String, Object>> event) {
        if (event.eventType == BusEvent.EventType.FEEDBACK_SUCCESS_HAPPY && mScrollView != null) {
            // Posted through the scroll view to run 100 ms later. The sheet is expanded only if it
            // is still collapsed, so a sheet the user already moved keeps its state before the
            // scroll to the bottom.
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScrollView != null) {
                        if (mBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }
            }, 100);
        }
    }

    /**
     * Turns the server's #-marked expression into LaTeX for JLatexMathView; null in gives null
     * out. #p#, or #P# only when no #p# is present, becomes a two-backslash LaTeX line break,
     * since replaceAll reads the four-backslash replacement as two escaped backslashes. Every
     * remaining # is then dropped, and each frac gets a leading backslash. Example:
     * "#1#p#frac{1}{2}#" becomes "1\\\frac{1}{2}".
     */
    private String formatContent(String content) {

        if (content == null) {
            return null;
        }
        if (content.contains("#p#")) {
            content = content.replaceAll("#p#", "\\\\\\\\");
        } else if (content.contains("#P#")) {
            content = content.replaceAll("#P#", "\\\\\\\\");
        }

        if (content.contains("#")) {
            content = content.replace("#", "");
        }

        // 给分式命令 frac 补上 LaTeX 反斜杠
        if (content.contains("frac")) {
            content = content.replace("frac", "\\frac");
        }

        return content;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it the bus would keep a reference to
        // this fragment after destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
