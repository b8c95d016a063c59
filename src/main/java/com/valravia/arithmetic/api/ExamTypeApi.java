/*
 * Shared singleton that fetches the exam types for one material and keeps a grade array set by
 * callers. getExamType posts materialID and parses the reply as ExamType[]. The kept array is only
 * stored through setData and only read through getData.
 */
package com.valravia.arithmetic.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.arithmetic.model.ExamType;
import com.valravia.arithmetic.model.GradeDetail;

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

    public void getExamType(int materialId, NetworkManager.NetworkListener<ExamType[]> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("materialID", materialId);
        postJson(getTag(), "/kousuan/question/practice/materialContent", params, null, ExamType[].class, listener);
    }

    /**
     * Requires a prior setData with a non-null array; Arrays.asList rejects a null array. The list
     * it returns has a fixed size and writes through to the stored array.
     */
    public List<GradeDetail> getData() {
        return Arrays.asList(data);
    }

    public void setData(GradeDetail[] netData) {
        this.data = netData;
    }

    @Override
    protected Object getTag() {
        return "/kousuan/question/practice/materialContent";
    }

    private static class Inner {

        public static ExamTypeApi Instance = new ExamTypeApi();
    }
}
