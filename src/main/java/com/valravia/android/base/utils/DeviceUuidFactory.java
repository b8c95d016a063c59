/*
 * Produces one device id per install and caches it both in a static field and in device_id.xml
 * preferences. The first call reads the stored id. If there is none, it uses the telephony device
 * id when the context is a FragmentActivity holding READ_PHONE_STATE; otherwise it uses a UUID
 * derived from ANDROID_ID, or a random one. Later calls in the same process return the cached
 * value without reading preferences.
 */
package com.valravia.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUuidFactory {

    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    protected static UUID uuid;
    /**
     * volatile for the double-checked locking in getDeviceId; null means the id has not yet been
     * resolved in this process.
     */
    private static volatile String deviceId = null;

    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            synchronized (DeviceUuidFactory.class) {
                if (deviceId == null) {
                    try {
                        final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
                        final String id = prefs.getString(PREFS_DEVICE_ID, null);

                        // An empty stored id is treated as missing and replaced.
                        if (TextUtils.isEmpty(id)) {
                            if (context instanceof FragmentActivity) {
                                FragmentActivity fragmentActivity = (FragmentActivity) context;
                                if (PermissionsUtil.checkPermission(fragmentActivity, "android.permission.READ_PHONE_STATE")) {
                                    TelephonyManager tm = (TelephonyManager) fragmentActivity.getSystemService(Context.TELEPHONY_SERVICE);
                                    final String imei = tm.getDeviceId();
                                    // An empty telephony id falls back to the UUID path, so the
                                    // stored value is never empty.
                                    if (TextUtils.isEmpty(imei)) {
                                        DeviceUuidFactory.deviceId = getUUIDStr(fragmentActivity);
                                    } else {
                                        DeviceUuidFactory.deviceId = imei;
                                    }
                                } else {
                                    DeviceUuidFactory.deviceId = getUUIDStr(fragmentActivity);
                                }
                            } else {
                                DeviceUuidFactory.deviceId = getUUIDStr(context);
                            }
                            // Stored so that later runs reuse the same id, even when it came from
                            // a random UUID.
                            prefs.edit().putString(PREFS_DEVICE_ID, deviceId).apply();
                        } else {
                            // Use the ids previously computed and stored in the
                            // prefs file
                            DeviceUuidFactory.deviceId = id;
                        }
                    } catch (Exception e) {
                        // Any failure still produces an id. This path does not write it to
                        // preferences, so a later process may compute a different one.
                        DeviceUuidFactory.deviceId = getUUIDStr(context);
                    }
                }
            }
        }
        return deviceId;

    }

    private static String getUUIDStr(Context context) {
        String uuidStr = null;
        try {
            final String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A name-based UUID built from ANDROID_ID's UTF-8 bytes is the same on every call for
            // the same ANDROID_ID; without an ANDROID_ID, a random UUID is used.
            uuidStr = (androidId != null) ? UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString() : UUID.randomUUID().toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // Runs even after the encoding exception, so the method never returns null.
            if (TextUtils.isEmpty(uuidStr)) {
                uuidStr = UUID.randomUUID().toString();
            }
        }
        return uuidStr;
    }
}
