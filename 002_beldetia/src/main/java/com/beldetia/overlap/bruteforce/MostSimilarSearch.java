/*
 * Declares a class that cannot be instantiated, with one static method taking a paged storage, a
 * query list, a dissimilarity calculator and a processor and declaring an immutable list of
 * similarity results as its return.
 */
package com.beldetia.overlap.bruteforce;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.overlap.concurrent.Processor;
import com.beldetia.overlap.result.SimilarityResult;
import com.beldetia.overlap.storage.UnguardedPagedStorage;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.List;

final class MostSimilarSearch {

    private MostSimilarSearch() {
        // no op
    }

    static <T extends Serializable> ImmutableList<SimilarityResult> findMostSimilar(
            final UnguardedPagedStorage<T> target,
            final List<T> queries,
            final UnguardedDissimilarityCalculator<T> comp,
            final Processor processor) {
        throw new UnsupportedOperationException();
    }
}
