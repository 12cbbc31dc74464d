/*
 * Builds a linear histogram of normalized dissimilarities between one query and every descriptor
 * in paged storage. The Processor feeds each page to Calc, which fills a fresh histogram builder
 * for that page. Each page result then goes to Report, which adds it into one accumulating builder
 * and offers a snapshot to the partial-result consumer. The final histogram is built from Report's
 * builder after launch returns.
 */
package com.beldetia.overlap.bruteforce;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.overlap.concurrent.Processor;
import com.beldetia.overlap.concurrent.ResultHandler;
import com.beldetia.overlap.partialresult.PartialResultConsumer;
import com.beldetia.overlap.result.LinearHistogram;
import com.beldetia.overlap.result.impl.LinearHistogramBuilder;
import com.beldetia.overlap.storage.UnguardedPagedStorage;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DissimilarityDistributionCalculation {

	private DissimilarityDistributionCalculation() {
	}

	static <T extends Serializable> LinearHistogram calculateDissimilarityDistribution(
			UnguardedPagedStorage<T> target, T query, UnguardedDissimilarityCalculator<T> comp, double l, double h,
			int bincount, Processor processor, PartialResultConsumer<LinearHistogram> partialResultConsumer) {

		LinearHistogramBuilder res = new LinearHistogramBuilder(l, h, bincount);
		// Calc gets a supplier, so every page gets its own builder instead of writing into a
		// shared one.
		Calc<T> calc = new Calc<T>(query, comp, res.emptyCompatibleBuilder());
		Report<T> rep = new Report<T>(res.emptyCompatibleBuilder(), partialResultConsumer);
		// The storage size passed to launch is counted in descriptors, the same unit that
		// Report.result returns per page.
		processor.process(target.iterateDescriptorPages(), calc, rep).launch(target.size());
		return rep.build();
	}

	static class Calc<T> implements Function<ImmutableList<T>, LinearHistogramBuilder> {
		private final T query;

		private final UnguardedDissimilarityCalculator<T> calc;

		private final Supplier<LinearHistogramBuilder> histo;

		Calc(T query, UnguardedDissimilarityCalculator<T> calc, Supplier<LinearHistogramBuilder> histo) {
			this.query = query;
			this.calc = calc;
			this.histo = histo;
		}

		@Override
		public LinearHistogramBuilder apply(ImmutableList<T> targets) {
			// An empty page is rejected rather than producing an empty histogram.
			if (targets.isEmpty())
				throw new IllegalArgumentException("No targets specified");
			LinearHistogramBuilder ret = histo.get();
			for (T target : targets) {
				double dissim = calc.dissimilarity(target, query);
				// The histogram receives the normalized value, not the raw dissimilarity.
				double dissim_n = calc.normalize(dissim);
				ret.add(dissim_n);
			}
			return ret;
		}
	}

	static class Report<T> implements ResultHandler<ImmutableList<T>, LinearHistogramBuilder> {

		private final LinearHistogramBuilder res;
		private final PartialResultConsumer<LinearHistogram> partialResultConsumer;

		Report(Supplier<LinearHistogramBuilder> res,
				PartialResultConsumer<LinearHistogram> partialResultConsumer) {
			// The supplier is called only once, so all page results add into this single builder.
			this.res = res.get();
			this.partialResultConsumer = partialResultConsumer;
		}

		@Override
		public long result(long sourceIndex, ImmutableList<T> s, LinearHistogramBuilder t) {
			res.addMultiple(t);
			monitor();
			// Returns how many descriptors the page contained.
			return s.size();
		}

		private void monitor() {
			// A build is passed by reference, so a snapshot is made only when the consumer decides
			// to take one.
			partialResultConsumer.acceptIfNeeded(this::build);
		}

		LinearHistogram build() {
			return res.build();
		}
	}

}
