/*
 * Holds a single mutable value and pushes each new value to registered listeners, exposing those
 * pushes as RxJava Observables. setParameter stores the value, then notifyParameterChanged walks a
 * lazily created concurrent queue of listeners. Each subscription to
 * newObservableOfParameterChanged registers its own listener through a weak reference to this
 * object. It unregisters that listener when disposed. Subscribers see only values set after they
 * subscribe, with no initial value and no completion.
 */
package com.valravia.android.base.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class SubscribeObject<T> {

    private T parameter;
    protected ConcurrentLinkedQueue<OnParameterChangedListener<T>> mParameterChangedListeners;

    public SubscribeObject(){
        this(null);
    }

    public SubscribeObject(T parameter){
        this.parameter = parameter;
    }

    public void setParameter(T parameter){

        // The value is stored before notifying because listeners read it back through getParameter
        // rather than receiving this argument directly.
        this.parameter = parameter;
        notifyParameterChanged();
    }

    public T getParameter(){
        return this.parameter;
    }

    public Observable<T> newObservableOfParameterChanged() {
        return Observable.create(new LPObjectParameterOnSubscribe(this));
    }

    protected void notifyParameterChanged() {
        if (mParameterChangedListeners != null && mParameterChangedListeners.size() > 0) {
            // Observable.just with no scheduler runs the consumer synchronously on the calling
            // thread, so every listener has run by the time setParameter returns.
            Observable.just(mParameterChangedListeners).subscribe(new Consumer<ConcurrentLinkedQueue<OnParameterChangedListener<T>>>() {
                @Override
                public void accept(ConcurrentLinkedQueue<OnParameterChangedListener<T>> onParameterChangedListeners) throws Exception {
                    for (OnParameterChangedListener<T> listener : onParameterChangedListeners) {
                        listener.onParameterChanged(getParameter());
                    }
                }
            });
        }
    }

    protected void registerParameterChangedListener(OnParameterChangedListener<T> observer) {
        // The queue is created on first registration. A null observer still creates the queue but
        // is not added, and the same observer can be added more than once.
        if (mParameterChangedListeners == null) {
            mParameterChangedListeners = new ConcurrentLinkedQueue<OnParameterChangedListener<T>>();
        }
        if (observer != null) {
            mParameterChangedListeners.add(observer);
        }
    }

    protected void unregisterParameterChangedListener(OnParameterChangedListener<T> observer) {
        if (mParameterChangedListeners != null) {
            mParameterChangedListeners.remove(observer);
        }
    }

    protected interface OnParameterChangedListener<T> {
        public void onParameterChanged(T value);
    }

    protected static class LPObjectParameterOnSubscribe<T> implements io.reactivex.ObservableOnSubscribe<T> {
        /**
         * Weak, so a retained Observable does not by itself keep the source reachable.
         */
        protected WeakReference<SubscribeObject> mSource;

        public LPObjectParameterOnSubscribe(SubscribeObject source){
            this.mSource = new WeakReference<>(source);
        }

        @Override
        public void subscribe(final ObservableEmitter<T> emitter) throws Exception {
            // If the source has already been collected, the subscriber receives no items and no
            // terminal event.
            if (mSource.get() == null) {
                return;
            }

            // 参数变化时转发给订阅者
            final OnParameterChangedListener<T> listener = new OnParameterChangedListener<T>() {
                @Override
                public void onParameterChanged(T value) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(value);
                    }
                }
            };
            mSource.get().registerParameterChangedListener(listener);
            // 取消订阅时移除监听器
            emitter.setDisposable(new Disposable() {
                private final AtomicBoolean unsubscribed = new AtomicBoolean();

                @Override
                public void dispose() {
                    unsubscribed.set(true);
                    // 被订阅对象可能已被回收
                    if(mSource == null || mSource.get() == null) {
                        return;
                    }
                    // remove takes out one occurrence, matching the single add made for this
                    // subscription.
                    mSource.get().unregisterParameterChangedListener(listener);

                }

                @Override
                public boolean isDisposed() {
                    return unsubscribed.get();
                }
            });
        }
    }
}
