/*
 * Compares, by brute force, every query with every target of one page of target descriptors,
 * gathering each query's results into a Dissimilarities built with the requested k. Calc produces
 * one such container per query for each page it is given. Report preallocates one container per
 * query with the same k.
 */
package com.beldetia.overlap.bruteforce;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.overlap.concurrent.ResultHandler;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.function.Function;

final class SelfKnnSearch {

    private SelfKnnSearch(){}
    
    static class Calc<T> implements Function<ImmutableList<T>, Dissimilarities[]> { 

        private final List<T> queries;
        private final UnguardedDissimilarityCalculator<T> calc; 
        private final int k;
        
        public Calc(int k, List<T> queries, UnguardedDissimilarityCalculator<T> calc) {
            if (queries.isEmpty()) {
                throw new IllegalArgumentException("No query specified");
            }
            // k is handed to every Dissimilarities created here, so values below 1 are refused
            // before any work starts.
            if (k < 1) {
                throw new IllegalArgumentException("Invalid nearest neighbor count "+k);
            }
            this.k = k;
            this.queries = queries;
            this.calc = calc;
        }
        
        @Override
        public Dissimilarities[] apply(ImmutableList<T> targets) {
            if (targets.isEmpty()) {
                throw new IllegalArgumentException("No targets specified");
            }
            Dissimilarities[] ret = new Dissimilarities[queries.size()];
            for (int qi = 0; qi < queries.size(); qi++) {
                T qd = queries.get(qi);
                // A fresh container is made for each query on every page, so results from
                // different pages are not mixed inside Calc.
                Dissimilarities dissim = new Dissimilarities(k);
                ret[qi] = dissim;
                for (int ti = 0; ti < targets.size(); ti++) {
                    T td = targets.get(ti);
                    // The raw dissimilarity is kept, without the normalize step used for the full
                    // matrix. Also, ti counts within this page only, not within the whole target
                    // storage.
                    double d = calc.dissimilarity(td, qd);
                    dissim.insertSorted(d, ti);
                } 
            }
            return ret;
        }
    }
    
    static class Report<T> implements ResultHandler<ImmutableList<T>, Dissimilarities[]> {

        private final Dissimilarities[] res;

        /**
         * Both counts are checked before allocating, giving exactly one container per query, each
         * built with k.
         */
        Report(int queryCount, int k) {
            if (queryCount < 1) {
                throw new IllegalArgumentException("Invalid query count: "+queryCount);
            }
            if (k < 1) {
                throw new IllegalArgumentException("Invalid k: "+k);
            }
            res = new Dissimilarities[queryCount];
            for (int i = 0; i < queryCount; i++) {
                res[i] = new Dissimilarities(k);
            }
        }
        
        @Override
        public long result(long sourceIndex, ImmutableList<T> page, Dissimilarities[] pageResult) {
            throw new UnsupportedOperationException();
        }
    }

}
