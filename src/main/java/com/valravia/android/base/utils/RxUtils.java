package com.valravia.android.base.utils;

import io.reactivex.disposables.Disposable;

/**
 * RxJava helpers.
 */
public class RxUtils {

    /**
     * Disposes the subscription if it is still active; null is allowed.
     */
    public static void unsubscribe(Disposable disposable) {
        // Null and already-disposed subscriptions are skipped, so calling this twice is harmless.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
