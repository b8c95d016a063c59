/*
 * Contract for adding common query parameters and headers to a request and for computing a
 * signature over its parameters.
 */
package com.valravia.android.base.network;

import java.util.Map;

public interface ApiSignature {

    /**
     * 设置API的公共参数
     *
     * @param params 参数Map
     */
    void insertApiCommonParams(Map<String, String> params);

    String signatureApi(String url, Map<String, String> params);

    void insertHeaderCommonParams(Map<String, String> header);

}
