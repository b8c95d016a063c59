/* Stand-in for the MSA OAID SDK (not served): only the members this project calls. */
package com.bun.supplier;

/**
 * Listener type handed to a supplier; the project names the type only.
 */
public interface SupplierListener {
}
