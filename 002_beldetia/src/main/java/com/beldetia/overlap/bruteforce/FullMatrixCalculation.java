/*
 * Fills a queries × targets matrix of normalized dissimilarities, one row per query. Calc computes
 * a queries × page-size block for each page; Report copies each block's rows into the shared
 * matrix starting at the next free column and moves that column on by the page width. The matrix
 * is allocated once up front and its row arrays are returned in an immutable list.
 */
package com.beldetia.overlap.bruteforce;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.overlap.concurrent.Processor;
import com.beldetia.overlap.concurrent.ResultHandler;
import com.beldetia.overlap.storage.UnguardedPagedStorage;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.List;

/**
 * Calculates a full dissimilarity matrix of the queries and the paged storage
 *
 */
final class FullMatrixCalculation {

    private FullMatrixCalculation() {
        // no op
    }

    /**
     * 
     * @return list of query result vector; the list of vectors have #queries-item, each vector has #target count items
     * @throws IllegalArgumentException
     *             if the queries or targets map is empty
     */
    static <T extends Serializable> ImmutableList<double[]> calculateFullMatrix(
            final UnguardedPagedStorage<T> target,
            final List<T> queries,
            final UnguardedDissimilarityCalculator<T> comp,
            final Processor processor) {
        // Column count is target.size(), so the page widths copied in must add up to it or
        // arraycopy fails.
        final double[][] res = new double[queries.size()][target.size()];

        final Calc<T> calc = new Calc<>(queries, comp);
        final Report<T> rep = new Report<>(res);
        // Work units are comparisons, target count × query count, matching what Report.result
        // returns per page.
        processor.process(target.iterateDescriptorPages(), calc, rep).launch(target.size() * queries.size());
        return ImmutableList.copyOf(res);
    }

    static class Calc<T> implements Function<ImmutableList<T>, double[][]> {
        private final List<T> queries;
        private final UnguardedDissimilarityCalculator<T> calc;

        public Calc(final List<T> queries, final UnguardedDissimilarityCalculator<T> calc) {
            // Rejecting empty queries here guarantees that Report can read t[0].
            if (queries.isEmpty()) {
                throw new IllegalArgumentException("No query specified");
            }
            this.queries = queries;
            this.calc = calc;
        }

        @Override
        public double[][] apply(final ImmutableList<T> targets) {
            if (targets.isEmpty()) {
                throw new IllegalArgumentException("No targets specified");
            }
            // Block local to this page: row qi is query qi, column ti is the ti-th target of the
            // page.
            final double[][] ret = new double[queries.size()][targets.size()];
            for (int qi = 0; qi < queries.size(); qi++) {
                final T qd = queries.get(qi);
                for (int ti = 0; ti < targets.size(); ti++) {
                    final T td = targets.get(ti);
                    // Target first, query second; the stored value is normalized.
                    final double dissim = calc.dissimilarity(td, qd);
                    ret[qi][ti] = calc.normalize(dissim);
                }
            }
            return ret;
        }
    }

    static class Report<T> implements ResultHandler<ImmutableList<T>, double[][]> {
        private final double[][] res;
        /**
         * First matrix column not yet filled; it carries over between result calls.
         */
        private int nextTarget;

        Report(final double[][] res) {
            nextTarget = 0;
            this.res = res;
        }

        @Override
        public long result(final int sourceIndex, final ImmutableList<T> s, final double[][] t) {
            // Page width of the block, e.g. pages of 4 and 3 targets fill columns 0–3 and then
            // 4–6.
            final int pagesize = t[0].length;
            for (int qi = 0; qi < t.length; qi++) {
                System.arraycopy(t[qi], 0, res[qi], nextTarget, pagesize);
            }
            nextTarget += pagesize;
            // Long cast so page width × query count cannot overflow int.
            return ((long) pagesize) * t.length;
        }
    }
}
