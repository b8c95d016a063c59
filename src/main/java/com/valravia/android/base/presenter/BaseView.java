/*
 * Lets a view receive its presenter, whose type is T.
 */
package com.valravia.android.base.presenter;

public interface BaseView<T> {

    void setPresenter(T presenter);

}
