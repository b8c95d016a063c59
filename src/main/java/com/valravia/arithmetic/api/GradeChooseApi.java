/*
 * Shared singleton that fetches the grade list and keeps it both in memory and in CacheManager
 * under "gradeList". getData loads the cached list when memory is empty, and setData updates both
 * stores. Other APIs such as PrintPdfApi read the grades through getData.
 */
package com.valravia.arithmetic.api;

import com.valravia.android.base.cache.CacheManager;
import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.arithmetic.model.GradeDetail;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GradeChooseApi extends BaseApi {

    private List<GradeDetail> data;


    public static GradeChooseApi getInstance() {
        return Inner.Instance;
    }

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    public void getGrade(NetworkManager.NetworkListener<GradeDetail[]> listener) {
        HashMap<String, Object> params = new HashMap<>();
        postJson(getTag(), "/kousuan/question/practice/materialList", params, null, GradeDetail[].class, listener);
    }

    public List<GradeDetail> getData() {
        if (data == null) {
            // The anonymous TypeToken subclass keeps the generic List<GradeDetail> type for the
            // cache to read it back. If nothing was cached, data stays null and the lookup runs
            // again on the next call.
            data = CacheManager.DEFAULT.getModelList("gradeList", new TypeToken<List<GradeDetail>>() {
            });
        }

        return data;
    }

    public void setData(GradeDetail[] netData) {
        if (netData != null) {
            CacheManager.DEFAULT.putModelList("gradeList", Arrays.asList(netData));
        }
        // A null argument clears only the in-memory list and leaves the cache alone, so the next
        // getData reloads the previously cached grades.
        this.data = netData != null ? Arrays.asList(netData) : null;
    }

    @Override
    protected Object getTag() {
        return "/kousuan/question/practice/materialList";
    }

    private static class Inner {

        public static GradeChooseApi Instance = new GradeChooseApi();
    }
}
