package com.valravia.hubble.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * 跨进程共享的 SharedPreferences 内容提供者，读取设备标识存储(hubble_device_id.xml)，
 * 使上报服务所在进程与主进程读到同一份值。authority 为 包名 + ".hubble.provider"。
 */
public class SPContentProvider extends ContentProvider {

    /**
     * Appended to the package name, this must match the authority declared for the provider in the
     * manifest, or calls will not reach it.
     */
    static final String AUTHORITY_SUFFIX = ".hubble.provider";
    static final String SP_NAME = "hubble_device_id.xml";

    static final String METHOD_GET_STRING = "getString";
    static final String EXTRA_DEFAULT = "default";
    static final String EXTRA_VALUE = "value";

    /**
     * Built from the caller's own package, so each app reaches only its own provider.
     */
    static Uri getUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX);
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up, because the preferences are opened on each call.
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only getString with a non-null key is served. The provider offers no way to write
        // values.
        if (METHOD_GET_STRING.equals(method) && arg != null && getContext() != null) {
            // Runs in the provider's process, so every caller reads the file that process holds.
            SharedPreferences sp = getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            String def = extras != null ? extras.getString(EXTRA_DEFAULT) : null;
            Bundle result = new Bundle();
            result.putString(EXTRA_VALUE, sp.getString(arg, def));
            return result;
        }
        // Any other method, or a null key, goes to the base implementation.
        return super.call(method, arg, extras);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Cursor access is not supported, and neither are insert, delete and update. Only call()
        // answers.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
