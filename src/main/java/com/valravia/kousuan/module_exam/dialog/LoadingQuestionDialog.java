/*
 * Shows a full-screen loading dialog that the user cannot cancel, with the dots of loadStr
 * animated every 300 ms. It closes only when two flags are both set: autoDismiss, set by a LOADED
 * message after one second, and completeDismiss, set by the caller through setDismiss. Whichever
 * of the two comes second triggers the dismissal. The close button finishes the whole activity
 * instead.
 */
package com.valravia.kousuan.module_exam.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.kousuan.module_common.ui.dialog.BaseDialogFragment;
import com.valravia.kousuan.module_exam.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class LoadingQuestionDialog extends BaseDialogFragment {
    private final static int LOADING = 1;
    private final static int LOADED = 2;

    private TextView tvLoading;
    private View tvNotice;
    /**
     * The text ends in three dots, which the animation drops and adds back one at a time.
     */
    private String loadStr = "正在出题中...";
    private Handler handler;
    private boolean showNotice = false;
    /**
     * Set once the one-second minimum has passed.
     */
    private boolean autoDismiss = false;
    /**
     * Set by the caller when loading is done. dismissAllowingStateLoss does nothing until it is
     * true.
     */
    private boolean completeDismiss = false;


    public static LoadingQuestionDialog newInstance(boolean showNotice) {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("showNotice", showNotice);
        LoadingQuestionDialog mFragment = new LoadingQuestionDialog();
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
        // The arguments are expected to be present, as set by newInstance.
        showNotice = getArguments().getBoolean("showNotice");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading_question, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvLoading = view.findViewById(R.id.tv_question_loading);
        tvNotice = view.findViewById(R.id.tv_dialog_notice);
        int visibility = showNotice ? View.VISIBLE : View.GONE;
        tvNotice.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(tvNotice, visibility);
        initData();
        //不支持点击背景 关闭弹窗
        setCancelable(false);
        view.findViewById(R.id.iv_loading_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (getActivity() != null) {
                    // Pending messages and the dismiss listener are cleared, so finishing the
                    // activity triggers neither a late animation tick nor dismiss handling.
                    completeDismiss = true;
                    setOnDismissListener(null);
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    getActivity().finish();
                }
            }
        });
    }

    protected void initData() {
        // Created in onViewCreated, so messages run on that thread's looper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == LOADING) {
                    // With the 8-character loadStr, a 5-character text becomes 6, 7, then 8, and
                    // at 8 it is cut back to 5. The cycle assumes the text is a prefix of loadStr.
                    int length = tvLoading.getText().length();
                    if (length == loadStr.length()) {
                        tvLoading.setText(loadStr.substring(0, loadStr.length() - 3));
                    } else {
                        tvLoading.setText(loadStr.substring(0, length + 1));
                    }
                    handler.sendEmptyMessageDelayed(LOADING, 300);
                } else if (msg.what == LOADED) {
                    autoDismiss = true;
                    // Only a visible dialog is dismissed here, and the override still waits for
                    // completeDismiss.
                    if (isVisible()) {
                        dismissAllowingStateLoss();
                    }
                }
            }
        };
        // LOADED is queued for one second from now, while the first dot tick runs at once.
        handler.sendEmptyMessageDelayed(LOADED, 1000);
        handler.sendEmptyMessage(LOADING);
    }


    /**
     * If the minimum time has already passed this dismisses at once; otherwise the later LOADED
     * message does it.
     */
    public void setDismiss(boolean completeDismiss) {
        this.completeDismiss = completeDismiss;
        if (autoDismiss) {
            dismissAllowingStateLoss();
        }
    }


    @Override
    public void dismissAllowingStateLoss() {
        // Every dismissal path, including the handler's, is ignored until completeDismiss is true.
        if (!completeDismiss) {
            return;
        }
        if (handler != null) {
            // The handler is nulled so no more ticks run and a repeated call skips this block.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The show statistic is sent only for the variant without the notice.
        if (completeDismiss && !showNotice) {
            StatisticsManager.onShow(getActivity(), "5118871228147712");
        }
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Stops the 300 ms loop so it does not keep updating tvLoading after the view is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }
}
