package com.valravia.hubble.sdk.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;

import java.io.File;

/**
 * 应用占用空间统计：缓存、数据、安装包大小(byte)
 */
public class AppSizeUtils {

    /**
     * The single instance holds one listener, so a later setDataListener replaces the earlier one.
     */
    private static volatile AppSizeUtils instance;

    private OnBackListener listener;

    public interface OnBackListener {
        void backData(long cacheSize, long dataSize, long codeSize);
    }

    public static AppSizeUtils getInstance() {
        if (instance == null) {
            synchronized (AppSizeUtils.class) {
                if (instance == null) {
                    instance = new AppSizeUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Returns this so the listener can be set and init called in one chain.
     */
    public AppSizeUtils setDataListener(OnBackListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 计算应用大小并通过 listener 返回，在调用线程上同步执行
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        // These stay 0 when both ways of measuring fail, and the listener still receives them.
        long cacheSize = 0;
        long dataSize = 0;
        long codeSize = 0;
        boolean done = false;
        // On O and later the system's storage stats are used, and directory walking is only the
        // fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                StorageStatsManager manager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageStats stats = manager.queryStatsForPackage(StorageManager.UUID_DEFAULT,
                        context.getPackageName(), Process.myUserHandle());
                cacheSize = stats.getCacheBytes();
                // getDataBytes includes the cache, which is reported on its own
                dataSize = Math.max(0, stats.getDataBytes() - stats.getCacheBytes());
                // Install size, which counts the base APK and its splits.
                codeSize = stats.getAppBytes();
                // Only a full answer from the system skips the fallback.
                done = true;
            } catch (Throwable e) {
                Logger.e("AppSizeUtils", "queryStatsForPackage failed: " + e.getMessage());
            }
        }
        // If the walk throws partway, the sizes computed before the throw are still reported.
        if (!done) {
            try {
                ApplicationInfo info = context.getApplicationInfo();
                // Cache counts both the internal cache directory and the external one.
                cacheSize = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
                // The internal cache is subtracted again because it was already counted in
                // cacheSize. Clamped so the result is never negative.
                dataSize = Math.max(0, sizeOf(info.dataDir == null ? null : new File(info.dataDir)) - sizeOf(context.getCacheDir()));
                codeSize = sizeOf(info.sourceDir == null ? null : new File(info.sourceDir));
                // Split APKs are added to the base APK size.
                if (info.splitSourceDirs != null) {
                    for (String split : info.splitSourceDirs) {
                        codeSize += sizeOf(new File(split));
                    }
                }
            } catch (Throwable e) {
                Logger.e("AppSizeUtils", "file size failed: " + e.getMessage());
            }
        }
        // Called on the calling thread, after the measuring finishes.
        if (listener != null) {
            listener.backData(cacheSize, dataSize, codeSize);
        }
    }

    /**
     * Recursive walk that returns 0 for null or missing files. A directory that cannot be listed
     * adds nothing.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the directory cannot be read.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
