/* Stand-in for the MSA OAID SDK (not served): only the members this project calls. */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
