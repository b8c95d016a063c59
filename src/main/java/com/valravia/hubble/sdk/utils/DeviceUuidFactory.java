/*
 * Derives and keeps several device identifiers (a device id, an Android-id value, an OAID and a
 * self id) for the SDK. Each getter reads SPHelper first, then a hidden file at the
 * external-storage root, then the private preferences file, and only then generates a value. A
 * value found in one store is copied into the others, so later calls stop at an earlier tier;
 * writes to external storage need the storage permission and never replace a file that already
 * exists. getDid builds its value from getOaid, getAndroidId or getDeviceId, tried in that order.
 * OAID lookups can start the mdid SDK, whose answer arrives later through OaidDataListener.
 */
package com.valravia.hubble.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteCallbackList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.callback.IOaidCallBack;
import com.valravia.hubble.sdk.model.AppInfo;
import com.valravia.hubble.sdk.provider.SPHelper;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUuidFactory {
    public static RemoteCallbackList<IOaidCallBack> mRemoteCallbackList;
    /**
     * Single static listener: setting a new one replaces the old. getOaid calls it on the caller's
     * thread, or from inside the InitSdk callback.
     */
    private static OaidDataListener oaidDataListener;
    /**
     * Volatile so the double-checked locking in getDeviceId never hands another thread a
     * half-published value.
     */
    private static volatile String deviceId;

    protected static UUID uuid;

    /**
     * One private preferences file is shared by every getter, each under its own key below.
     */
    protected static final String PREFS_FILE = "hubble_device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    protected static final String PREFS_SELF_ID = "self_id";
    protected static final String PREFS_ANDROID_ID = "android_id";
    protected static final String PREFS_OAID = "oaid";

    /**
     * File names at the external-storage root. The leading dot hides them from ordinary directory
     * listings.
     */
    private static final String SelfId = ".bjhlselfid";
    private static final String ANDROIDId = ".bjhlandroidid";
    private static final String OAID = ".bjhloaid";
    /**
     * Last OAID delivered by the InitSdk callback. getOaid also passes it to the listener when it
     * reports a failure without starting the SDK.
     */
    private static String oaid;

    public static void setOaidDataListener(OaidDataListener listener){
        oaidDataListener = listener;
    }

    //权限枚举
    private enum permission {
        /**
         * Constant names are appended to "android.permission." in checkPermission, so they must
         * match the platform permission suffixes exactly.
         */
        WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE
    }

    /**
     * Caches one id per process. On the first call it uses the stored device_id; if none is
     * stored, it uses the IMEI when the default AppInfo enables it, READ_PHONE_STATE is granted
     * and the SDK is below Q; otherwise it uses getUUIDStr.
     */
    public static String getDeviceId(Context context) {
        // Runs on every call, including calls that only return the cached id.
        SPHelper.init(context);
        if (null == deviceId) {
            synchronized (DeviceUuidFactory.class) {
                if (null == deviceId) {
                    try {
                        SharedPreferences prefs = context.getSharedPreferences(
                                PREFS_FILE, Context.MODE_PRIVATE);
                        final String id = prefs.getString(PREFS_DEVICE_ID, null);
                        if (TextUtils.isEmpty(id)) {

                            AppInfo info = HubbleStatisticsSDK.getAppInfo("default_tag");
                            if(info !=null && info.enableCollectIMEI && PermissionUtil.hasPermission(context,Manifest.permission.READ_PHONE_STATE)) {
                                String imei = null;
                                // From Q on, imei stays null, so the UUID path at 79 is taken.
                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                                    imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

                                }
                                if (TextUtils.isEmpty(imei)) {
                                    deviceId = getUUIDStr(context);
                                } else {
                                    deviceId = imei;
                                }
                            }else {
                                deviceId = getUUIDStr(context);
                            }
                            // apply writes in the background; this process keeps returning the
                            // in-memory deviceId either way.
                            prefs.edit().putString(PREFS_DEVICE_ID, deviceId).apply();
                        } else {
                            deviceId = id;
                        }
                    } catch (Exception e) {
                        // This fallback is not written to prefs, so a later process repeats the
                        // whole lookup.
                        deviceId = getUUIDStr(context);
                        CrashReport.postCatchedException(e);
                    }
                }
            }
        }
        return deviceId;
    }


    /**
     * A non-null Android id gives a name-based UUID (MD5 of its UTF-8 bytes), so the same Android
     * id always yields the same string. Only a null id gives a random UUID.
     */
    private static String getUUIDStr(Context context) {
        String uuid =  null;
        try {
            final String id = getAndroidId(context);
            if (id != null) {
                uuid = UUID.nameUUIDFromBytes(id.getBytes("utf8")).toString();
            } else {
                uuid = UUID.randomUUID().toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // The finally block makes sure a UUID string is returned even when the encoding
            // exception left uuid null.
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
            }
        }
        return uuid;
    }

    /**
     * Lookup order is the SPHelper value, then the SD file (returned at once), then prefs, then
     * the system setting. The result can be null when every tier is empty.
     */
    public static String getAndroidId(Context context) {
        SPHelper.init(context);
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_FILE, Context.MODE_PRIVATE);
        String recoverId = "";
        String androidId = SPHelper.getString(PREFS_ANDROID_ID, "");
        Logger.e("内容提供者得到的aid:" + androidId);
        if (!TextUtils.isEmpty(androidId)) {
            // commit writes synchronously, so the value is on disk before this method returns.
            prefs.edit().putString(PREFS_ANDROID_ID, androidId).commit();
            if(checkPermission(context,permission.WRITE_EXTERNAL_STORAGE)) {
               saveToSD(androidId, ANDROIDId);
            }
        } else {
            if(checkPermission(context,permission.READ_EXTERNAL_STORAGE)) {
               recoverId = recoverFromSD(ANDROIDId);
            }
            if (!TextUtils.isEmpty(recoverId)) {
                Logger.e("从sd卡得到的aid:" + recoverId);
                prefs.edit().putString(PREFS_ANDROID_ID, recoverId).commit();
                return recoverId;
            }
            String id = prefs.getString(PREFS_ANDROID_ID, null);
            Logger.e("从sp得到的aid:" + id);
            if (TextUtils.isEmpty(id)) {
                // The setting is read only when no tier had a value; whatever it returns is stored
                // and written out, and saveToSD skips it if empty.
                id =  Settings.System.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                prefs.edit().putString(PREFS_ANDROID_ID, id).commit();
                Logger.e("自己生成aid:" + id);
                if(checkPermission(context,permission.WRITE_EXTERNAL_STORAGE)) {
                    saveToSD(id, ANDROIDId);
                }
            }else {
                if(checkPermission(context,permission.WRITE_EXTERNAL_STORAGE)) {
                    saveToSD(id, ANDROIDId);
                }
            }
            return id;
        }
        return androidId;
    }

    /**
     * Same tiers as getOaid, but it never starts the SDK, never notifies the listener, and does
     * not write recovered or stored values to the SD file. It returns null when nothing is found.
     */
    public static String getOaidInit(Context context) {
        SPHelper.init(context);
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_FILE, Context.MODE_PRIVATE);
        String recoverId = "";
        String oaid = SPHelper.getString(PREFS_OAID, "");
        Logger.e("发接口之前 内容提供者得到的oaid:" + oaid);
        Log.e("HubbleStatisticsSDKLog:",  "发接口之前 内容提供者得到的oaid:" + oaid);
        if (!TextUtils.isEmpty(oaid)) {
            prefs.edit().putString(PREFS_OAID, oaid).commit();
            if(checkPermission(context,permission.WRITE_EXTERNAL_STORAGE)) {
                saveToSD(oaid, OAID);
            }
        } else {
            if(checkPermission(context,permission.READ_EXTERNAL_STORAGE)) {
                recoverId = recoverFromSD(OAID);
            }
            if (!TextUtils.isEmpty(recoverId)) {
                Logger.e("发接口之前 从sd卡得到的oaid:" + recoverId);
                Log.e("HubbleStatisticsSDKLog:",  "发接口之前 从sd卡得到的oaid:" + recoverId);
                prefs.edit().putString(PREFS_OAID, recoverId).commit();
                return recoverId;
            }
            String id = prefs.getString(PREFS_OAID, null);
            Log.e("HubbleStatisticsSDKLog:",  "发接口之前 从sp得到的oaid:" + id);
            Logger.e("发接口之前 从sp得到的oaid:"+id);
            return id;
        }
        return oaid;
    }


    /**
     * 获取oaid参数
     *
     * @param context
     * @return
     */
    public static String getOaid(final Context context, boolean isInitOaidSdk) {
        // Each non-empty value found in the SPHelper, SD or prefs tier is reported to the listener
        // as success. Only when all three are empty and isInitOaidSdk is true does it start
        // InitSdk; it then returns the empty id at once, and the real OAID reaches the listener,
        // prefs and the SD file later.
        SPHelper.init(context);
        final SharedPreferences prefs = context.getSharedPreferences(
                PREFS_FILE, Context.MODE_PRIVATE);
        String recoverId = "";
        String oaid = SPHelper.getString(PREFS_OAID, "");
        Logger.e("内容提供者得到的oaid:" + oaid);
        if (!TextUtils.isEmpty(oaid)) {
            prefs.edit().putString(PREFS_OAID, oaid).commit();
            if (checkPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                saveToSD(oaid, OAID);
            }
            // Here the listener is notified synchronously, before the method returns.
            if(oaidDataListener!=null){
                oaidDataListener.onNoticeOaidData(true, oaid);
            }
        } else {
            if (checkPermission(context, permission.READ_EXTERNAL_STORAGE)) {
                recoverId = recoverFromSD(OAID);
            }
            if (!TextUtils.isEmpty(recoverId)) {
                Logger.e("从sd卡得到的oaid:" + recoverId);
                prefs.edit().putString(PREFS_OAID, recoverId).commit();
                if(oaidDataListener!=null){
                    oaidDataListener.onNoticeOaidData(true, recoverId);
                }
                return recoverId;
            }
            final String id = prefs.getString(PREFS_OAID, null);
            Logger.e("从sp得到的oaid:" + id);
            // A stored id is reported here and then falls into the else branch at 277, which
            // copies it to the SD file.
            if (!TextUtils.isEmpty(id) && oaidDataListener!=null) {
               oaidDataListener.onNoticeOaidData(true,id);
            }
            if (TextUtils.isEmpty(id) && isInitOaidSdk) {
                int ret;
                ret = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier supplier) {

                        // A null supplier is reported as a failure with a null OAID.
                        if(supplier == null){
                            if(oaidDataListener!=null){
                                oaidDataListener.onNoticeOaidData(false,null);
                            }
                            return;
                        }
                        //supplier中包含oaid等内容
                        Logger.e("idSupplier:"+supplier);
                        Logger.e("b:"+isSupport);
                        DeviceUuidFactory.oaid = supplier.getOAID();
                        if (!TextUtils.isEmpty(DeviceUuidFactory.oaid)) {
                            if (oaidDataListener != null) {
                                oaidDataListener.onNoticeOaidData(true, DeviceUuidFactory.oaid);
                            }
                            // Storing the OAID lets the next getOaid call return it from the prefs
                            // tier without starting the SDK again.
                            prefs.edit().putString(PREFS_OAID, DeviceUuidFactory.oaid).commit();
                            Logger.e("自己生成oaid:" + DeviceUuidFactory.oaid);
                            if (checkPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                                saveToSD(DeviceUuidFactory.oaid, OAID);
                            }
                        } else {
                            if (oaidDataListener != null) {
                                oaidDataListener.onNoticeOaidData(false,DeviceUuidFactory.oaid);
                            }
                        }
                    }
                });
                // The return code only selects a log message; any code not listed below logs the
                // last message, and none of them changes what this method returns.
                if (ret == 1008612) {
                    Logger.e("获取OAID：不支持的设备");
                } else if (ret == 1008613) {
                    Logger.e("获取OAID：加载配置文件出错");
                } else if (ret == 1008611) {
                    Logger.e("获取OAID：不支持的设备厂商");
                } else if (ret == 1008614) {
                    Logger.e("获取OAID：获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
                } else if (ret == 1008615) {
                    Logger.e("获取OAID：反射调用出错");
                } else{
                    Logger.e("获取OAID：获取成功");
                }
            }else{
                // Reached when a stored id exists or SDK start-up is disabled. With an empty id
                // the listener gets a failure, and saveToSD ignores the empty string.
                if (TextUtils.isEmpty(id) && oaidDataListener != null) {
                    oaidDataListener.onNoticeOaidData(false,DeviceUuidFactory.oaid);
                }
                if(checkPermission(context,permission.WRITE_EXTERNAL_STORAGE)) {
                    saveToSD(id, OAID);
                }

            }

            // When the SDK was just started, this returns the still-empty id before the callback
            // has run.
            return id;
        }

        return oaid;
    }

    /**
     * isSuccess false comes with a null or empty OAID.
     */
    public interface OaidDataListener{
        void onNoticeOaidData(boolean isSuccess,String oaid);
    }
    /**
     * 获取self id
     * @param context
     * @param isInitOaidSdk
     * @return
     */
    public static String getDid(Context context, boolean isInitOaidSdk) {
        // recoverId starts as the prefs value, so without read permission a stored did is still
        // returned at 322. When nothing is stored, the did is "bjhl" plus the first non-empty
        // source; for example, an OAID of "abc" gives "bjhlabc".
        SPHelper.init(context);
        final SharedPreferences prefs = context.getSharedPreferences(
                PREFS_FILE, Context.MODE_PRIVATE);
        final String id = prefs.getString(PREFS_SELF_ID, null);
        Logger.e("从sp得到的did:" + id);
        String recoverId = id;
        String selfId = SPHelper.getString(PREFS_SELF_ID, "");
        Logger.e("内容提供者得到的did:" + selfId);
        if (!TextUtils.isEmpty(selfId)) {
            prefs.edit().putString(PREFS_SELF_ID, selfId).commit();
            if (checkPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                saveToSD(selfId, SelfId);
            }
        } else {
            // With read permission, the SD result replaces the prefs value, so a missing file
            // still falls through to the prefs read at 324.
            if (checkPermission(context, permission.READ_EXTERNAL_STORAGE)) {
                recoverId = recoverFromSD(SelfId);
                Logger.e("从sd卡得到的did:" + recoverId);
            }
            if (!TextUtils.isEmpty(recoverId)) {
                prefs.edit().putString(PREFS_SELF_ID, recoverId).commit();
                return recoverId;
            }
            final String storedId = prefs.getString(PREFS_SELF_ID, null);
            Logger.e("从sp得到的did:" + storedId);
            if (!TextUtils.isEmpty(storedId)) {
                if (checkPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                    saveToSD(storedId, SelfId);
                }
                return storedId;
            }

            String baseId = "";
            // The chosen getter runs twice, once in the test and once for the value, so its store
            // writes and listener calls happen twice. On a first run that starts the SDK, getOaid
            // returns empty here, and the Android id is used instead.
            if (!TextUtils.isEmpty(getOaid(context, isInitOaidSdk))) {
                baseId = getOaid(context, isInitOaidSdk);
                Logger.e("did采用oaid生成");
            } else if (!TextUtils.isEmpty(getAndroidId(context))) {
                baseId = getAndroidId(context);
                Logger.e("did采用aid生成");
            } else if (!TextUtils.isEmpty(getDeviceId(context))) {
                baseId = getDeviceId(context);
                Logger.e("did采用deviceId生成");
            } else {
                baseId = UUID.randomUUID().toString();
                Logger.e("did采用uuid生成");
            }
            // The prefix is added only to generated dids; values taken from SPHelper, SD or prefs
            // are returned as stored.
            String newDid = "bjhl"+baseId;
            prefs.edit().putString(PREFS_SELF_ID, newDid).commit();
            Logger.e("自己生成did:" + newDid);
            if (checkPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                saveToSD(newDid, SelfId);
            }
            return newDid;

        }

        return selfId;
    }


    /**
     * 保存id到sd卡中
     * @param s 需要保存的字符
     * @param fileName 文件名称
     */
    private static void saveToSD(String s, String fileName) {
        // Writes only when s is non-empty and the file is absent, so the first value written stays
        // even if later calls pass a different one. IO errors are only printed.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File directory = new File(filePath);
        File file = new File(directory, fileName);

        if (TextUtils.isEmpty(s) || file.exists()) {
            return;
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
            try {
                writer.write(s);
                writer.flush();
                writer.close();
                Logger.e("写入sd卡的文件" + fileName + "成功");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 从sd卡中恢复id
     * @param fileName
     * @return
     */
    private static String recoverFromSD(String fileName) {
        // Reads the whole file in 100-char chunks. Returns null when the directory or file is
        // missing or when any exception occurs.
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File direactory = new File(filePath);
            File file = new File(direactory, fileName);
            if (!direactory.exists() || !file.exists()) {
                return null;
            }
            FileReader reader = new FileReader(file);
            StringBuilder sb = new StringBuilder();
            int len = 0;
            char[] buffer = new char[100];
            while ((len = reader.read(buffer)) > 0) {
                sb.append(buffer, 0, len);
            }
            Logger.e("读取sd卡的文件" + fileName + "成功");
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取imei号
     * @param mContext
     * @return
     */
    public static String getImei(Context mContext) {
        // Returns "" on Q and above, below O, without READ_PHONE_STATE, or after any Throwable,
        // which is swallowed.
        String imei = "";
        try {
            TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Logger.e("HubbleStatisticsSDKLog","运行机器版本："+Build.VERSION.SDK_INT);
                if (PermissionUtil.hasPermission(mContext, Manifest.permission.READ_PHONE_STATE) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                    imei = manager.getImei();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return imei;
    }


    //判断是否有权限
    private static boolean checkPermission(Context context, permission permission) {
        // 0 is PackageManager.PERMISSION_GRANTED; for example, WRITE_EXTERNAL_STORAGE is checked
        // as "android.permission.WRITE_EXTERNAL_STORAGE". The check passes if either the calling
        // process or this one holds the permission.
        return context.checkCallingOrSelfPermission("android.permission." + permission.toString()) == 0;
    }
}
