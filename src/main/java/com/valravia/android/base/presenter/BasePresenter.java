/*
 * Minimal presenter contract: a single destroy hook for implementations.
 */
package com.valravia.android.base.presenter;

public interface BasePresenter {

    void destroy();
}
