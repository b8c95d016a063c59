/* Stand-in for the MSA OAID SDK (not served): only the members this project calls. */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

/**
 * The stand-in knows no device supplier: every device is reported as unsupported and no id is
 * given.
 */
public class MdidSdkHelper {

    /** Result code: the device is not supported. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLog, IIdentifierListener listener) {
        if (listener != null) {
            // Every device is reported unsupported here, whatever it is; the real SDK checks the
            // device.
            listener.OnSupport(false, null);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
