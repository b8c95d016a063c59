package com.valravia.hubble.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * 设备物理特征：把不随应用重装而变化的硬件信息写入缓冲区，取 64 位哈希作为物理 id
 */
public class DarkPhysicsInfo {

    /**
     * The hash depends on the exact order and encoding of every put, so reordering, adding or
     * dropping a field changes the id on every device.
     */
    public static long getDarkPhysicsInfoHash(Context context) {
        AutoExtendByteBuffer buffer = new AutoExtendByteBuffer(512);
        buffer.putString(Build.BOARD);
        buffer.putString(Build.BRAND);
        buffer.putString(Build.DEVICE);
        buffer.putString(Build.HARDWARE);
        buffer.putString(Build.MANUFACTURER);
        buffer.putString(Build.MODEL);
        buffer.putString(Build.PRODUCT);
        // Build fields and CPU properties need no context, and they are always part of the hash.
        buffer.putString(SystemProperties.get("ro.product.cpu.abilist"));
        buffer.putString(SystemProperties.get("ro.board.platform"));
        buffer.putInt(Runtime.getRuntime().availableProcessors());
        // Without a context, only the fields written so far go into the hash.
        if (context == null) {
            return buffer.getLongHash();
        }
        // Each block has its own try, so a failing block is skipped and earlier data is kept.
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Larger side first and smaller side second, so a rotated screen gives the same hash.
            buffer.putInt(Math.max(dm.widthPixels, dm.heightPixels));
            buffer.putInt(Math.min(dm.widthPixels, dm.heightPixels));
            buffer.putInt(dm.densityDpi);
            buffer.putFloat(dm.xdpi);
            buffer.putFloat(dm.ydpi);
        } catch (Throwable ignore) {
        }
        // Total RAM is written as decimal text, not as a binary long.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            buffer.putString(String.valueOf(memoryInfo.totalMem));
        } catch (Throwable ignore) {
        }
        // Sensors go in the order the system lists them, and each sensor adds five values.
        try {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensors = sm == null ? null : sm.getSensorList(Sensor.TYPE_ALL);
            if (sensors != null) {
                for (Sensor sensor : sensors) {
                    buffer.putInt(sensor.getType());
                    buffer.putString(sensor.getName());
                    buffer.putString(sensor.getVendor());
                    buffer.putFloat(sensor.getMaximumRange());
                    buffer.putFloat(sensor.getResolution());
                }
            }
        } catch (Throwable ignore) {
        }
        // Fields from a block that threw are simply absent, so the hash then differs from a full
        // run.
        return buffer.getLongHash();
    }
}
