/*
 * Fills requests with the shared device parameters and the current user's token header, and signs
 * them with GenerateSign's MD5 scheme; the url argument is not used.
 */
package com.valravia.android.base.network;

import com.valravia.android.base.user.UserAccount;

import java.util.Map;

public class ApiSignatureImpl implements ApiSignature {


    @Override
    public void insertApiCommonParams(Map<String, String> params) {
        params.putAll(DeviceInfoManager.getInstance().getPublicParams());
    }

    @Override
    public String signatureApi(String url, Map<String, String> params) {
        // Only the entries already in the map when this runs are covered by the signature.
        return GenerateSign.addSignKeyAndVal(params);
    }

    @Override
    public void insertHeaderCommonParams(Map<String, String> header) {
        header.put("U-Token", UserAccount.getInstance().getCurrentUser().getToken());
    }

}
