/* Stand-in for the MSA OAID SDK (not served): only the members this project calls. */
package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Entry of the SDK. The stand-in has no native part to load, so this does nothing.
 */
public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
