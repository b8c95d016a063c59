/*
 * Implements InnerIdSupplier through native methods: apart from the constructor, every method is
 * declared native, so the Java side only holds state for them to use.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

// Class, field and method names are bound from native code.
public class a implements InnerIdSupplier {
    private Context a;
    private boolean e = false;
    private SupplierListener f;
    /**
     * The three strings start empty rather than null, e starts false, and the constructor sets
     * only the Context field.
     */
    private String b = "";
    private String c = "";
    private String d = "";

    public a(Context context) {
        this.a = context;
    }

    static native Context access$3300(a p0);

    static native String access$3400(a p0, String p1);

    static native void access$4000(a p0);

    public native boolean isSupported();

    public native void a(SupplierListener listener);

    private native void b();

    public native String getOAID();

    public native String getVAID();

    public native String getAAID();

    public native String getUDID();

    public native void shutDown();

    public native boolean a();
}
