/*
 * Uploads one image file to the question-scan endpoint as a multipart file upload, sends the
 * sample number as a form field, and gives the parsed ScanResultModel or the error to the caller's
 * listener.
 */
package com.valravia.camera.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.ScanResultModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

public class QuestionScanApi extends BaseApi {
    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    @Override
    protected Object getTag() {
        return this;
    }

    public void scanQuestion(File file, int sampleNumber, NetworkManager.NetworkProgressListener<ScanResultModel> listener) {
        Map<String, String> params = new HashMap<>();

        String mediaType = "image/jpeg";
        // Only a name ending in "webp" switches the type, so any other file, a PNG for example, is
        // labelled image/jpeg.
        if (file.getName().endsWith("webp")) {
            mediaType = "image/webp";
        }
        params.put("sample", String.valueOf(sampleNumber));
        uploadFile(getTag(), "/kousuan/question/v1/scan", params, "file", file, MediaType.parse(mediaType), ScanResultModel.class, listener);
    }
}
