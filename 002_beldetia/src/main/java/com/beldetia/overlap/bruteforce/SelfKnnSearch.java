/*
 * Per-page building blocks for a k-nearest-neighbour search over a query list. Calc builds, for
 * each query, a Dissimilarities with k and passes it the dissimilarity to every target of the page
 * via insertSorted, together with the target's position in that page. Report checks the query
 * count and k and allocates one Dissimilarities per query.
 */
package com.beldetia.overlap.bruteforce;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.overlap.concurrent.ResultHandler;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;

import java.util.List;

final class SelfKnnSearch {

    private SelfKnnSearch() {
        // no op
    }

    static class Calc<T> implements Function<ImmutableList<T>, Dissimilarities[]> {
        private final List<T> queries;
        private final UnguardedDissimilarityCalculator<T> calc;
        private final int k;

        /**
         * Fails fast on an empty query list or k below 1, before any page is processed.
         */
        public Calc(final int k, final List<T> queries, final UnguardedDissimilarityCalculator<T> calc) {
            if (queries.isEmpty()) {
                throw new IllegalArgumentException("No query specified");
            }
            if (k < 1) {
                throw new IllegalArgumentException("Invalid nearest neighbor count " + k);
            }
            this.k = k;
            this.queries = queries;
            this.calc = calc;
        }

        @Override
        public Dissimilarities[] apply(final ImmutableList<T> targets) {
            // An empty page is rejected rather than yielding empty per-query results.
            if (targets.isEmpty()) {
                throw new IllegalArgumentException("No targets specified");
            }
            final Dissimilarities[] ret = new Dissimilarities[queries.size()];
            for (int qi = 0; qi < queries.size(); qi++) {
                final T qd = queries.get(qi);
                // A fresh instance per query and per page, so nothing carries over between pages
                // here.
                final Dissimilarities dissim = new Dissimilarities(k);
                ret[qi] = dissim;
                for (int ti = 0; ti < targets.size(); ti++) {
                    final T td = targets.get(ti);
                    // Target first, query second; unlike the other calculations the raw value is
                    // used without normalize.
                    final double d = calc.dissimilarity(td, qd);
                    // ti is the index within this page, from 0 to page size - 1, not a global
                    // target id.
                    dissim.insertSorted(d, ti);
                }
            }
            return ret;
        }
    }

    static class Report<T> implements ResultHandler<ImmutableList<T>, Dissimilarities[]> {
        private final Dissimilarities[] res;

        /**
         * Both counts must be at least 1; one Dissimilarities with k is created for each query.
         */
        Report(final int queryCount, final int k) {
            if (queryCount < 1) {
                throw new IllegalArgumentException("Invalid query count: " + queryCount);
            }
            if (k < 1) {
                throw new IllegalArgumentException("Invalid k: " + k);
            }
            res = new Dissimilarities[queryCount];
            for (int i = 0; i < queryCount; i++) {
                res[i] = new Dissimilarities(k);
            }
        }

        @Override
        public long result(final int sourceIndex, final ImmutableList<T> s, final Dissimilarities[] t) {
            throw new UnsupportedOperationException();
        }
    }
}
