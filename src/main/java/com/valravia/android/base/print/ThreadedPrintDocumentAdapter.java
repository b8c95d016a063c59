package com.valravia.android.base.print;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A PrintDocumentAdapter whose layout and write steps run as jobs on a worker thread, so a
 * subclass can do file work without blocking the main thread. Subclasses build the jobs.
 */
public abstract class ThreadedPrintDocumentAdapter extends PrintDocumentAdapter {

    private final Context mContext;
    /**
     * One thread runs jobs one at a time in submission order. A write never overlaps the layout
     * submitted before it, and a new layout waits behind a running write.
     */
    private final ExecutorService mThreadPool = Executors.newFixedThreadPool(1);

    public ThreadedPrintDocumentAdapter(Context context) {
        mContext = context;
    }

    /**
     * Package-private abstract methods can only be implemented by subclasses in this package.
     */
    abstract LayoutJob buildLayoutJob(PrintAttributes oldAttributes,
                                      PrintAttributes newAttributes,
                                      CancellationSignal cancellationSignal,
                                      PrintDocumentAdapter.LayoutResultCallback callback,
                                      Bundle metadata);

    abstract WriteJob buildWriteJob(PageRange[] pages,
                                    ParcelFileDescriptor destination,
                                    CancellationSignal cancellationSignal,
                                    PrintDocumentAdapter.WriteResultCallback callback,
                                    Context context);

    /**
     * Jobs run on the worker thread and call the callback from there. Each job must call exactly
     * one of its finished, failed or cancelled methods, and should check cancellationSignal itself
     * because nothing checks it before submitting.
     */
    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle metadata) {
        mThreadPool.submit(buildLayoutJob(oldAttributes, newAttributes,
                cancellationSignal, callback, metadata));
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        // Write jobs get the context given to the constructor.
        mThreadPool.submit(buildWriteJob(pages, destination,
                cancellationSignal, callback, mContext));
    }

    @Override
    public void onFinish() {
        // shutdown lets queued jobs finish but takes no new ones. A later onLayout or onWrite on
        // this adapter throws RejectedExecutionException, so an adapter serves one print job.
        mThreadPool.shutdown();
        super.onFinish();
    }

    /**
     * Each job holds the arguments of one call. The fields are package-private so subclasses in
     * this package read them in run().
     */
    protected abstract static class LayoutJob implements Runnable {
        PrintAttributes oldAttributes;
        PrintAttributes newAttributes;
        CancellationSignal cancellationSignal;
        PrintDocumentAdapter.LayoutResultCallback callback;
        Bundle metadata;

        LayoutJob(PrintAttributes oldAttributes,
                  PrintAttributes newAttributes,
                  CancellationSignal cancellationSignal,
                  PrintDocumentAdapter.LayoutResultCallback callback,
                  Bundle metadata) {
            this.oldAttributes = oldAttributes;
            this.newAttributes = newAttributes;
            this.cancellationSignal = cancellationSignal;
            this.callback = callback;
            this.metadata = metadata;
        }
    }

    protected abstract static class WriteJob implements Runnable {
        PageRange[] pages;
        ParcelFileDescriptor destination;
        CancellationSignal cancellationSignal;
        PrintDocumentAdapter.WriteResultCallback callback;
        Context context;

        WriteJob(PageRange[] pages, ParcelFileDescriptor destination,
                 CancellationSignal cancellationSignal,
                 PrintDocumentAdapter.WriteResultCallback callback,
                 Context context) {
            this.pages = pages;
            this.destination = destination;
            this.cancellationSignal = cancellationSignal;
            this.callback = callback;
            this.context = context;
        }
    }
}
