/*
 * Provides one shared BaseApi client for the main API host, reached through getInstance; it tags
 * its requests with the fixed string "kousuan" and adds no request methods of its own.
 */
package com.valravia.kousuan.module_mine.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.UrlConstants;

public class AurithmeticApi extends BaseApi {
    private static class Inner {
        public static AurithmeticApi Instance = new AurithmeticApi();
    }

    public static AurithmeticApi getInstance(){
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
}
