/*
 * Shows one recognized error from a scanned card: a crop of the photo around it, the recognized
 * and correct expressions as LaTeX, the analysis text, and a happy or sad rating. Every input
 * comes from the argument bundle built by newInstance and is read in onCreate. Views are bound in
 * initView and filled by initData once the view exists. A happy tap updates the UI at once, while
 * a sad tap opens a feedback dialog and the sad state is applied only when a FEEDBACK_SUCCESS
 * event for this error's id arrives over EventBus, registered in onCreate and unregistered in
 * onDestroy.
 */
package com.pritabex.module_check.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.pritabex.module_check.R;
import com.valravia.kousuan.module_common.event.BusEvent;
import com.valravia.kousuan.module_common.model.ErrorInfo;
import com.valravia.kousuan.module_common.model.ScanResultModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.noties.jlatexmath.JLatexMathView;

public class ErrorFragment extends Fragment implements ErrorResutlContract.View, OnClickListener {

    private LinearLayout mErrorIdentityLL, mErrorRightLL, mErrorAnalyseLL;
    private ErrorInfo mErrorInfo;
    private ImageView mErrorIv;
    private JLatexMathView mErrorTv;
    private JLatexMathView mRightTv;
    private TextView mAnalysisTv;
    private TextView mReasonTv;
    /**
     * Multiplier from result coordinates to photo pixels, the inverse of the bundle's scale, so a
     * scale of 0.5 gives 2.0.
     */
    private float mImageScaled;
    private String mImageUrl;
    /**
     * Supplies the crop box in shape, read as left, top, right, bottom, plus the recognized
     * content and correct answer.
     */
    private ScanResultModel.Result mErrorResult;
    private ErrorResultPresenter mErrorPresenter;
    private String mCardId;
    /**
     * Degrees applied to the photo before cropping; zero or a negative value leaves it unrotated.
     */
    private int mImageRotate;
    //评价
    private View tvHappy, tvSad, ivXingxing;
    private TextView tvFeedback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The keys read here must match those written by newInstance, and the bundle must be
        // present.
        mImageScaled = 1.0f / bundle.getFloat("scale");
        mImageUrl = bundle.getString("file_path");
        mErrorInfo = bundle.getParcelable("param_parcelable");
        mErrorResult = (ScanResultModel.Result) bundle.getSerializable("result");
        mCardId = bundle.getString("card_id");
        mImageRotate = bundle.getInt("rotate");

        setPresenter(null);

        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_error, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void showReportSucess() {
    }

    @Override
    public void showReportFail(int id) {
        // id is a string resource id, such as the ones ErrorResultPresenter picks for a failure.
        ToastUtils.showShortToast(getContext(), id);
    }

    @Override
    public void setPresenter(ErrorResutlContract.Presenter presenter) {
        mErrorPresenter = new ErrorResultPresenter(this);
    }

    protected void initView(View view) {
        mErrorIdentityLL = view.findViewById(R.id.fragment_error_identify_ll);
        mErrorRightLL = view.findViewById(R.id.fragment_error_right_ll);
        mErrorAnalyseLL = view.findViewById(R.id.fragment_error_analysis_ll);
        mErrorIv = view.findViewById(R.id.fragment_error_iv);
        mErrorTv = view.findViewById(R.id.fragment_error_error_tv);
        mRightTv = view.findViewById(R.id.fragment_error_right_tv);
        mAnalysisTv = view.findViewById(R.id.fragment_error_analysis_tv);
        mReasonTv = view.findViewById(R.id.fragment_error_reason_tv);
        tvHappy = view.findViewById(R.id.tv_error_happy);
        // Both rating buttons route their clicks through BaseClickListener, which is given this
        // fragment as its OnClickListener.
        tvHappy.setOnClickListener(new BaseClickListener(getContext(), "5118129287030784", this));
        tvSad = view.findViewById(R.id.tv_error_sad);
        tvSad.setOnClickListener(new BaseClickListener(getContext(), "5118134027511808", this));
        ivXingxing = view.findViewById(R.id.iv_error_xingxing);
        tvFeedback = view.findViewById(R.id.tv_error_feedback);
    }

    /**
     * Rotation happens before the crop, so shape coordinates are taken in the rotated image's
     * space after multiplying by mImageScaled. Example: mImageScaled 2 and shape {10, 20, 110, 70}
     * crop x 20, y 40, width 200, height 100.
     */
    private Bitmap getCutBitmap(Bitmap bitmap) {
        if (mImageRotate > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(mImageRotate);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        bitmap = Bitmap.createBitmap(bitmap, (int) (mErrorResult.shape[0] * mImageScaled),
                (int) (mErrorResult.shape[1] * mImageScaled),
                (int) ((mErrorResult.shape[2] - mErrorResult.shape[0]) * mImageScaled),
                (int) ((mErrorResult.shape[3] - mErrorResult.shape[1]) * mImageScaled));
        // Crops shorter than 74dp are enlarged with their aspect ratio kept; if dip2px yields
        // 222px, a 100px-high crop is scaled by 2.22 to 444 by 222.
        if (bitmap.getHeight() < ScreenUtil.dip2px(getContext(), 74)) {
            float scale = ScreenUtil.dip2px(getContext(), 74) / (float) bitmap.getHeight();
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), false);
        }

        return bitmap;
    }

    protected void initData() {

        // decodeFile gives null when the path is not a readable local image, which sends the load
        // to Glide instead.
        Bitmap photo = BitmapFactory.decodeFile(mImageUrl);
        if (photo != null) {
            mErrorIv.setImageBitmap(getCutBitmap(photo));
        } else { // a past check from history: the photo is a URL
            // For the remote image the crop runs inside the Glide callback, once the bitmap has
            // arrived.
            Glide.with(this).asBitmap().load(mImageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    mErrorIv.setImageBitmap(getCutBitmap(resource));
                }
            });
        }

        // The recognized section is shown by default and hidden only when content and
        // contentSimple are both empty; content goes through formateContent, while contentSimple
        // is used as is.
        mErrorIdentityLL.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(mErrorResult.content)) {
            mErrorTv.setLatex(formateContent(mErrorResult.content));
        } else if (!TextUtils.isEmpty(mErrorResult.contentSimple)) {
            mErrorTv.setLatex(mErrorResult.contentSimple);
        } else {
            mErrorIdentityLL.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mErrorResult.correctAnswer)) {
            mErrorRightLL.setVisibility(View.VISIBLE);
            mRightTv.setLatex(formateContent(mErrorResult.correctAnswer));
        } else {
            mErrorRightLL.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mErrorInfo.getAnalysisContent())) {
            mErrorAnalyseLL.setVisibility(View.VISIBLE);
            mAnalysisTv.setText(mErrorInfo.getAnalysisContent());
            // With both a type and a reason, the string resource formats them as HTML with the
            // reason prefixed by a space; with only a type it is shown as plain text; with no type
            // the reason view keeps its layout text.
            if (!TextUtils.isEmpty(mErrorInfo.getQuestionType()) && !TextUtils.isEmpty(mErrorInfo.getReason())) {
                mReasonTv.setText(Html.fromHtml(getString(R.string.scan_result_explain_error_reason,
                        new Object[]{mErrorInfo.getQuestionType(), " " + mErrorInfo.getReason()})));
            } else if (!TextUtils.isEmpty(mErrorInfo.getQuestionType())) {
                mReasonTv.setText(mErrorInfo.getQuestionType());
            }
        } else {
            mErrorAnalyseLL.setVisibility(View.GONE);
        }

        // Applies a rating already recorded on the ErrorInfo; happy takes precedence when both
        // report true.
        if (mErrorInfo.isHappy()) {
            updateHappy();
        } else if (mErrorInfo.isSad()) {
            updateSad();
        }
    }

    /**
     * Packs the inputs under the keys onCreate reads; scaled must be nonzero because onCreate
     * inverts it.
     */
    public static ErrorFragment newInstance(float scaled, String imageUrl, ErrorInfo errorInfo, ScanResultModel.Result error, String cardId, int rotate) {
        Bundle bundle = new Bundle();
        bundle.putFloat("scale", scaled);
        bundle.putString("file_path", imageUrl);
        bundle.putParcelable("param_parcelable", errorInfo);
        bundle.putSerializable("result", error);
        bundle.putString("card_id", cardId);
        bundle.putInt("rotate", rotate);
        ErrorFragment fragment = new ErrorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    //latex格式化处理
    private String formateContent(String content) {
        // Turns plain markers into LaTeX. Only one marker rule runs: "#p#", or else "#P#", becomes
        // four backslashes (replaceAll halves the eight in the replacement), or else every "#" is
        // removed. Then × and ÷ become \times and \div, and frac gains a leading backslash, so
        // "frac{1}{2}×3" becomes "\frac{1}{2}\times3". Null input returns null.
        if (content == null) {
            return null;
        }
        if (content.contains("#p#")) {
            content = content.replaceAll("#p#", "\\\\\\\\\\\\\\\\");
        } else if (content.contains("#P#")) {
            content = content.replaceAll("#P#", "\\\\\\\\\\\\\\\\");
        } else if (content.contains("#")) {
            content = content.replace("#", "");
        }

        if (content.contains("×")) {
            content = content.replaceAll("×", "\\\\times");
        }

        if (content.contains("÷")) {
            content = content.replaceAll("÷", "\\\\div");
        }

        if (content.contains("frac")) {
            content = content.replace("frac", "\\frac");
        }
        return content;
    }

    @Override
    public String onClick(View view) throws Exception {
        switch (view.getId()) {
            case R.id.tv_error_happy:
                updateHappy();
                break;
            // Sad expands the parent sheet, which requires the parent to be a
            // ScanResultDialogFragment, and opens the feedback dialog for this error id; the sad
            // look is applied later by updateFeedback, not here.
            case R.id.tv_error_sad:
                ((ScanResultDialogFragment) getParentFragment()).getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                HashMap<String, Object> params = new HashMap<>();
                params.put("errorId", mErrorInfo.getId());
                params.put("cardId", mCardId);
                ActivityJumper.getFeedBackDialog(getContext(), 2, mErrorInfo.getId()).show(getChildFragmentManager(), "feedback");
                break;
        }
        return null;
    }

    /**
     * Locks in the happy rating: the sad option disappears, happy stays selected but can no longer
     * be tapped, and feedback code 2 is stored on the ErrorInfo.
     */
    private void updateHappy() {
        tvSad.setVisibility(View.GONE);
        ivXingxing.setVisibility(View.VISIBLE);
        tvHappy.setSelected(true);
        tvHappy.setClickable(false);
        tvFeedback.setVisibility(View.VISIBLE);
        tvFeedback.setText(getString(R.string.error_happy_feedback));
        mErrorInfo.setFeedback(2);
    }

    /**
     * Acts only on FEEDBACK_SUCCESS events whose id matches this error; the id is compared as
     * text, so an Integer 42 in the map matches "42".
     */
    @Subscribe
    public void updateFeedback(BusEvent<HashMap<String, Object>> event) {
        if (event.eventType == BusEvent.EventType.FEEDBACK_SUCCESS) {
            HashMap<String, Object> map = event.getData();
            if (mErrorInfo == null) {
                return;
            }
            if (map.containsKey("id") && TextUtils.equals(mErrorInfo.getId(), String.valueOf(map.get("id")))) {
                updateSad();
            }

        }
    }

    /**
     * Mirror of updateHappy for the sad rating, storing feedback code 1.
     */
    private void updateSad() {
        tvHappy.setVisibility(View.GONE);
        ivXingxing.setVisibility(View.VISIBLE);
        tvFeedback.setVisibility(View.VISIBLE);
        tvFeedback.setText(getString(R.string.error_sad_feedback));
        tvSad.setSelected(true);
        tvSad.setClickable(false);
        mErrorInfo.setFeedback(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so EventBus stops delivering to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
