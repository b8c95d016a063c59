/* Stand-in for com.baijiahulian.common.utils (not served): only the members this project calls. */
package com.baijiahulian.common.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
