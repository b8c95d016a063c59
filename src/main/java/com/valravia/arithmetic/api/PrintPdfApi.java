/*
 * Downloads a printable PDF of practice questions into a given file and reports progress through
 * the listener. The request combines the knowledge point, the question count and the user id. It
 * also adds the grade name, taken from GradeChooseApi's list at the position saved in
 * PreferManager.
 */
package com.valravia.arithmetic.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.android.base.user.UserAccount;
import com.valravia.arithmetic.manager.PreferManager;
import com.valravia.arithmetic.model.ExamType;
import com.valravia.arithmetic.model.GradeDetail;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class PrintPdfApi extends BaseApi {

    public static PrintPdfApi getInstance() {
        return Inner.Instance;
    }

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    public void getQuestionPDF(ExamType.KnowledgeListBean knowledgeListBean, int num, File targetFile, NetworkManager.NetworkProgressListener<File> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("knowledgeID", knowledgeListBean.getKnowledgeID());
        params.put("knowledgeName", knowledgeListBean.getKnowledgeName());
        params.put("questCount", num);
        List<GradeDetail> grades = GradeChooseApi.getInstance().getData();
        // With no grade list, in memory or cached, gradeName and term are left out of the request.
        // Otherwise the saved grade preference is used as an index into that list.
        if (grades != null) {
            GradeDetail g = grades.get(PreferManager.getInstance().getGrade());
            params.put("gradeName", g.getBeanName());
            if (g.hasChild()) {
                // The saved term is shifted up by one before sending; for example, a stored 0 goes
                // out as term 1. It is sent only for grades that have children.
                params.put("term", PreferManager.getInstance().getGradeTerm() + 1);
            }
        }
        params.put("userID", UserAccount.getInstance().getCurrentUser().getUserId());
        downloadFile(getTag(), "/kousuan/question/practice/printPDF", params, targetFile, listener);
    }

    @Override
    protected Object getTag() {
        return "/kousuan/question/practice/materialContent";
    }

    private static class Inner {

        public static PrintPdfApi Instance = new PrintPdfApi();
    }
}
