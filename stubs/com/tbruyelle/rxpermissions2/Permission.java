/* Stand-in for RxPermissions 2 (com.github.tbruyelle:rxpermissions, not served): only the members this project calls. */
package com.tbruyelle.rxpermissions2;

/**
 * The answer for one permission, or for several combined: granted only when all are granted;
 * shouldShowRequestPermissionRationale when the system would still ask for a refused one.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
