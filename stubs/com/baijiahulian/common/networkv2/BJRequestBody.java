/* Stand-in for com.baijiahulian.common.networkv2 (not served): only the members this project calls. */
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A request body: url-encoded form, JSON text or multipart form with one file.
 * Entries with a null key or value are left out.
 */
public class BJRequestBody {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private final RequestBody mRequestBody;

    private BJRequestBody(RequestBody requestBody) {
        mRequestBody = requestBody;
    }

    RequestBody getRequestBody() {
        return mRequestBody;
    }

    public static BJRequestBody createWithFormEncode(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return new BJRequestBody(builder.build());
    }

    public static BJRequestBody createWithJson(String json) {
        return new BJRequestBody(RequestBody.create(MEDIA_TYPE_JSON, json == null ? "" : json));
    }

    public static BJRequestBody createWithMultiForm(Map<String, String> params, String fieldName, File file,
                                                    MediaType mediaType) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        if (file != null) {
            builder.addFormDataPart(fieldName, file.getName(), RequestBody.create(mediaType, file));
        }
        return new BJRequestBody(builder.build());
    }
}
