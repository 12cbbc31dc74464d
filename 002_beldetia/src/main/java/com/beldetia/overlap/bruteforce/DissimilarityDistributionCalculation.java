/*
 * Builds a histogram of normalized dissimilarities between one query and every element of a paged
 * storage. The processor runs Calc on each page, filling a fresh builder taken from the supplier
 * of a builder made for l, h and bincount, and hands each page result to Report, which adds it
 * into one accumulating builder. The histogram is built from that accumulator once launch has been
 * called; the class itself cannot be instantiated.
 */
package com.beldetia.overlap.bruteforce;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.overlap.concurrent.Processor;
import com.beldetia.overlap.concurrent.ResultHandler;
import com.beldetia.overlap.result.LinearHistogram;
import com.beldetia.overlap.result.impl.LinearHistogramBuilder;
import com.beldetia.overlap.storage.UnguardedPagedStorage;
import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;

/**
 * Calculates the distribution of dissimilarities between a query element and all the target elements.
 *
 */
public final class DissimilarityDistributionCalculation {
    private DissimilarityDistributionCalculation() {
        // no op
    }

    /**
     * l and h bound the histogram and bincount sets its number of bins; launch receives
     * target.size(), the sum of the per-page counts Report returns.
     */
    static <T extends Serializable> LinearHistogram calculateDissimilarityDistribution(
            final UnguardedPagedStorage<T> target,
            final T query,
            final UnguardedDissimilarityCalculator<T> comp,
            final double l, final double h, final int bincount,
            final Processor processor) {
        // This builder is never filled itself; it only supplies the builders used by Calc and
        // Report.
        final LinearHistogramBuilder res = new LinearHistogramBuilder(l, h, bincount);
        final Calc<T> calc = new Calc<>(query, comp, res.emptyCompatibleBuilder());
        final Report<T> rep = new Report<>(res.emptyCompatibleBuilder());
        processor.process(target.iterateDescriptorPages(), calc, rep).launch(target.size());
        return rep.build();
    }

    static class Calc<T> implements Function<ImmutableList<T>, LinearHistogramBuilder> {
        private final T query;
        private final UnguardedDissimilarityCalculator<T> calc;
        private final Supplier<LinearHistogramBuilder> histo;

        Calc(final T query, final UnguardedDissimilarityCalculator<T> calc, final Supplier<LinearHistogramBuilder> histo) {
            this.query = query;
            this.calc = calc;
            this.histo = histo;
        }

        @Override
        public LinearHistogramBuilder apply(final ImmutableList<T> targets) {
            // An empty page is rejected rather than producing an empty partial histogram.
            if (targets.isEmpty()) {
                throw new IllegalArgumentException("No targets specified");
            }
            final LinearHistogramBuilder ret = histo.get();

            for (final T target : targets) {
                // The calculator receives the target first and the query second, and the raw value
                // is normalized before binning.
                final double dissim = calc.dissimilarity(target, query);
                final double dissim_n = calc.normalize(dissim);
                ret.add(dissim_n);
            }
            return ret;
        }
    }

    static class Report<T> implements ResultHandler<ImmutableList<T>, LinearHistogramBuilder> {
        private final LinearHistogramBuilder res;

        Report(final Supplier<LinearHistogramBuilder> res) {
            // Takes one builder from the supplier at construction and accumulates every page into
            // it.
            this.res = res.get();
        }

        @Override
        public long result(final int sourceIndex, final ImmutableList<T> s, final LinearHistogramBuilder t) {
            res.addMultiple(t);
            return s.size();
        }

        LinearHistogram build() {
            return res.build();
        }
    }
}
