package com.beldetia.calculations.sc.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * {@link List} helpers.
 */
public final class MoreLists {

    private MoreLists() {
    }

    /**
     * @return a new list of the items, sorted by the comparator (stable)
     */
    public static <T> List<T> createSorted(Collection<? extends T> items, Comparator<? super T> cmp) {
        final List<T> ret = new ArrayList<>(items);
        ret.sort(cmp);
        return ret;
    }
}
