/*
 * Downloads a printable PDF of questions for a knowledge point into destFile and reports progress
 * through the listener. The grade name and term come from GradeCacheManager. They are left out
 * when its cached grade list is null or empty.
 */
package com.valravia.kousuan.module_exam.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.android.base.user.UserAccount;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_common.model.GradeDetail;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 下载pdf api
 */
public class PrintPdfApi extends BaseApi {

    public static PrintPdfApi getInstance() {
        return Inner.Instance;
    }

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    @Override
    protected Object getTag() {
        return "/kousuan/question/v1/practice/materialContent";
    }


    public void getQuestionPDF(ExamType.KnowledgeListBean knowledgeListBean, int questCount, File destFile,
                               NetworkManager.NetworkProgressListener<File> listener) {

        // Values go into an Object map, so the id and count keep their numeric types here instead
        // of being turned into strings.
        HashMap<String, Object> params = new HashMap<>();
        params.put("knowledgeID", knowledgeListBean.getKnowledgeID());
        params.put("knowledgeName", knowledgeListBean.getKnowledgeName());
        params.put("questCount", questCount);
        List<GradeDetail> mData = GradeCacheManager.getInstance().getData();
        if (mData != null && mData.size() > 0) {
            // getGrade is used as an index into the cached list, so it must lie within 0 to size
            // minus 1; for example grade 2 selects the third entry.
            GradeDetail gradeDetail = mData.get(GradeCacheManager.getInstance().getGrade());

            params.put("gradeName", gradeDetail.getBeanName());
            if (gradeDetail.hasChild()) { // 分上下学期
                // The stored term is zero-based, so adding 1 sends 1 for the first term and 2 for
                // the second, as the note says.
                params.put("term", GradeCacheManager.getInstance().getGradeTerm() + 1); // 1上，2下
            }
        }
        // The current user must exist, since its id is read with no login check.
        params.put("userID", UserAccount.getInstance().getCurrentUser().getUserId());

        // The file and progress updates reach the caller through the progress listener.
        downloadFile(getTag(), "/kousuan/question/v1/practice/printPDF", params, destFile, listener);
    }

    private static class Inner {
        public static PrintPdfApi Instance = new PrintPdfApi();
    }
}
