/*
 * Matches an item against a text query; the implementation decides what counts as a match.
 */
package com.valravia.android.base.utils;

public interface Filter<T> {
    boolean onFilter(T data, String text);
}
