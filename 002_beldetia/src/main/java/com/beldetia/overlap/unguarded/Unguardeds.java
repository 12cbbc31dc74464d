/*
 * Holds a static helper that maps a page of descriptors to an immutable page of extracted values.
 */
package com.beldetia.overlap.unguarded;

import com.beldetia.descriptors.common.Descriptor;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class Unguardeds {

    private Unguardeds() {}

    public static <D extends Descriptor, T> ImmutableList<T> transformPage(
        Function<D, T> extractor, List<D> page)
    {
        // Keeps input order, so element i of the result comes from element i of the page.
        final ImmutableList.Builder<T> pageBuilder = new ImmutableList.Builder<>();
        for (D d : page) {
            pageBuilder.add(extractor.apply(d));
        }
        return pageBuilder.build();
    }
}
