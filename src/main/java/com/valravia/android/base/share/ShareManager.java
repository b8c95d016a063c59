package com.valravia.android.base.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.valravia.android.base.print.PdfDocumentAdapter;
import com.valravia.android.base.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Sharing and printing through the system: installed-client checks, the share sheet for files and
 * the print service for PDFs and photos.
 */
public class ShareManager {

    private static final String TAG = ShareManager.class.getSimpleName();
    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_DINGDING = "com.alibaba.android.rimet";

    private Context mContext;

    /**
     * Holder idiom: class initialisation creates the instance thread-safely on the first
     * getInstance call.
     */
    private static class Holder {
        private static final ShareManager INSTANCE = new ShareManager();
    }

    public static ShareManager getInstance() {
        return Holder.INSTANCE;
    }

    private ShareManager() {
    }

    public void init(Context context) {
        // Keeps the application context so the singleton holds no activity. The isXxx checks
        // return false until init has run.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isWeixinAvilible() {
        return isInstalled(PACKAGE_WECHAT);
    }

    public boolean isQQClientAvailable() {
        return isInstalled(PACKAGE_QQ);
    }

    public boolean isDingdingAvailable() {
        return isInstalled(PACKAGE_DINGDING);
    }

    private boolean isInstalled(String packageName) {
        if (mContext == null) {
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        if (pm == null) {
            return false;
        }
        // From Android 11 this list only holds packages visible to the app, so a client not
        // declared in the manifest's queries reads as not installed.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages == null) {
            return false;
        }
        for (PackageInfo info : packages) {
            if (packageName.equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the system share sheet for the file, handed over through the app's FileProvider.
     */
    public void shareFile(Activity activity, File file) {
        if (activity == null || file == null || !file.exists()) {
            return;
        }
        Uri uri;
        // From Android N a file uri in an intent throws FileUriExposedException. The authority
        // must match the FileProvider in the manifest and the file must sit under one of its
        // paths, or getUriForFile throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Only ActivityNotFoundException is caught.
            activity.startActivity(Intent.createChooser(intent, file.getName()));
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "shareFile: " + e.getMessage());
        }
    }

    /**
     * Hands the PDF file to the system print service.
     */
    public void printPdf(Activity activity, File file) {
        if (activity == null || file == null || !file.exists()) {
            return;
        }
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        if (printManager == null) {
            return;
        }
        // Null attributes let the print dialog choose its defaults; the job is named after the
        // file.
        printManager.print(file.getName(), new PdfDocumentAdapter(activity, file), null);
    }

    /**
     * Prints the picture at the path, scaled to fit one page. Does nothing when the path holds no
     * picture.
     */
    public void doPhotoPrint(Activity activity, String photoPath) {
        if (activity == null || TextUtils.isEmpty(photoPath)) {
            return;
        }
        // decodeFile returns null for a missing or undecodable file. Otherwise the picture is
        // decoded at full size and kept by the adapter until the job ends.
        final Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        if (bitmap == null) {
            Logger.e(TAG, "doPhotoPrint: no picture at " + photoPath);
            return;
        }
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        if (printManager == null) {
            return;
        }
        final Context context = activity;
        final String jobName = new File(photoPath).getName();
        printManager.print(jobName, new PrintDocumentAdapter() {
            private PrintAttributes mAttributes;

            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                 CancellationSignal cancellationSignal, LayoutResultCallback callback,
                                 Bundle extras) {
                // Stored for onWrite, which builds the page from the attributes of the latest
                // layout.
                mAttributes = newAttributes;
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }
                PrintDocumentInfo info = new PrintDocumentInfo.Builder(jobName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO)
                        .setPageCount(1)
                        .build();
                // Content is reported changed only when the attributes changed, so the print
                // system can reuse an already written PDF.
                callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                CancellationSignal cancellationSignal, WriteResultCallback callback) {
                PrintedPdfDocument document = new PrintedPdfDocument(context, mAttributes);
                FileOutputStream out = null;
                try {
                    // Page 0 is the only page. The requested ranges are not read, and ALL_PAGES is
                    // reported.
                    PdfDocument.Page page = document.startPage(0);
                    Canvas canvas = page.getCanvas();
                    RectF content = new RectF(page.getInfo().getContentRect());
                    Matrix matrix = new Matrix();
                    // Scales uniformly to fit and centres. For example, a 3000×2000 picture in a
                    // 500×700 content rect scales by min(500/3000, 700/2000) = 1/6 to 500×333,
                    // with about 183 points of space above and below.
                    matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                            content, Matrix.ScaleToFit.CENTER);
                    canvas.drawBitmap(bitmap, matrix, null);
                    document.finishPage(page);
                    // Cancellation is checked after drawing, before anything reaches destination.
                    if (cancellationSignal.isCanceled()) {
                        callback.onWriteCancelled();
                        return;
                    }
                    out = new FileOutputStream(destination.getFileDescriptor());
                    document.writeTo(out);
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    callback.onWriteFailed(e.getMessage());
                } finally {
                    // Runs on the cancel return as well.
                    document.close();
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            Logger.e(TAG, "doPhotoPrint: " + e.getMessage());
                        }
                    }
                }
            }
        }, new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_COLOR).build());
    }

    private static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            // The extension is lowercased with a fixed locale so that, for example, "GIF" does not
            // become "gıf" under a Turkish locale. A name ending in a dot gives an empty extension
            // and falls through.
            String type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ENGLISH));
            if (type != null) {
                return type;
            }
        }
        // With no known type, any app that accepts files may offer itself.
        return "*/*";
    }
}
