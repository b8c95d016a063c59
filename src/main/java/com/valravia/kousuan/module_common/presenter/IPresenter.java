package com.valravia.kousuan.module_common.presenter;

import android.os.Bundle;
import android.view.View;

/**
 * Presenter owned by an MvpFragment, which calls onCreate, attachView, onViewCreated and onDestroy
 * in that order. The view is dropped in onDestroy, so callbacks arriving later see null.
 */
public abstract class IPresenter<V extends IView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    /**
     * Null before attachView and after onDestroy, so late callbacks must check it.
     */
    public V getView() {
        return view;
    }

    public abstract void onCreate(Bundle bundle);

    public abstract void onViewCreated(View view);

    public void onDestroy() {
        view = null;
    }
}
