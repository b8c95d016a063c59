/* Stand-in for the MSA OAID SDK (not served): only the members this project calls. */
package com.bun.supplier;

/**
 * Supplier type implemented by the vendor classes (com.bun.miitmdid.c.d.a).
 */
public interface InnerIdSupplier extends IdSupplier {
}
