/*
 * Declares the Retrofit API: one POST to the exam detail path, sending a raw request body and
 * emitting the parsed response as an RxJava Observable.
 */
package com.valravia.android.base.network.retrofit;

import com.valravia.android.base.network.UrlConstants;
import com.google.gson.internal.LinkedTreeMap;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface KSService {

    /**
     * 练习详情接口
     */
    @POST(UrlConstants.EXAM_DETAIL_URL)
    Observable<BaijiaResponse<LinkedTreeMap<String, String>>> postJson(@Body RequestBody requestBody);
}
