/*
 * Holds one shared API instance for the arithmetic backend, built lazily by the holder class on
 * the first getInstance call. It uses the common API host and a fixed tag string.
 */
package com.valravia.arithmetic.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.UrlConstants;

public class AurithmeticApi extends BaseApi {
    public static AurithmeticApi getInstance() {
        return Inner.Instance;
    }

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    @Override
    protected Object getTag() {
        return "kousuan";
    }

    private static class Inner {

        public static AurithmeticApi Instance = new AurithmeticApi();
    }
}
