/*
 * Shared singleton that loads the practice home content for a book. It also holds a GradeDetail
 * array that other code sets and reads. The holder class creates the instance on the first
 * getInstance call. Its tag is the fixed request path string.
 */
package com.valravia.kousuan.module_exam.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.ExamHomeEntity;
import com.valravia.kousuan.module_common.model.GradeDetail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ExamTypeApi extends BaseApi {

    private GradeDetail[] data;

    public static ExamTypeApi getInstance() {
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

    public void getExamType(long bookId, NetworkManager.NetworkListener<ExamHomeEntity> listener) {
        HashMap<String, String> param = new HashMap<>();
        // The book id is sent only when positive; otherwise the request carries showModule alone.
        if (bookId > 0) {
            param.put("bookId", String.valueOf(bookId));
        }
        // Asks for modules 1, 2 and 3 as a single comma-separated value.
        param.put("showModule", "1,2,3");
        get(getTag(), "/kousuan/question/v1/practice/materialContent", param, ExamHomeEntity.class, listener);
    }

    /**
     * Returns a fixed-size list backed by the stored array; setData must have been called first.
     */
    public List<GradeDetail> getData() {
        return Arrays.asList(data);
    }

    public void setData(GradeDetail[] data) {
        this.data = data;
    }

    private static class Inner {
        public static ExamTypeApi Instance = new ExamTypeApi();
    }
}
