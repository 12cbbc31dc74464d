/*
 * Holds a fixed extractor and dissimilarity calculator and returns them unchanged from its
 * accessors. Its guard object comes from the extractor, so this context and its extractor report
 * the same guard. Only the extractor goes through Guarded.EnsureThat.valid at construction; the
 * comparator is stored as given.
 */
package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.descriptors.common.unguarded.UnguardedExtractor;

import java.io.Serializable;

public final class UnguardedContextImpl<D extends Descriptor, T extends Serializable> implements UnguardedContext<D, T> {

    private final UnguardedExtractor<D, T>            extractor;
    private final UnguardedDissimilarityCalculator<T> comparator;

    public UnguardedContextImpl(UnguardedExtractor<D, T> extractor,
                                UnguardedDissimilarityCalculator<T> comparator) {
        // The check runs before either field is assigned, so if it throws, construction stops
        // before any field is set.
        Guarded.EnsureThat.valid("unguarded extractor", extractor);
        this.extractor = extractor;
        this.comparator = comparator;
    }

    @Override
    public UnguardedExtractor<D, T> unguardedExtractor() {
        return extractor;
    }

    @Override
    public UnguardedDissimilarityCalculator<T> unguardedComparator() {
        return comparator;
    }

    /**
     * Delegates to the extractor, so contexts built on the same extractor share one guard object.
     */
    @Override
    public Object getGuardObject() {
        return extractor.getGuardObject();
    }

    @Override
    public String toString() {
        return "Unguarded context of extractor: " + extractor.toString() +
                ", comparator: " + comparator.toString();
    }

}
