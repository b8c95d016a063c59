/*
 * Downloads a printable PDF of practice questions for the knowledge point passed in the arguments,
 * shows it in a PDFView and offers sharing or printing. initView reads the arguments and builds
 * the file name, and initData shows only the DingTalk and QQ buttons whose apps are available
 * before starting loadPdf. loadPdf shows a loading dialog, and requestPdf clears old PDFs from the
 * external cache and downloads the new one. On success, showPdf displays the file and stores it in
 * the file field. Every share click is ignored until that field is set, and each share is then
 * logged with a channel code.
 */
package com.valravia.kousuan.module_exam.exam;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.share.ShareManager;
import com.valravia.android.base.utils.DateUtils;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.api.PrintPdfApi;
import com.valravia.kousuan.module_exam.dialog.LoadingQuestionDialog;
import com.github.barteksc.pdfviewer.PDFView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class PrintPreviewFragment extends KSBaseFragment implements View.OnClickListener {

    private PDFView ivPrint;
    /**
     * The two %s slots become the knowledge name and the formatted current date, and the result is
     * the downloaded file's name in the external cache.
     */
    private String fileName = "口算练习题-%s-%s.pdf";
    private File file;
    private int count;

    private View llDing;
    private View llQQ;

    private ExamType.KnowledgeListBean event;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_print_preview;
    }

    @Override
    protected void initView(View view) {
        // The arguments must carry a parcelable "event" and an int "count"; there is no null check
        // before they are used.
        event = getArguments().getParcelable("event");
        count = getArguments().getInt("count");
        fileName = String.format(fileName, event.getKnowledgeName(), DateUtils.format(new Date()));
        ivPrint = view.findViewById(R.id.wv_print_preview);
        view.findViewById(R.id.ll_share_printer).setOnClickListener(this);
        view.findViewById(R.id.ll_share_wechat).setOnClickListener(this);
        View emailView = view.findViewById(R.id.ll_share_email);
        emailView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(emailView, View.GONE);
        llDing = view.findViewById(R.id.ll_share_dd);
        llDing.setOnClickListener(this);
        llQQ = view.findViewById(R.id.ll_share_qq);
        llQQ.setOnClickListener(this);
        initCoverViewIfNeed(view);
    }

    /**
     * The dialog is shown before the request starts so that both callbacks can dismiss it;
     * onLoadRetry repeats this whole sequence.
     */
    private void loadPdf(int count) {
        LoadingQuestionDialog loadingQuestionDialog = LoadingQuestionDialog.newInstance(false);
        FragmentManager fm = getChildFragmentManager();
        loadingQuestionDialog.show(fm, "LOADING");
        VdsAgent.showDialogFragment(loadingQuestionDialog, fm, "LOADING");
        requestPdf(count, loadingQuestionDialog);
    }

    private void requestPdf(int count, LoadingQuestionDialog loadingQuestionDialog) {
        if (getActivity() == null) {
            return;
        }
        // Any cached file whose name contains "pdf" is removed before the download, not only files
        // with this fragment's name, so only the newest download remains.
        File pdfCacheDir = getActivity().getExternalCacheDir();
        if (pdfCacheDir != null) {
            File[] files = pdfCacheDir.listFiles();
            if (files != null) {
                for (File pdfFile : files) {
                    if (pdfFile.getName().contains("pdf")) {
                        pdfFile.delete();
                    }
                }
            }
        }
        File file = new File(getActivity().getExternalCacheDir(), fileName);
        PrintPdfApi.getInstance().getQuestionPDF(event, count, file,
                new NetworkManager.NetworkProgressListener<File>() {
                    @Override
                    public void onProgress(long bytesLoaded, long totalBytes) {

                    }

                    @Override
                    public void onSuccess(File object) throws Exception {
                        // A result that arrives while the screen is paused is still shown; the
                        // download is cancelled once the fragment is destroyed.
                        if (loadingQuestionDialog != null && isAdded()) {
                            showPdf(object, loadingQuestionDialog);
                        }

                    }

                    @Override
                    public void onFailure(NetworkException networkError) {
                        if (loadingQuestionDialog != null && isAdded()) {
                            loadingQuestionDialog.setDismiss(true);
                        }
                        // Always called, even when the dialog was skipped because the fragment was
                        // not added.
                        onError();
                    }
                });
    }

    /**
     * file is assigned last, so the share buttons stay inactive until the PDF has been handed to
     * the viewer.
     */
    private void showPdf(File file, LoadingQuestionDialog loadingQuestionDialog) {
        hideLoading();
        loadingQuestionDialog.setDismiss(true);
        ivPrint.fromFile(file).load();
        this.file = file;

    }

    @Override
    public void onDestroy() {
        // Cancelling before super stops an unfinished download from later reaching this destroyed
        // fragment.
        PrintPdfApi.getInstance().cancel();
        super.onDestroy();
    }

    @Override
    protected void initData() {
        int dingVisibility = ShareManager.getInstance().isDingdingAvailable() ? View.VISIBLE : View.GONE;
        llDing.setVisibility(dingVisibility);
        VdsAgent.onSetViewVisibility(llDing, dingVisibility);
        int qqVisibility = ShareManager.getInstance().isQQClientAvailable() ? View.VISIBLE : View.GONE;
        llQQ.setVisibility(qqVisibility);
        VdsAgent.onSetViewVisibility(llQQ, qqVisibility);
        loadPdf(count);

    }


    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Until showPdf has stored the download, every button, including printing, returns without
        // logging anything.
        if (file == null) {
            return;
        }
        // The channel codes are 0 for WeChat (and unknown ids), 1 for QQ, 2 for DingTalk, 3 for
        // the printer and 4 for email. Each is sent as print_channel with the fixed statistics id.
        String channel;
        int id = v.getId();

        if (id == R.id.ll_share_wechat) {
            channel = "0";
            if (!ShareManager.getInstance().isWeixinAvilible()) {
                ToastUtils.showShortToast(getActivity(), getString(R.string.notice_no_wechat));
                return;
            }
            ShareManager.getInstance().shareFile(getActivity(), file);

        } else if (id == R.id.ll_share_dd) {
            ShareManager.getInstance().shareFile(getActivity(), file);
            channel = "2";

        } else if (id == R.id.ll_share_qq) {
            ShareManager.getInstance().shareFile(getActivity(), file);
            channel = "1";

        } else if (id == R.id.ll_share_printer) {
            // Printing is skipped on a detached fragment, but the channel is still recorded and
            // the click logged.
            if (!isDetached()) {
                ShareManager.getInstance().printPdf(getActivity(), file);
            }
            channel = "3";

        } else if (id == R.id.ll_share_email) {
            ActivityJumper.toContainer("/exam/exam/email", getString(R.string.share_to_email));
            channel = "4";

        } else {
            channel = "0";
        }
        HashMap<String, String> params = new HashMap<>(1);
        params.put("print_channel", channel);
        StatisticsManager.onClick(getContext(), "5117953994418176", params);
    }

    /**
     * Reloads with the count read in initView, which starts again by clearing the cache and
     * showing a new loading dialog.
     */
    @Override
    public void onLoadRetry() {
        super.onLoadRetry();
        loadPdf(count);
    }
}
