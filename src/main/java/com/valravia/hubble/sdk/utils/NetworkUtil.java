/*
 * Tracks device connectivity in static state and decides whether reporting may use the current
 * network. registerNetworkReceiver reads the active network once, stores the listener and
 * registers a connectivity broadcast receiver a single time; each broadcast re-runs
 * updateNetworkType and then notifies the listener. updateNetworkType sets isConnected and a
 * one-bit currentNetworkType, and isConnected and isWifi read those fields, filtered by the
 * networkType bit mask when restriction is on. unregisterNetworkReceiver relies on the context
 * saved by an earlier register call.
 */
package com.valravia.hubble.sdk.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.lang.reflect.Method;

public class NetworkUtil {
    /**
     * Saved by registerNetworkReceiver and reused by unregisterNetworkReceiver, so unregistering
     * works against the most recently registered context.
     */
    private static Context mContext;
    private static boolean isConnected;
    private static boolean isRestrictNetwork;//是否限制网络使用
    /**
     * 支持的网络类型
     */
    private static int networkType = NetworkUtil.NETWORK_3G | NetworkUtil.NETWORK_4G | NetworkUtil.NETWORK_WIFI | NetworkUtil.NETWORK_5G;
    /**
     * network_type 参数标准定义
     */
    private static final int NETWORK_2G = 0x00000001;
    /**
     * Each flag is a single bit (2G = 1, 3G = 2, 4G = 4, WIFI = 8, 5G = 16), so the default mask
     * above is 2 | 4 | 8 | 16 = 30, which leaves 2G out.
     */
    private static final int NETWORK_3G = 0x00000002;
    private static final int NETWORK_4G = 0x00000004;
    private static final int NETWORK_WIFI = 0x00000008;
    private static final int NETWORK_5G = 0x00000010;
    /**
     * Prevents registering the receiver twice, and makes unregistering a no-op when nothing is
     * registered.
     */
    private static boolean isRegister;

    /**
     * Holds one flag value, or 0 when a cellular subtype is not recognized; it is not reset on
     * disconnect, so it keeps the last known type.
     */
    private static int currentNetworkType;
    private static OnNetworkStateChange onNetworkStateChange;

    public interface OnNetworkStateChange {
        void onNetworkStateChange();
    }

    //事件上报网络限制
    public static void setNetworkType(int type) {
        // A mask of 0 or below makes every restricted check fail, because
        // isAllowsUseCurrentNetworkReport requires a positive mask.
        NetworkUtil.networkType = type;
    }

    public static int getNetworkType() {
        return networkType;
    }

    public static void setRestrictNetwork(boolean restrictNetwork) {
        isRestrictNetwork = restrictNetwork;
    }

    public static boolean isRestrictNetwork() {
        return isRestrictNetwork;
    }

    /**
     * State is refreshed before the listener is stored, so if updateNetworkType throws, the
     * exception is only printed and the listener stays unchanged. Repeated calls replace the
     * listener and context but register the receiver only once.
     */
    public static void registerNetworkReceiver(Context context, OnNetworkStateChange listener) {
        mContext = context;
        try {
            updateNetworkType(context);
            onNetworkStateChange = listener;
            //注册监听
            if (!isRegister) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                mContext.registerReceiver(networkStateReceiver, intentFilter);
                isRegister = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the stored flag to a label, with 0 or any other value giving Other; the label can be
     * stale after a disconnect because the field is kept.
     */
    public static String getCurrentNetwork() {
        String result;
        switch (currentNetworkType) {
            case NetworkUtil.NETWORK_2G:
                result = "2G";
                break;
            case NetworkUtil.NETWORK_3G:
                result = "3G";
                break;
            case NetworkUtil.NETWORK_4G:
                result = "4G";
                break;
            case NetworkUtil.NETWORK_5G:
                result = "5G";
                break;
            case NetworkUtil.NETWORK_WIFI:
                result = "WIFI";
                break;
            default:
                result = "Other";
                break;

        }
        return result;
    }

    public static boolean isWifi() {
        // The isConnected() check keeps a stale WIFI value from counting after a disconnect, and
        // under restriction it also requires WIFI to be in the mask.
        return isConnected() && currentNetworkType == NETWORK_WIFI;
    }

    private static BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands the broadcast to VdsAgent before the SDK's own handling.
            VdsAgent.onBroadcastReceiver(this, context, intent);
            try {
                updateNetworkType(context);
                // The listener runs after the state update, so it sees fresh values; any exception
                // from either step is printed and swallowed.
                if (onNetworkStateChange != null) {
                    onNetworkStateChange.onNetworkStateChange();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static void unregisterNetworkReceiver() {
        try {
            if (isRegister) {
                mContext.unregisterReceiver(networkStateReceiver);
                isRegister = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前网络是否可用
     */
    public static boolean isConnected() {
        // Without restriction this is plain connectivity; with restriction, the current type must
        // also be allowed by the mask.
        if (isRestrictNetwork) {
            return isAllowsUseCurrentNetworkReport();
        }
        return isConnected;
    }

    /**
     * 判断当前网络是否允许上报数据
     */
    private static boolean isAllowsUseCurrentNetworkReport() {
        if (isConnected && networkType > 0) {
            //取当前网络类型与设置支持上报的网络类型交集
            int result = currentNetworkType & networkType;
            // The type passes when all its bits lie in the mask. With mask 30, 2G gives 1 & 30 = 0
            // ≠ 1 and is refused, WIFI gives 8 & 30 = 8 and passes, and an unrecognized type 0
            // gives 0 == 0 and passes.
            return currentNetworkType == result;
        }
        return false;
    }

    private static void updateNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            isConnected = true;
            Logger.d("{NetworkUtil}updateNetworkType-> connected");
            // Wi-Fi is decided by the connection type; every other type is classified by its
            // subtype.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                currentNetworkType = NetworkUtil.NETWORK_WIFI;
            } else {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_NR:
                        currentNetworkType = NetworkUtil.NETWORK_5G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
                    case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
                    case TelephonyManager.NETWORK_TYPE_EDGE: // 移动2g
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        currentNetworkType = NetworkUtil.NETWORK_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:// 电信3g
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信3g
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3g
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // 联通3g
                    case TelephonyManager.NETWORK_TYPE_HSPA: // 联通3g
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // 联通3g
                    case TelephonyManager.NETWORK_TYPE_UMTS: // 联通3g
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP: // 联通3g
                        currentNetworkType = NetworkUtil.NETWORK_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE: // 移动4g
                        currentNetworkType = NetworkUtil.NETWORK_4G;
                        break;

                    default:
                        // 每个厂商对 subtype 类型标识作了定制，查询并不在官方 api 列表中，这里做个补充。
                        String networkName = info.getSubtypeName();
                        // Names are matched ignoring case; any other name leaves the type as 0,
                        // which getCurrentNetwork reports as Other.
                        if (networkName.equalsIgnoreCase("TD-SCDMA") || networkName.equalsIgnoreCase("  ") || networkName.equalsIgnoreCase("CDMA2000")) {
                            currentNetworkType = NETWORK_3G;
                        } else {
                            currentNetworkType = 0;
                        }
                        break;
                }
                // With READ_PHONE_STATE granted, a TelephonyManager report of NR upgrades the type
                // to 5G even when the subtype said otherwise; without the permission, the subtype
                // result stands.
                if (PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    int telephonyNetworkType = telephonyManager.getNetworkType();
                    Logger.e("networkType:" + telephonyNetworkType);
                    if (telephonyNetworkType == TelephonyManager.NETWORK_TYPE_NR) {
                        currentNetworkType = NETWORK_5G;
                    }
                } else {
                    Logger.e("NO HAVE READ_PHONE_STATE");
                }
            }
        } else {
            // With no active network, or one reported as unavailable, the device counts as
            // disconnected and currentNetworkType keeps its previous value.
            isConnected = false;
            Logger.d("{NetworkUtil}updateNetworkType-> disconnect");
        }
        Logger.e("currentNetworkType:" + currentNetworkType);
    }

    /**
     * Reads the ServiceState through reflection and returns true only when a getNrStatus or
     * getNrState method on it returns 3; a missing method or any reflective failure returns false.
     */
    static boolean isNRConnected(TelephonyManager telephonyManager) {
        try {
            // 通过反射获取ServiceState对象
            Method getServiceStateMethod = Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod("getServiceState");
            Object serviceStateObj = getServiceStateMethod.invoke(telephonyManager);
            Log.e("gm", "obj:" + serviceStateObj);
            Log.e("gm", "obj1:" + Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod("getServiceState").invoke(telephonyManager));
            for (Method method : Class.forName(serviceStateObj.getClass().getName()).getDeclaredMethods()) {
                if (method.getName().equals("getNrStatus") || method.getName().equals("getNrState")) {
                    method.setAccessible(true);
                    int stateValue = (Integer) method.invoke(serviceStateObj);
                    return stateValue == 3;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
