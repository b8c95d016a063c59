/*
 * Lets a list differ register listeners that are told about list replacements.
 */
package com.valravia.library.adapter.base.diff;

public interface DifferImp<T> {
    void addListListener(ListChangeListener<T> listener);
}
