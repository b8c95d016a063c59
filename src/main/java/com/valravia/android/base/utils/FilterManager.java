package com.valravia.android.base.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the registered filters; a null filter is ignored.
 */
public class FilterManager<T> {

    private final List<Filter<T>> filters = new ArrayList<>();

    public void registerFilter(Filter<T> filter) {
        // Filters are kept in registration order. Duplicates, as judged by equals, are skipped.
        if (filter != null && !filters.contains(filter)) {
            filters.add(filter);
        }
    }
}
