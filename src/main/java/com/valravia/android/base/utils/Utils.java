/*
 * Holds global static flags and a null check that throws a bare NullPointerException.
 */
package com.valravia.android.base.utils;

public class Utils {
    //是否为debug包
    public static boolean isDebug = true;
    public static int clickCount;

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }

    }


}
