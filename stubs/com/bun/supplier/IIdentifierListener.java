/* Stand-in for the MSA OAID SDK (not served): only the members this project calls. */
package com.bun.supplier;

/**
 * Receives the result of MdidSdkHelper.InitSdk; supplier is null when no id is available.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
