package com.valravia.hubble.sdk.mananger;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.valravia.hubble.sdk.utils.DarkPhysicsInfo;
import com.valravia.hubble.sdk.utils.DeviceUtil;
import com.valravia.hubble.sdk.utils.Logger;
import com.valravia.hubble.sdk.utils.NetworkUtil;
import com.valravia.hubble.sdk.utils.SystemProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 设备指纹信息收集：设备信息与已安装应用列表
 */
public class FingerPrintManager {

    private static final String TAG = FingerPrintManager.class.getSimpleName();

    private static volatile FingerPrintManager instance;

    private Context context;

    private FingerPrintManager() {
    }

    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to other
     * threads.
     */
    public static FingerPrintManager instance() {
        if (instance == null) {
            synchronized (FingerPrintManager.class) {
                if (instance == null) {
                    instance = new FingerPrintManager();
                }
            }
        }
        return instance;
    }

    /**
     * The application context is kept so an Activity passed in is not held. A null context is
     * ignored and leaves any earlier one in place.
     */
    public void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }
    }

    /**
     * 设备信息：Build 字段、系统属性、屏幕、内存与存储、传感器、时区语言等
     */
    public Map<String, Object> getAllDeviceInfo() {
        // LinkedHashMap keeps keys in insertion order.
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("device", Build.DEVICE);
        info.put("product", Build.PRODUCT);
        info.put("board", Build.BOARD);
        info.put("hardware", Build.HARDWARE);
        info.put("bootloader", Build.BOOTLOADER);
        info.put("fingerprint", Build.FINGERPRINT);
        info.put("display", Build.DISPLAY);
        info.put("build_id", Build.ID);
        info.put("build_tags", Build.TAGS);
        info.put("build_type", Build.TYPE);
        info.put("build_time", Build.TIME);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", Build.VERSION.SDK_INT);
        info.put("incremental", Build.VERSION.INCREMENTAL);

        SystemProperties.save(info, "ro.product.cpu.abilist");
        SystemProperties.save(info, "ro.board.platform");
        SystemProperties.save(info, "ro.boot.hardware");
        SystemProperties.save(info, "ro.build.version.security_patch");
        SystemProperties.save(info, "ro.build.date.utc");
        SystemProperties.save(info, "gsm.version.baseband");
        SystemProperties.save(info, "ro.kernel.qemu");
        SystemProperties.save(info, "ro.debuggable");
        SystemProperties.save(info, "ro.secure");
        SystemProperties.save(info, "persist.sys.timezone");

        info.put("cpu_count", Runtime.getRuntime().availableProcessors());
        info.put("root", DeviceUtil.isRoot());
        // Derived as wall clock minus time since boot: now 1,000,000 ms and 400,000 ms elapsed
        // give 600,000. It moves if the wall clock is changed.
        info.put("boot_time", System.currentTimeMillis() - SystemClock.elapsedRealtime());
        info.put("timezone", TimeZone.getDefault().getID());
        info.put("language", Locale.getDefault().toString());
        info.put("net_status", NetworkUtil.getCurrentNetwork());
        // Each group has its own try, so a failure drops only that group's keys and the rest are
        // still returned.
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            info.put("storage_total", statFs.getTotalBytes());
            info.put("storage_available", statFs.getAvailableBytes());
        } catch (Throwable e) {
            Logger.e(TAG, "storage info failed: " + e.getMessage());
        }

        // Without init, only the keys that need no context are filled.
        if (context != null) {
            try {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                info.put("screen_width", dm.widthPixels);
                info.put("screen_height", dm.heightPixels);
                info.put("screen_density_dpi", dm.densityDpi);
            } catch (Throwable e) {
                Logger.e(TAG, "display info failed: " + e.getMessage());
            }
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryInfo);
                info.put("memory_total", memoryInfo.totalMem);
                info.put("memory_available", memoryInfo.availMem);
            } catch (Throwable e) {
                Logger.e(TAG, "memory info failed: " + e.getMessage());
            }
            try {
                SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                List<Sensor> sensors = sm == null ? null : sm.getSensorList(Sensor.TYPE_ALL);
                List<String> names = new ArrayList<>();
                if (sensors != null) {
                    for (Sensor sensor : sensors) {
                        names.add(sensor.getName());
                    }
                }
                info.put("sensors", names);
            } catch (Throwable e) {
                Logger.e(TAG, "sensor info failed: " + e.getMessage());
            }
        }
        info.put("physics_hash", String.valueOf(DarkPhysicsInfo.getDarkPhysicsInfoHash(context)));
        return info;
    }

    /**
     * 已安装应用列表：包名、版本、安装与更新时间、是否系统应用
     */
    public Map<String, Object> getInstalledAppList() {
        Map<String, Object> result = new LinkedHashMap<>();
        List<Map<String, Object>> apps = new ArrayList<>();
        if (context != null) {
            try {
                List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
                if (packages != null) {
                    for (PackageInfo pkg : packages) {
                        Map<String, Object> app = new HashMap<>();
                        app.put("packageName", pkg.packageName);
                        app.put("versionName", pkg.versionName);
                        // getLongVersionCode exists from P on; earlier versions give the int
                        // versionCode widened to long.
                        app.put("versionCode", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                                ? pkg.getLongVersionCode() : (long) pkg.versionCode);
                        app.put("firstInstallTime", pkg.firstInstallTime);
                        app.put("lastUpdateTime", pkg.lastUpdateTime);
                        // False when applicationInfo is null.
                        app.put("system", pkg.applicationInfo != null
                                && (pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
                        apps.add(app);
                    }
                }
            } catch (Throwable e) {
                Logger.e(TAG, "installed list failed: " + e.getMessage());
            }
        }
        // Count always equals the list size: 0 without a context, and the entries gathered so far
        // if listing threw partway.
        result.put("count", apps.size());
        result.put("installedList", apps);
        return result;
    }
}
