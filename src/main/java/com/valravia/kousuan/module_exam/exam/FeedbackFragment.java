/*
 * Shows a two-choice feedback prompt whose title, labels, follow-up text and share button all
 * depend on the integer source passed to newInstance. onCreate reads the arguments, seeds
 * eventParams and registers on the EventBus, and onViewCreated then binds the views and applies
 * the title and any preselected state. A happy tap updates the UI at once and posts
 * FEEDBACK_SUCCESS_HAPPY. A sad tap only opens FeedbackDialogFragment; the sad UI is applied
 * later, when a FEEDBACK_SUCCESS event carrying the same id arrives through updateFeedback.
 * onDestroy undoes the bus registration.
 */
package com.valravia.kousuan.module_exam.exam;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.fragment.BaseFragment;
import com.valravia.kousuan.module_common.event.BusEvent;
import com.valravia.kousuan.module_common.manager.WXSDKManager;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.dialog.FeedbackDialogFragment;
import com.valravia.kousuan.services.track.impl.TrackManger;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FeedbackFragment extends KSBaseFragment implements OnClickListener {

    private TextView tvTitle;
    private TextView tvHappy;
    private TextView tvSad;
    private TextView tvFeedback;
    private TextView tvShareFriend;

    /**
     * Selects the variant of the prompt; this class compares it against 2, 3, 4, 5, 6 and 7, and
     * any other value keeps the layout's default texts.
     */
    private int source;
    private String errorID;
    private HashMap<String, Object> eventParams;
    /**
     * Blocks a second happy or sad choice. It is never cleared after a happy tap, and it is
     * cleared when the sad dialog is dismissed.
     */
    private boolean isButtonClicked = false;
    private int state;//反馈按钮状态

    private long scanTime;
    private int questionCount;

    /**
     * state 1 opens with the sad answer already shown and state 2 with the happy one; any other
     * value shows both buttons.
     */
    public static FeedbackFragment newInstance(int source, String id, int state) {
        Bundle arguments = new Bundle();
        arguments.putInt("source", source);
        arguments.putInt("state", state);
        arguments.putString("id", id);
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            source = getArguments().getInt("source");
            state = getArguments().getInt("state");
            errorID = getArguments().getString("id");
            // newInstance never stores these two keys, and Bundle getters return 0 for absent
            // keys, so both stay 0 unless the caller adds them to the arguments.
            scanTime = getArguments().getLong("photo_time");
            questionCount = getArguments().getInt("scan_result_count");
        }
        // The same map instance is posted with every happy event, so its later put of state 2 also
        // changes the map that subscribers already hold.
        eventParams = new HashMap<>(8);
        // Registering here, before the view exists, means updateFeedback can run only after the
        // views are bound, as long as no matching event is posted before onViewCreated.
        EventBus.getDefault().register(this);
        eventParams.put("source", source);
        eventParams.put("state", state);
        eventParams.put("id", errorID);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_feedback;
    }

    @Override
    protected void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_exam_feedback_title);
        tvHappy = view.findViewById(R.id.tv_error_happy);
        tvSad = view.findViewById(R.id.tv_error_sad);
        tvFeedback = view.findViewById(R.id.tv_error_feedback);
        tvShareFriend = view.findViewById(R.id.tv_error_feedback_share_iv);
        // The happy and sad listeners receive the fixed ids from getEventHappyId and
        // getEventSadId, and the share listener is built without one.
        tvHappy.setOnClickListener(new BaseClickListener(getActivity(), getEventHappyId(), this));
        tvSad.setOnClickListener(new BaseClickListener(getActivity(), getEventSadId(), this));
        tvShareFriend.setOnClickListener(new BaseClickListener(getActivity(), this));

        // source holds a single value, so at most one of these relabelings applies.
        if (isGame()) {
            tvHappy.setText("好玩");
            tvSad.setText("不好玩");
        }
        if (isCheckBack()) {
            tvHappy.setText("好用");
            tvSad.setText("不好用");
        }
    }

    @Override
    protected void initData() {
        // The checks run in order and a later match overwrites the title. For example, source 6
        // skips the first three and gets the scan title, centred at 18sp.
        if (source == 4) {
            tvTitle.setText("觉得这一关好玩吗？");
        }
        if (source == 5 || source == 7) {
            tvTitle.setText(R.string.exercise_result_inquiry);
        }
        if (source == 3) {
            tvTitle.setText(R.string.exercise_result_inquiry);
        }
        if (isCheckBack()) {  //扫一扫反馈
            tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            tvTitle.setTextSize(18);
            tvTitle.setText(R.string.scan_result_feedback_title);
        }
        // Restores a choice made earlier, so reopening the screen does not offer the buttons
        // again.
        if (state == 1) {
            updateSad();
        } else if (state == 2) {
            updateHappy();
        }
    }

    @Override
    public String onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_error_happy && !isButtonClicked) {
            isButtonClicked = true;
            updateHappy();
            trackHappyEvent();
            eventParams.put("state", 2);
            EventBus.getDefault().post(new BusEvent<>(BusEvent.EventType.FEEDBACK_SUCCESS_HAPPY, eventParams));
        } else if (id == R.id.tv_error_sad && !isButtonClicked) {
            isButtonClicked = true;
            FeedbackDialogFragment fragment = FeedbackDialogFragment.newInstance(source, errorID);
            FragmentManager manager = getChildFragmentManager();
            fragment.show(manager, "feedback");
            VdsAgent.showDialogFragment(fragment, manager, "feedback");
            fragment.setOnDismissListener(() -> isButtonClicked = false);
            trackUnHappyEvent();
        } else if (id == R.id.tv_error_feedback_share_iv) { //分享微信好友
            if (isCheckBack()) {
                WXSDKManager.getInstance().shareMP(2, scanTime, questionCount);
            } else if (isErrorDetail()) {
                WXSDKManager.getInstance().shareMP(3);
            }
        }
        return null;
    }

    private void trackUnHappyEvent() {
        if (isCheckBack()) {
            TrackManger.getInstance().trackEvent("tt0029");
        }
    }

    private void trackHappyEvent() {
        if (isCheckBack()) {
            TrackManger.getInstance().trackEvent("tt0028");
        }
    }

    /**
     * Hides the sad option and locks the happy one as selected. Later checks overwrite the default
     * thanks text, and source 6 or 2 also reveals the share button.
     */
    private void updateHappy() {
        tvSad.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvSad, View.GONE);
        tvHappy.setSelected(true);
        tvHappy.setClickable(false);
        tvFeedback.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvFeedback, View.VISIBLE);
        tvFeedback.setText(getString(R.string.error_happy_feedback));
        if (isGame()) {
            tvFeedback.setText("感谢你的认可，我们会持续努力");
        }
        if (isCheckBack()) {
            tvFeedback.setText("感谢您的认可，我们会持续努力");
            tvTitle.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvTitle, View.GONE);
            tvShareFriend.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvShareFriend, View.VISIBLE);
        }
        if (source == 2) {
            tvShareFriend.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvShareFriend, View.VISIBLE);
        }
    }

    /**
     * The happy button is hidden, so the layout is requested again to redraw the row with only the
     * sad option.
     */
    private void updateSad() {
        tvHappy.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvHappy, View.GONE);
        tvFeedback.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvFeedback, View.VISIBLE);
        tvFeedback.setText(getString(R.string.error_sad_feedback));
        if (isGame()) {
            tvFeedback.setText("已反馈，我们会优先查看你的建议和问题");
        }
        if (isCheckBack()) {
            tvTitle.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvTitle, View.GONE);
        }
        tvSad.setSelected(true);
        tvSad.setClickable(false);
        if (getView() != null) {
            getView().requestLayout();
        }

    }

    private boolean isGame() {
        return source == 4;
    }

    private boolean isExam() {
        return source == 3;
    }

    /**
     * source 6 is the only value for which the title is hidden after a choice and scanTime and
     * questionCount are shared.
     */
    private boolean isCheckBack() {
        return source == 6;
    }

    private boolean isErrorDetail() {
        return source == 2;
    }

    @Override
    public boolean onBackPress() {
        if (getParentFragment() != null && getParentFragment() instanceof BaseFragment) {
            return ((BaseFragment) getParentFragment()).onBackPress();
        }
        return false;
    }

    @Subscribe
    public void updateFeedback(BusEvent<HashMap<String, Object>> event) {
        if (event.eventType == BusEvent.EventType.FEEDBACK_SUCCESS) {
            HashMap<String, Object> data = event.getData();
            if (data.containsKey("id")) {
                if (TextUtils.equals(errorID, data.get("id").toString())) {
                    updateSad();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private String getEventHappyId() {
        return "5118129287030784";
    }

    private String getEventSadId() {
        return "5118134027511808";
    }
}
