/*
 * A fragment that downloads a PDF of practice questions for one knowledge item and displays it,
 * then lets the user print it or share it. initView reads the "event" and "count" arguments and
 * builds the file name. It shows a loading dialog and makes sure the X5 environment is ready
 * before requesting the PDF into the external cache directory. Each click handler rebuilds the
 * same cache path to share or print that file, and logs the chosen channel. onDestroy stops the
 * viewer and cancels the download.
 */
package com.valravia.arithmetic.ui.fragment.exam;

import android.view.View;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.fragment.BaseFragment;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.share.ShareManager;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.api.PrintPdfApi;
import com.valravia.arithmetic.model.ExamType;
import com.valravia.arithmetic.ui.dialog.LoadingQuestionDialog;
import com.valravia.arithmetic.ui.views.SuperFileView;
import com.valravia.arithmetic.utils.DateUtils;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class PrintPreviewFragment extends BaseFragment implements View.OnClickListener {

    private SuperFileView ivPrint;
    private ExamType.KnowledgeListBean event;

    /**
     * The two %s slots are filled in initView with the knowledge name and the formatted current
     * date. requestPdf and onClick reuse the result, so they all point at the same cache file.
     */
    private String fileName = "口算练习题-%s-%s.pdf";

    private View llDing;
    private View llQQ;

    @Override
    protected void initView(View view) {
        event = getArguments().getParcelable("event");
        int count = getArguments().getInt("count");
        fileName = String.format(fileName, event.getKnowledgeName(), DateUtils.format(new Date()));
        ivPrint = view.findViewById(R.id.wv_print_preview);
        loadPdf(count);
        view.findViewById(R.id.ll_share_printer).setOnClickListener(this);
        view.findViewById(R.id.ll_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.ll_share_email).setVisibility(View.GONE);

        llDing = view.findViewById(R.id.ll_share_dd);
        llDing.setOnClickListener(this);
        llQQ = view.findViewById(R.id.ll_share_qq);
        llQQ.setOnClickListener(this);
    }

    private void loadPdf(int count) {
        LoadingQuestionDialog loadingQuestionDialog = LoadingQuestionDialog.newInstance(false);
        loadingQuestionDialog.show(getChildFragmentManager(), "LOADING");
        // When X5 cannot load yet, the request waits until the environment's view init finishes.
        // The boolean it receives is not checked, so the request is made either way.
        if (!QbSdk.canLoadX5(getActivity())) {
            QbSdk.initX5Environment(getActivity(), new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {

                }

                @Override
                public void onViewInitFinished(boolean b) {
                    // The callback can arrive after the fragment has detached, and requestPdf
                    // needs the activity for the cache directory.
                    if (getActivity() == null) {
                        return;
                    }
                    requestPdf(count, loadingQuestionDialog);
                }
            });
        } else {
            requestPdf(count, loadingQuestionDialog);
        }
    }

    private void requestPdf(int count, LoadingQuestionDialog loadingQuestionDialog) {
        File file = new File(getActivity().getExternalCacheDir(), fileName);
        PrintPdfApi.getInstance().getQuestionPDF(event, count, file, new NetworkManager.NetworkProgressListener<File>() {
            @Override
            public void onSuccess(File data) throws Exception {
                // The result is applied only while the fragment is resumed, to avoid touching the
                // dialog and view after the fragment has paused.
                if (loadingQuestionDialog != null && isResumed()) {
                    loadingQuestionDialog.setDismiss(true);
                    ivPrint.displayFile(data);
                }
            }

            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onFailure(NetworkException exception) {
                if (loadingQuestionDialog != null && isResumed()) {
                    loadingQuestionDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_print_preview;
    }

    @Override
    public void onDestroy() {
        // Stops the file viewer and cancels any download still in progress.
        ivPrint.onStopDisplay();
        PrintPdfApi.getInstance().cancel();
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // Each of these two share entries is shown only when ShareManager reports that client as
        // available.
        llDing.setVisibility(ShareManager.getInstance().isDingdingAvailable() ? View.VISIBLE : View.GONE);
        llQQ.setVisibility(ShareManager.getInstance().isQQClientAvailable() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        File file = new File(getActivity().getExternalCacheDir(), fileName);
        // Channel codes are "0" for the default WeChat case, "1" for QQ, "2" for the dd entry, "3"
        // for the printer and "4" for email. The email entry is hidden in initView, so it cannot
        // be clicked.
        String channelType = "0";
        switch (v.getId()) {
            case R.id.ll_share_wechat:
                // Only WeChat is checked here. The QQ and dd entries are hidden in initData when
                // their clients are unavailable.
                if (ShareManager.getInstance().isWeixinAvilible()) {
                    ShareManager.getInstance().shareFile(getActivity(), file);
                } else {
                    ToastUtils.showShortToast(getActivity(), getString(R.string.notice_no_wechat));
                }
                break;
            case R.id.ll_share_printer:
                channelType = "3";
                ShareManager.getInstance().printPdf(getActivity(), file);
                break;
            case R.id.ll_share_email:
                channelType = "4";
                ActivityJumper.toContainer("/app/exam/email", getString(R.string.share_to_email));
                break;
            case R.id.ll_share_qq:
                channelType = "1";
                ShareManager.getInstance().shareFile(getActivity(), file);
                break;
            case R.id.ll_share_dd:
                channelType = "2";
                ShareManager.getInstance().shareFile(getActivity(), file);
                break;
        }
        // The click is logged with its channel even when WeChat is missing and nothing was shared.
        HashMap<String, String> param = new HashMap<>();
        param.put("print_channel", channelType);
        StatisticsManager.onClick(getContext(), "5117953994418176", param);
    }

    @Override
    public boolean getAutoSend() {
        return true;
    }

    @Override
    public String getSKU() {
        return "5118871228147712";
    }
}
