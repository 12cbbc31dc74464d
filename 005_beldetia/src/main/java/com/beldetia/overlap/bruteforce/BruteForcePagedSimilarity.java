/*
 * Finds, for each query descriptor, the stored descriptor with the lowest dissimilarity by
 * comparing it against every entry in an immutable list of pages. Ids are global positions counted
 * across the pages in order, so the first entry of the second page follows the last entry of the
 * first. The parallel search submits one SearchPage task per page to an executor and merges each
 * finished task's per-query best into one DissimResult. The single-thread variants walk the same
 * pages in order. Every search reports progress to the observer and calls done in a finally block.
 */
package com.beldetia.overlap.bruteforce;

import beldetia.license.LicenseHandler;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.overlap.result.SimilarityResult;
import com.beldetia.overlap.result.impl.SimilarityResultImpl;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class BruteForcePagedSimilarity<D extends Descriptor> {

	/**
	 * Kept immutable, so instances made by withComparator can share it.
	 */
	private final ImmutableList<ImmutableList<D>> pages;

	private final DescriptorComparator<D> comparator;

	/**
	 * Total descriptor count over all pages, summed as a long.
	 */
	private final long size;

	private BruteForcePagedSimilarity(DescriptorComparator<D> comparator, ImmutableList<ImmutableList<D>> pages,
			long size) {
		LicenseHandler.getInstance().checkLicense("MadFast");
		this.comparator = comparator;
		this.pages = pages;
		this.size = size;
	}

	/**
	 * A non-null page is copied and appended as the last page. With a null page, only the given
	 * pages are used.
	 */
	public BruteForcePagedSimilarity(DescriptorComparator<D> comparator, List<ImmutableList<D>> pages,
			List<D> page) {
		LicenseHandler.getInstance().checkLicense("MadFast");
		this.comparator = comparator;
		if (page == null)
			this.pages = new ImmutableList.Builder<ImmutableList<D>>().addAll(pages).build();
		else {
			this.pages = new ImmutableList.Builder<ImmutableList<D>>().addAll(pages)
					.add(ImmutableList.copyOf(page)).build();
		}
		long s = 0;
		for (List<D> l : this.pages) {
			s += l.size();
		}
		size = s;
	}

	public BruteForcePagedSimilarity<D> withComparator(DescriptorComparator<D> comparator) {
		return new BruteForcePagedSimilarity<D>(comparator, pages, size);
	}

	public long size() {
		return size;
	}

	/**
	 * Pages are submitted one per loop pass. Finished tasks are then drained with non-blocking
	 * polls, and the loop ends once every page has been submitted and merged.
	 */
	public ImmutableList<SimilarityResult> findMostSimilar(List<D> queries, SubProgressObserver po,
			ExecutorService ex) {
		// One progress unit is one comparison: for example, 1000 targets and 4 queries give 4000
		// units.
		po.switchToDeterminate(size * queries.size());

		try {

			UnmodifiableIterator<ImmutableList<D>> pageIterator = pages.iterator();
			// Only this calling thread touches finalResult. Each task fills its own arrays, so
			// worker threads share no mutable result state.
			final DissimResult finalResult = new DissimResult(queries.size());
			ExecutorCompletionService<SearchPage<D>> cs = new ExecutorCompletionService<>(ex);
			long pendingCt = 0;
			Future<SearchPage<D>> r;
			long firstId = 0;
			while (pendingCt > 0 || pageIterator.hasNext()) {

				// submit a searching task for the next page from the iterator
				// to the executor completion service
				if (pageIterator.hasNext()) {
					List<D> page = pageIterator.next();
					cs.submit(new SearchPage<D>(comparator, queries, page, firstId));
					// Running offset for global ids: with pages of sizes 3 and 5, the second page
					// starts at 3 and covers ids 3 to 7.
					firstId += page.size();
					pendingCt++;
				}

				// merge the results already available from the executor
				// completion service to the result of the similarity
				// calculation
				while ((r = cs.poll()) != null) {
					// Merge order follows completion order, not page order.
					finalResult.merge(r.get());
					pendingCt--;
					po.worked(r.get().getPageSize() * r.get().getQueriesCount());
				}

			}
			return finalResult.toList();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		} catch (ExecutionException e) {
			throw new IllegalStateException(e);
		} finally {
			po.done();
		}
	}

	/**
	 * Holds one best id and one best dissimilarity per query index. Entries start at -1 and
	 * Double.MAX_VALUE until a comparison beats them.
	 */
	static class DissimResult {
		final protected long[] bestids;

		final protected double[] bestdissims;

		public DissimResult(int size) {
			bestids = new long[size];
			bestdissims = new double[size];
			Arrays.fill(bestids, -1);
			Arrays.fill(bestdissims, Double.MAX_VALUE);
		}

		public long[] getBestids() {
			return bestids;
		}

		public double[] getBestdissims() {
			return bestdissims;
		}

		public void merge(DissimResult another) {
			for (int i = 0; i < bestids.length; i++) {
				// The comparison is strict, so on a tie the id already held is kept.
				if (another.bestdissims[i] < bestdissims[i]) {
					bestdissims[i] = another.bestdissims[i];
					bestids[i] = another.bestids[i];
				}
			}
		}

		public ImmutableList<SimilarityResult> toList() {
			ImmutableList.Builder<SimilarityResult> ret = new ImmutableList.Builder<SimilarityResult>();
			for (int i = 0; i < bestids.length; i++) {
				ret.add(new SimilarityResultImpl(bestids[i], bestdissims[i]));
			}
			return ret.build();
		}
	}

	/**
	 * Each task is also its own partial result: call fills the inherited arrays for its page and
	 * returns itself for merging.
	 */
	static class SearchPage<D extends Descriptor> extends DissimResult implements Callable<SearchPage<D>> {

		private final DescriptorComparator<D> comparator;

		private final List<D> page;

		private final List<D> queries;

		/**
		 * Global id of the page's first entry, so the ids this task records match positions across
		 * all pages.
		 */
		final long firstId;

		SearchPage(DescriptorComparator<D> comparator, List<D> queries, List<D> page, long firstId) {

			super(queries.size());
			this.page = page;
			this.queries = queries;
			this.comparator = comparator;
			this.firstId = firstId;
		}

		public int getPageSize() {
			return page.size();
		}

		public int getQueriesCount() {
			return queries.size();
		}

		@Override
		public SearchPage<D> call() throws Exception {
			long id = firstId;
			for (D target : page) {
				for (int i = 0; i < bestids.length; i++) {
					double d = comparator.calculateDissimilarity(target, queries.get(i));
					if (bestdissims[i] > d) {
						bestdissims[i] = d;
						bestids[i] = id;
					}

				}
				id++;

			}
			return this;
		}
	}

	/**
	 * Gives the same per-query minimum as the parallel search, but processes targets in storage
	 * order. Progress advances by the query count after each target.
	 */
	public ImmutableList<SimilarityResult> findMostSimilarOnSingleThread(List<D> queries, SubProgressObserver po)
			throws CancellationException {
		po.switchToDeterminate(size * queries.size());
		try {
			long id = 0L;
			long[] bestids = new long[queries.size()];
			double[] bestdissims = new double[queries.size()];
			Arrays.fill(bestdissims, Double.MAX_VALUE);
			for (List<D> page : pages) {
				for (D target : page) {
					for (int i = 0; i < bestids.length; i++) {
						double d = comparator.calculateDissimilarity(target, queries.get(i));
						// Strict comparison keeps the earliest id among equal dissimilarities.
						if (bestdissims[i] > d) {
							bestdissims[i] = d;
							bestids[i] = id;
						}

					}
					id++;
					po.worked(bestids.length);
				}
			}

			ImmutableList.Builder<SimilarityResult> ret = new ImmutableList.Builder<SimilarityResult>();
			for (int i = 0; i < bestids.length; i++)
				ret.add(new SimilarityResultImpl(bestids[i], bestdissims[i]));
			return ret.build();
		} finally {
			po.done();
		}
	}

	/**
	 * Single-query minimum search. It returns id -1 and Double.MAX_VALUE when there are no
	 * targets.
	 */
	public SimilarityResult findMostSimilarOnSingleThread(D query, SubProgressObserver po) throws CancellationException {
		po.switchToDeterminate(size);
		try {
			SimilarityResult ret = null;
			long id = 0;
			long bestid = -1;
			double bestdissim = Double.MAX_VALUE;
			for (List<D> page : pages) {
				for (D target : page) {

					double d = comparator.calculateDissimilarity(target, query);

					if (d < bestdissim) {
						bestdissim = d;
						bestid = id;
					}
					id++;

					po.worked(1);
				}
			}

			ret = new SimilarityResultImpl(bestid, bestdissim);
			return ret;
		} finally {
			po.done();
		}
	}

	/**
	 * Keeps results sorted by ascending dissimilarity and trimmed to maxCount.
	 */
	public ImmutableList<SimilarityResult> findMostSimilarsOnSingleThread(D query, SubProgressObserver po, int maxCount)
			throws CancellationException {
		po.switchToDeterminate(size);
		try {
			List<SimilarityResult> results = new ArrayList<>();
			long id = 0;
			for (List<D> page : pages) {
				for (D target : page) {
					double d = comparator.calculateDissimilarity(target, query);

					// The first target is always kept and seeds the sorted list.
					if (id == 0)
						results.add(new SimilarityResultImpl(id, d));
					else {
						// While id is below maxCount every target has been kept, so the list is
						// not yet full. After that, only a value below the current worst is
						// considered.
						if (id < maxCount || results.get(results.size() - 1).getDissimiliarity() > d) {
							boolean inserted = false;
							for (int i = 0; i < results.size(); i++) {
								// Strict comparison places a new value after existing equal ones.
								// Example with maxCount 2: given (0,0.5) and (1,0.8), a new
								// (2,0.3) is inserted at index 0, and the trim then removes
								// (1,0.8).
								if (results.get(i).getDissimiliarity() > d) {
									results.add(i, new SimilarityResultImpl(id, d));
									inserted = true;
									break;

								}
							}
							// not smaller than any kept result: append while there is room
							if (!inserted && results.size() < maxCount)
								results.add(new SimilarityResultImpl(id, d));
							// An insertion into a full list leaves one entry too many. The worst
							// entry is dropped.
							if (results.size() > maxCount)
								results.remove(results.size() - 1);
						}
					}
					id++;

					po.worked(1);
				}
			}

			return ImmutableList.copyOf(results);
		} finally {
			po.done();
		}
	}

}
