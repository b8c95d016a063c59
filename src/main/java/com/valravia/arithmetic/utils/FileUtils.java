/*
 * Turns a file into a Uri, and picks the Uri form by Android version.
 */
package com.valravia.arithmetic.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;

import java.io.File;

public class FileUtils {

    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 a content Uri comes from FileProvider, and this authority must match a
            // provider declared in the manifest.
            return FileProvider.getUriForFile(context, "com.valravia.arithmetic.fileProvider", file);
        }
        // Older versions get a plain file Uri.
        return Uri.fromFile(file);
    }

}
