/*
 * Prints an existing PDF file through the Android print framework by supplying layout and write
 * jobs to ThreadedPrintDocumentAdapter. Layout reports a document whose page count is unknown and
 * flags a change whenever the print attributes differ. Write copies the file's bytes unchanged
 * into the descriptor the framework supplies. It then reports, through the callback, that all
 * pages were written, or that the job was cancelled or failed.
 */
package com.valravia.android.base.print;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 打印pdf类
 */
public class PdfDocumentAdapter extends ThreadedPrintDocumentAdapter {
    /**
     * The PDF to copy, passed on to each write job.
     */
    private File file;

    public PdfDocumentAdapter(Context context, File file) {
        super(context);
        this.file = file;
    }

    @Override
    LayoutJob buildLayoutJob(PrintAttributes oldAttributes,
                             PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal,
                             PrintDocumentAdapter.LayoutResultCallback callback,
                             Bundle metadata) {
        return new PdfLayoutJob(oldAttributes, newAttributes,
                cancellationSignal, callback, metadata);
    }

    @Override
    WriteJob buildWriteJob(PageRange[] pages,
                           ParcelFileDescriptor destination,
                           CancellationSignal cancellationSignal,
                           PrintDocumentAdapter.WriteResultCallback callback, Context context) {
        // Each write request gets a new job that reads the same file from the start.
        return new PdfWriteJob(pages, destination, cancellationSignal, callback, context, file);
    }

    private static class PdfLayoutJob extends LayoutJob {

        PdfLayoutJob(PrintAttributes oldAttributes,
                     PrintAttributes newAttributes,
                     CancellationSignal cancellationSignal,
                     PrintDocumentAdapter.LayoutResultCallback callback,
                     Bundle metadata) {
            super(oldAttributes, newAttributes,
                    cancellationSignal, callback, metadata);
        }

        @Override
        public void run() {
            // A cancelled request is answered with onLayoutCancelled and no layout result.
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
            } else {
                PrintDocumentInfo.Builder info = new PrintDocumentInfo.Builder("CHANGE ME PLEASE");


                // The page count stays unknown because the file is copied as-is and never parsed.
                info.setContentType(
                        PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(
                                PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                        .build();
                // The second argument tells the framework whether the layout changed. For example,
                // a new paper size makes the attributes unequal, so true is passed.
                callback.onLayoutFinished(info.build(),
                        !newAttributes.equals(oldAttributes));
            }
        }
    }

    private static class PdfWriteJob extends WriteJob {
        private File mFile;

        PdfWriteJob(PageRange[] pages, ParcelFileDescriptor destination,
                    CancellationSignal cancellationSignal,
                    PrintDocumentAdapter.WriteResultCallback callback,
                    Context context,
                    File file) {
            super(pages, destination, cancellationSignal, callback, context);
            mFile = file;
        }

        @Override
        public void run() {
            InputStream input = null;
            OutputStream output = null;

            try {
                input = new FileInputStream(mFile);
                output = new FileOutputStream(destination.getFileDescriptor());

                // With full reads, a 40,000-byte file is copied in three chunks of 16384, 16384
                // and 7232 bytes, after which read returns -1.
                byte[] buf = new byte[16384];
                int bytesRead;
                // Stops at end of file, when read returns -1, or as soon as cancellation is seen,
                // leaving a partial copy in the destination.
                while ((bytesRead = input.read(buf)) >= 0
                        && !cancellationSignal.isCanceled()) {
                    output.write(buf, 0, bytesRead);
                }

                // Checked again so that a copy stopped early reports cancelled rather than
                // finished.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                } else {
                    // The requested page ranges are not applied; the whole file was copied, so all
                    // pages are reported.
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                }
            } catch (Exception e) {
                // Any failure, including a missing file, is reported with the exception's message,
                // which can be null.
                callback.onWriteFailed(e.getMessage());
                Log.e(getClass().getSimpleName(),
                        "Exception printing PDF",
                        e);
            } finally {
                // Closes whichever streams were opened, on success, cancellation and failure
                // alike.
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException ie) {
                    Log.e(getClass().getSimpleName(),
                            "Exception cleaning up from printing PDF",
                            ie);
                }
            }
        }
    }

}
