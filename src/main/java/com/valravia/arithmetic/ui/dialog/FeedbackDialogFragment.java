/*
 * Bottom-sheet feedback dialog whose four option labels come from one row of a fixed table chosen
 * by the page type. Three check boxes and a toggled fourth option, which reveals a text box, feed
 * isSubmitAble, and that decides whether submit is clickable and selected. Submitting logs a
 * statistics click and joins the chosen labels. It adds the type and any comment to the caller's
 * params map and sends both through NetworkApi. On success an EventBus FEEDBACK_SUCCESS event
 * carries that map, and the dialog closes as soon as the request is made.
 */
package com.valravia.arithmetic.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.constraint.Group;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.api.NetworkApi;
import com.valravia.arithmetic.event.BusEvent;
import com.valravia.arithmetic.ui.dialog.base.BaseDialogFragment;
import com.valravia.arithmetic.utils.InputUtils;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class FeedbackDialogFragment extends BaseDialogFragment implements OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Page types; each value minus one indexes a row of content and is sent as feedback_from, e.g.
     * ERROR_TYPE 2 picks row 1 and sends "1".
     */
    public static final int CHECK_TYPE = 1;
    public static final int ERROR_TYPE = 2;
    public static final int EXERCISE_TYPE = 3;

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    public @interface PageType {
    }

    private EditText etFeedback;
    private Group groupEt;
    private TextView tvCount;
    private TextView tvSubmit;
    private String[][] content = null;
    private CheckBox cbFeedback1, cbFeedback2, cbFeedback3;
    /**
     * The fourth option is a TextView whose selected state is its on/off flag; clicks on it also
     * show or hide the text box and keyboard.
     */
    private TextView cbFeedback4;
    /**
     * Overwritten from the "type" argument in onCreate; this default only holds before that.
     */
    private int currentType = CHECK_TYPE;
    /**
     * The four labels for currentType, in the order of options 1 to 4.
     */
    private String[] currentContent;
    private TextView mTitleTv;     //title文字


    /**
     * type must be 1 to 3. params is kept in the arguments and later receives "type" and, when
     * given, "comment" before being sent.
     */
    public static FeedbackDialogFragment newInstance(int type,HashMap<String,Object> params) {

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("params",params);
        FeedbackDialogFragment fragment = new FeedbackDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MyDialogStyle);
        // A type outside 1..3 makes the row index below go out of bounds, and a missing argument
        // reads as 0 and fails the same way.
        currentType = getArguments().getInt("type");
        content = new String[][]{
                {"题目判错了", "该判的题目没有判", "界面显示有问题", "其他问题或建议"},
                {"识别结果不对", "参考答案不对", "错题解析没有帮助", "其他问题或建议"},
                {"手写识别不准", "题目有问题", "缺少知识点","其他问题或建议"}
        };

        currentContent = content[currentType - 1];
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Bottom gravity, full width and wrap-content height make the dialog sit like a bottom
        // sheet.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setWindowAnimations(R.style.popwindow_anim_style);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_feedback, container, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cbFeedback1 = view.findViewById(R.id.cb_feedback_1);
        cbFeedback2 = view.findViewById(R.id.cb_feedback_2);
        cbFeedback3 = view.findViewById(R.id.cb_feedback_3);
        cbFeedback4 = view.findViewById(R.id.cb_feedback_4);
        mTitleTv = view.findViewById(R.id.tv_feedback_title);

        cbFeedback1.setText(currentContent[0]);
        cbFeedback2.setText(currentContent[1]);
        cbFeedback3.setText(currentContent[2]);
        cbFeedback4.setText(currentContent[3]);
        cbFeedback3.setOnCheckedChangeListener(this);
        cbFeedback1.setOnCheckedChangeListener(this);
        cbFeedback2.setOnCheckedChangeListener(this);
        cbFeedback4.setOnClickListener(new BaseClickListener(getActivity(), this));

        etFeedback = view.findViewById(R.id.et_feedback);
        tvCount = view.findViewById(R.id.tv_feedback_et_count);
        groupEt = view.findViewById(R.id.group_feedback_et);

        view.findViewById(R.id.iv_feedback_close).setOnClickListener(new BaseClickListener(getActivity(), this));//点击x 关闭
        tvSubmit = view.findViewById(R.id.tv_feedback_submit);
        tvSubmit.setOnClickListener(new BaseClickListener(getActivity(), this));

        initEvent();

        // Only CHECK_TYPE uses the scan-result title; ERROR_TYPE and EXERCISE_TYPE share the
        // exercise title.
        int titleRes = currentType == CHECK_TYPE ? R.string.scan_result_feed_back_title : R.string.exercise_result_feed_back_title;
        mTitleTv.setText(titleRes);

        // Run once all views are bound, so submit starts disabled while nothing is chosen.
        updateSubmitBtn();
    }

    private void initEvent() {
        etFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 140, e.g. "12/140", and rechecks submit because
                // the text only counts while the fourth option is on.
                tvCount.setText(String.format(Locale.CHINA, "%d/140", s.length()));
                updateSubmitBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public String onClick(View v) throws Exception {
        switch (v.getId()) {
            case R.id.cb_feedback_4:
                // Turning the option on shows the text group and keyboard; turning it off hides
                // both, but the typed text stays in the field.
                v.setSelected(!v.isSelected());
                updateSubmitBtn();
                groupEt.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
                if (!v.isSelected()) {
                    InputUtils.hideInput(getActivity(), v);
                } else {
                    InputUtils.showInput(getActivity(), v);
                }
                break;
            case R.id.iv_feedback_close:
                InputUtils.hideInput(getActivity(), v);
                dismiss();
                break;
            case R.id.tv_feedback_submit:
                // The keyboard is hidden before dismiss so it does not stay up after the dialog
                // closes.
                InputUtils.hideInput(getActivity(), v);
                //提交事件
                HashMap<String, String> hashMap = new HashMap<>();
                // feedback_from is zero-based, e.g. CHECK_TYPE sends "0".
                hashMap.put("feedback_from", String.valueOf(currentType - 1));
                StatisticsManager.onClick(this, "5118138403940352", hashMap);
                //提交反馈
                submitFeedback();
                dismiss();
                break;
        }
        return null;
    }

    private void submitFeedback() {
        // This is the caller's own map from newInstance, changed in place, so the same object is
        // later posted in the success event.
        HashMap<String,Object> params = (HashMap<String, Object>) getArguments().getSerializable("params");
        params.put("type",currentType);

        StringBuilder sb = new StringBuilder();
        // Example: options 1 and 2 give "label1;label2;", while options 1 and 3 give
        // "label1;label3", because only the first two add ";".
        if (cbFeedback1.isChecked()) {
            sb.append(currentContent[0]).append(";");
        }
        if (cbFeedback2.isChecked()) {
            sb.append(currentContent[1]).append(";");
        }
        if (cbFeedback3.isChecked()) {
            sb.append(currentContent[2]);
        }
        // The fourth option adds no label; its text goes in as "comment" only when the option is
        // on and the text is non-empty.
        if (cbFeedback4.isSelected()) {
            if(!TextUtils.isEmpty(etFeedback.getText())){
                params.put("comment",etFeedback.getText().toString());
            }
        }

        NetworkApi.getInstance().feedback(currentType, sb.toString(),params, new NetworkManager.NetworkListener<LinkedTreeMap>() {
            @Override
            public void onSuccess(LinkedTreeMap model) throws Exception {
                EventBus.getDefault().post(new BusEvent<HashMap<String,Object>>(BusEvent.EventType.FEEDBACK_SUCCESS,params));
            }

            @Override
            public void onFailure(NetworkException exception) {

            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateSubmitBtn();
    }

    private void updateSubmitBtn() {
        tvSubmit.setClickable(isSubmitAble());
        tvSubmit.setSelected(isSubmitAble());
    }

    private boolean isSubmitAble() {
        // && binds tighter than ||, so any one check box is enough alone, but option 4 counts only
        // with text. For example, option 4 on with empty text and no boxes checked gives false.
        return cbFeedback1.isChecked() ||
                cbFeedback2.isChecked() ||
                cbFeedback3.isChecked() ||
                cbFeedback4.isSelected() && !TextUtils.isEmpty(etFeedback.getText().toString());
    }
}
