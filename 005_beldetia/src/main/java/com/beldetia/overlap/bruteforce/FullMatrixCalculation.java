/*
 * Computes the full query-by-target dissimilarity matrix over paged target storage.
 * calculateFullMatrix allocates one row per query and one column per target, then passes the
 * target pages to the processor with Calc as the per-page work and Report as the collector. Report
 * writes each page block into the next free columns, so blocks must arrive in page order.
 */
package com.beldetia.overlap.bruteforce;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.overlap.concurrent.Processor;
import com.beldetia.overlap.concurrent.ResultHandler;
import com.beldetia.overlap.storage.UnguardedPagedStorage;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.List;
import java.util.function.Function;

/**
 * Main calculation tasks for {@link UnguardedPagedOverlap}
 */
final class FullMatrixCalculation {
    
    private FullMatrixCalculation(){}

    static <T extends Serializable> ImmutableList<double[]> calculateFullMatrix(UnguardedPagedStorage<T> target, List<T> queries, 
            UnguardedDissimilarityCalculator<T> comp, Processor processor) {
        // The result is an int-indexed array, so this check keeps the narrowing cast below from
        // wrapping.
        if (target.size() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Target size "+target.size()+" exceeds "+Integer.MAX_VALUE);//Array size limit
        }
        double[][] res = new double[queries.size()][(int) target.size()];
        Calc<T> calc = new Calc<T>(queries, comp);
        Report<T> rep = new Report<T>(res);
        // The launch total is the full cell count, targets times queries, which the per-page
        // counts returned by Report add up to.
        processor.process(
                target.iterateDescriptorPages(), 
                calc, 
                rep
                ).launch(target.size()*queries.size());
        return ImmutableList.copyOf(res);
    }
    
    /**
     * Entry [qi][ti] holds the normalized dissimilarity of query qi and the page's ti-th target.
     */
    static class Calc<T> implements Function<ImmutableList<T>, double[][]> {

        private final List<T> queries;
        private final UnguardedDissimilarityCalculator<T> calc; 
              
        public Calc(List<T> queries, UnguardedDissimilarityCalculator<T> calc) {
            // Rejecting an empty query list also lets Report safely read pageResult[0].
            if (queries.isEmpty()) {
                throw new IllegalArgumentException("No query specified");
            }
            this.queries = queries;
            this.calc = calc;
        }
        
        @Override
        public double[][] apply(ImmutableList<T> targets) {
            if (targets.isEmpty()) {
                throw new IllegalArgumentException("No targets specified");
            }
            double[][] ret = new double[queries.size()][targets.size()];
            for (int qi = 0; qi < queries.size(); qi++) {
                T qd = queries.get(qi);
                for (int ti = 0; ti < targets.size(); ti++) {
                    T td = targets.get(ti);
                    // The target is passed first and the query second.
                    double dissim = calc.dissimilarity(td, qd);
                    ret[qi][ti] = calc.normalize(dissim);
                } 
            }
            return ret;
        }
    }

    static class Report<T> implements ResultHandler<ImmutableList<T>,double[][]> {

        private final double[][] res;
        /**
         * This is the column offset where the next page block starts, and it advances only as
         * results arrive.
         */
        private int nextTarget = 0;
        
        Report(double[][] res) {
            this.res = res;
        }

        @Override
        public long result(long sourceIndex, ImmutableList<T> page, double[][] pageResult) {
            // All rows share the page width. Example: with 2 queries and pages of 3 then 2
            // targets, the first call fills columns 0 to 2 and returns 6, and the second fills 3
            // to 4 and returns 4.
            int pagesize = pageResult[0].length;
            for (int qi = 0; qi < pageResult.length; qi++) {
                System.arraycopy(pageResult[qi], 0, res[qi], nextTarget, pagesize);
            }
            nextTarget += pagesize;
            return (long) pagesize * pageResult.length;
        }
    }

}
