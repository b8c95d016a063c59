/*
 * Loads practice questions for a knowledge point and uploads the user's answers. getExerciseList
 * uses the BaseApi GET helper with the cached book id. sendExerciseInfo builds a signed JSON body
 * by hand and posts it through the Retrofit service with RxJava. The network work runs on the io
 * scheduler, and the listener is called on the main thread. The listener sees the data, a server
 * failure with the server's code and message, or a failure with code -1.
 */
package com.valravia.kousuan.module_exam.api;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.DeviceInfoManager;
import com.valravia.android.base.network.GenerateSignV2;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.android.base.network.retrofit.BaijiaResponse;
import com.valravia.android.base.network.retrofit.RetrofitManager;
import com.valravia.android.base.utils.Logger;
import com.valravia.hubble.sdk.utils.GsonUtil;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.model.ExamEntity;
import com.valravia.kousuan.module_common.model.ExamInfo;
import com.valravia.kousuan.module_common.model.ExerciseEntity;
import com.google.gson.internal.LinkedTreeMap;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

public class ExerciseDoListApi extends BaseApi {
    private static final String TAG = "ExerciseDoListApi";


    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    @Override
    protected Object getTag() {
        return this;
    }

    public void getExerciseList(int practiceType, long knowledgeId, int count, String knowledgeName, NetworkManager.NetworkListener<ExerciseEntity[]> listener) {
        HashMap<String, String> param = new HashMap<>();
        // The book id comes from GradeCacheManager and is left out when zero or negative.
        long bookId = GradeCacheManager.getInstance().getBookId();
        if (bookId > 0) {
            param.put("bookId", String.valueOf(bookId));
        }
        param.put("knowledgeId", String.valueOf(knowledgeId));
        param.put("count", String.valueOf(count));
        param.put("knowledgeName", knowledgeName);
        get(getTag(), "/kousuan/question/v1/practice/questionList", param, ExerciseEntity[].class, listener);
    }


    public void sendExerciseInfo(List<ExamInfo> examInfos, NetworkManager.NetworkListener<LinkedTreeMap> listener) {
        // Null or empty input returns without a request and without calling the listener.
        if (examInfos == null || examInfos.size() == 0) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        Logger.d(TAG, examInfos.toString());
        // Each ExamInfo is wrapped in an ExamEntity in the same order; the list is sized up front
        // to the input count.
        List<ExamEntity> examDetail = new ArrayList<>(examInfos.size());
        for (ExamInfo examInfo : examInfos) {
            examDetail.add(new ExamEntity(examInfo));
        }
        map.put("examDetail", examDetail);
        // The public device parameters are merged after examDetail, so a public parameter named
        // examDetail would replace the list.
        map.putAll(DeviceInfoManager.getInstance().getPublicParams());
        // The signature is computed over the map as built so far and then stored in it; any field
        // put after this line is not covered by it.
        map.put("sign", GenerateSignV2.addSignKeyAndVal(map));

        // Gson turns the whole map, including the nested ExamEntity list, into one JSON body.
        RequestBody requestBody = RequestBody.create(
                UrlConstants.MEDIA_TYPE_JSON, GsonUtil.getGson().toJson(map));
        RetrofitManager.getInstance().getKsService().postJson(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaijiaResponse<LinkedTreeMap<String, String>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaijiaResponse<LinkedTreeMap<String, String>> response) {
                        // A reply the server marks unsuccessful is passed on with its own code and
                        // message.
                        if (response.isSuccess()) {
                            try {
                                listener.onSuccess(response.getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            listener.onFailure(new NetworkException(response.getCode(), response.getMsg()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and parsing errors lose their detail: the listener gets code
                        // -1 with an empty message.
                        listener.onFailure(new NetworkException(-1, ""));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
