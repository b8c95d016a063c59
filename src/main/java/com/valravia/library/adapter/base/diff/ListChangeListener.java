/*
 * Callback that receives both the previous and the current list after a change.
 */
package com.valravia.library.adapter.base.diff;

import java.util.List;

public interface ListChangeListener<T> {
    void onCurrentListChanged(List<T> previous, List<T> current);
}
