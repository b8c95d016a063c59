package com.valravia.android.base.utils;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtils {

    public static File getFileByPath(String filePath) {
        // Null and "" both give null, so callers must check the result.
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    /**
     * Makes the directory if it is missing.
     *
     * @return true when the directory exists afterwards
     */
    public static boolean createOrExistsDir(File file) {
        // An existing plain file at this path is left alone and gives false. mkdirs also creates
        // missing parents.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Makes the file (and its parent directory) if it is missing.
     *
     * @return true when the file exists afterwards
     */
    public static boolean createOrExistsFile(File file) {
        // An existing directory at the path gives false, as does a failure to make the parent
        // directory.
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            // False when the file appears between the exists check and this call.
            return file.createNewFile();
        } catch (IOException e) {
            Logger.e("FileUtils", "createOrExistsFile: " + e.getMessage());
            return false;
        }
    }

    /**
     * Every non-null closeable is closed even if an earlier one throws. Failures are only logged,
     * never rethrown.
     */
    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    Logger.e("FileUtils", "closeIO: " + e.getMessage());
                }
            }
        }
    }
}
