/*
 * Shows a bottom-sheet feedback form whose options depend on a source type from the arguments:
 * type n picks row n-1 of a fixed reason table. Reasons sit in a two-column grid and toggle in and
 * out of selectContent. The last reason shows or hides a free-text box instead. Types 4, 5 and 7
 * skip the grid and show only the text box. Every change recomputes whether Submit is enabled: it
 * needs a selected reason or visible, non-empty text. Submit logs statistics, sends the reasons,
 * the comment and the id to NetworkApi.feedback, and on success posts a FEEDBACK_SUCCESS event and
 * closes.
 */
package com.valravia.kousuan.module_exam.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.utils.InputUtils;
import com.valravia.kousuan.module_common.event.BusEvent;
import com.valravia.kousuan.module_common.service.ExamInfoManger;
import com.valravia.kousuan.module_common.ui.dialog.BaseDialogFragment;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.adapter.FeedbackAdapter;
import com.valravia.kousuan.module_exam.api.NetworkApi;
import com.valravia.kousuan.services.track.impl.TrackManger;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class FeedbackDialogFragment extends BaseDialogFragment implements OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView mTitleTv;
    private EditText etFeedback;
    private RecyclerView rvFeedback;
    private TextView tvCount;
    private Group groupEt;
    private TextView tvSubmit;

    //当前选中的原因
    private HashSet<String> selectContent;
    /**
     * One row per source type, seven rows in all, read as content[type - 1]. Each row ends with
     * the "other" entry that opens the text box.
     */
    private String[][] content = null;
    private String[] currentContent;
    /**
     * Besides the values listed, type 3 resends the current exam message after submit, and type 7
     * shows only the text box.
     */
    private int currentType = 1;//1 检查结果，2 错题详情，4 闯关结果，5 知识运用结果，6 批改返回询问
    private String id;

    /**
     * The type is stored as "source" and the id is sent back unchanged in the request.
     */
    public static FeedbackDialogFragment newInstance(int type, String id) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("source", type);
        mBundle.putString("id", id);
        FeedbackDialogFragment mFragment = new FeedbackDialogFragment();
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MyDialogStyle);
        // The type must be between 1 and 7: content has seven rows, so any other value makes the
        // indexing below throw.
        currentType = getArguments().getInt("source");
        content = new String[][]{
                {"题目判错了", "该判的题目没有判", "界面显示有问题", "其他问题或建议"},
                {"识别结果不对", "参考答案不对", "错题解析没有帮助", "其他问题或建议"},
                {"手写识别不准", "题目有问题", "缺少知识点", "其他问题或建议"},
                {"其他问题或建议"},
                {"其他问题或建议"},
                {"题目判错了", "该判的题目没有判", "界面显示有问题", "其他问题或建议"},
                {"其他问题或建议"}};
        // For example, type 2 reads row 1, whose four reasons begin with the recognition-result
        // one; type 4 reads row 3, which holds only the "other" entry.
        currentContent = content[currentType - 1];
        // A set keeps a reason from being added twice when toggled, but its iteration order, and
        // so the joined problemOption text, is not fixed.
        selectContent = new HashSet<>();
        id = getArguments().getString("id");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        // Bottom-anchored, full width, content height, with the popup animation style.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.popwindow_anim_style);
        return mDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_feedback, container, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleTv = view.findViewById(R.id.tv_feedback_title);
        etFeedback = view.findViewById(R.id.et_feedback);
        tvCount = view.findViewById(R.id.tv_feedback_et_count);
        groupEt = view.findViewById(R.id.group_feedback_et);
        rvFeedback = view.findViewById(R.id.rv_exam_feedback);
        // Two reason chips per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        rvFeedback.setLayoutManager(gridLayoutManager);
        FeedbackAdapter adapter = new FeedbackAdapter(currentContent);
        rvFeedback.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The chip's selected flag is the only record of its on/off state. It is flipped
                // first, so the branches below read the new state.
                view.setSelected(!view.isSelected());
                // The last position is the "other" entry. With type 1 (four reasons), tapping
                // position 3 toggles the text box and never adds to selectContent. In one-entry
                // rows, position 0 is that last entry.
                if (position == currentContent.length - 1) {
                    //其他建议
                    updateEditText(view.isSelected());
                } else {
                    if (view.isSelected()) {
                        selectContent.add(currentContent[position]);
                    } else {
                        selectContent.remove(currentContent[position]);
                    }
                }
                updateSubmitBtn();
            }
        });
        View closeView = view.findViewById(R.id.iv_feedback_close);
        closeView.setOnClickListener(new BaseClickListener(getActivity(), this));
        tvSubmit = view.findViewById(R.id.tv_feedback_submit);
        tvSubmit.setOnClickListener(new BaseClickListener(getActivity(), this));
        initEvent();
        // The title defaults to the exercise one, with type 1 using the scan title. The later
        // checks overwrite it, so type 4 gets the game title and types 5 and 7 the knowledge
        // title.
        int titleRes = R.string.exercise_result_feed_back_title;
        if (currentType == 1) {
            titleRes = R.string.scan_result_feed_back_title;
        }
        // Game feedback hides the grid and keeps the text box open, so only a typed comment can
        // enable Submit.
        if (isGame()) {
            groupEt.setVisibility(View.VISIBLE);
            int visibility = View.GONE;
            rvFeedback.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(rvFeedback, visibility);
            titleRes = R.string.game_result_feed_back_title;
            etFeedback.setHint("请写下你的建议和吐槽～");
        }
        if (currentType == 5 || currentType == 7) {
            groupEt.setVisibility(View.VISIBLE);
            int visibility = View.GONE;
            rvFeedback.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(rvFeedback, visibility);
            titleRes = R.string.exam_knowledge_feed_back_title;
            etFeedback.setHint("请写下您的建议和吐槽～");
        }
        mTitleTv.setText(titleRes);
        // Nothing is selected or typed yet, so Submit starts disabled.
        updateSubmitBtn();
        // Prepared here so showLoading in submitFeedback has a dialog to show.
        initProgressDialog();
    }

    private void updateEditText(boolean isShowEditText) {
        // Hiding the box also drops its text from hasComment, so hidden text neither enables
        // Submit nor gets sent.
        groupEt.setVisibility(isShowEditText ? View.VISIBLE : View.GONE);
        if (isShowEditText) {
            InputUtils.showInput(getActivity(), etFeedback);
        } else {
            InputUtils.hideInput(getActivity(), etFeedback);
        }

    }

    private void initEvent() {
        etFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over 140, e.g. "12/140", and every
                // keystroke re-checks Submit.
                tvCount.setText(String.format(Locale.CHINA, "%d/140", s.length()));
                updateSubmitBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public String onClick(View v) throws Exception {
        int id = v.getId();
        if (id == R.id.iv_feedback_close) {
            InputUtils.hideInput(getActivity(), v);
            dismiss();
        } else if (id == R.id.tv_feedback_submit) {
            InputUtils.hideInput(getActivity(), v);
            submitFeedback();
            // This runs right after the request is started, not after it succeeds.
            if (currentType == 3) {//提交反馈后重新发送当前消息
                ExamInfoManger.getInstance().sendCurrentMessage();
            }
        }
        return null;
    }

    private void submitFeedback() {
        HashMap<String, String> onClickMaps = new HashMap<>();
        // The statistics event sends the type as a zero-based number (type 1 becomes "0"), while
        // the tracking event below sends the page name.
        onClickMaps.put("feedback_from", String.valueOf(currentType - 1));
        StatisticsManager.onClick(FeedbackDialogFragment.this, "5118138403940352", onClickMaps);
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("feedback_from", getPageName());
        TrackManger.getInstance().trackEvent("tt0018", properties);

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", currentType);

        // Selected reasons are joined with ";" and the trailing separator is removed: {"A","B"}
        // gives "A;B;" and then "A;B". An empty set stays an empty builder.
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : selectContent) {
            stringBuilder.append(s).append(";");
        }

        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        // The comment is sent only when the box is visible and holds text.
        if (hasComment()) {
            params.put("comment", etFeedback.getText().toString());
        }
        // Both "type" and "source" carry currentType. problemOption is put as the StringBuilder
        // itself.
        params.put("source", currentType);
        params.put("problemOption", stringBuilder);
        params.put("id", id);
        showLoading();
        NetworkApi.getInstance().feedback(params, new NetworkManager.NetworkListener<LinkedTreeMap>() {
            @Override
            public void onSuccess(LinkedTreeMap map) throws Exception {
                // Subscribers get the same params map that was sent, including type and id.
                EventBus.getDefault().post(new BusEvent<>(BusEvent.EventType.FEEDBACK_SUCCESS, params));
                hideLoading();
                dismiss();
            }

            @Override
            public void onFailure(NetworkException e) {
                // On failure the dialog stays open with its input, so the user can submit again.
                hideLoading();
                showToast(e.getMessage());
            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reports the change to VdsAgent, then recomputes the Submit state like every other input.
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        updateSubmitBtn();
    }

    private void updateSubmitBtn() {
        // Clickable and selected always follow the same rule, so the button's look matches whether
        // it responds.
        tvSubmit.setClickable(isSubmitAble());
        tvSubmit.setSelected(isSubmitAble());
    }

    private boolean isSubmitAble() {
        // One reason chip or a visible, non-empty comment is enough.
        return selectContent.size() > 0 || hasComment();
    }

    private boolean hasComment() {
        // The box counts only while visible, which ties the comment to the "other" toggle or to
        // the text-only types.
        return groupEt.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etFeedback.getText().toString());
    }

    private boolean isGame() {
        return currentType == 4;
    }

    /**
     * Types 4, 1, 2, 5 and 6 map to their own page names. Any other type, such as 3 or 7, falls
     * back to the oral-arithmetic practice result page.
     */
    private String getPageName() {
        if (isGame()) {
            return "闯关结果页";
        } else {
            if (currentType == 1) {
                return "检查结果页";
            } else if (currentType == 2) {
                return "错题详情页";
            } else if (currentType == 5) {
                return "知识运用结果页";
            } else if (currentType == 6) {
                return "批改返回询问弹窗";
            } else {
                return "口算练习结果页";
            }
        }
    }
}
