/*
 * Answers nearest-neighbour queries over a paged store of descriptors, scoring each target against
 * a query with the held dissimilarity calculator. The multi-threaded searches walk the storage
 * page by page, assigning each target a global id equal to its position in iteration order, submit
 * one callable per page or page group to an ExecutorCompletionService, and fold finished callables
 * into a Dissimilarities accumulator. The single-thread variants keep the same id scheme but scan
 * descriptors inline and check cancellation after each target. Each public search switches the
 * progress observer to determinate up front and calls done() in a finally block, so progress ends
 * even on failure or cancellation.
 */
package com.beldetia.overlap.bruteforce;

import beldetia.license.LicenseHandler;

import com.beldetia.calculations.common.ProgressObservers;
import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.overlap.concurrent.Processor;
import com.beldetia.overlap.concurrent.Processors;
import com.beldetia.overlap.result.KnnResults;
import com.beldetia.overlap.result.LinearHistogram;
import com.beldetia.overlap.result.SimilarityResult;
import com.beldetia.overlap.result.impl.KnnResultsImpl;
import com.beldetia.overlap.result.impl.SimilarityResultImpl;
import com.beldetia.overlap.storage.UnguardedPagedStorage;
import com.beldetia.overlap.storage.impl.UnguardedPagedStorageImpl;
import com.beldetia.overlap.unguarded.Unguardeds;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableIterator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class UnguardedPagedOverlap<T extends Serializable>
implements Serializable {

	private static final long serialVersionUID = 0L;

	/**
	 * Number of storage pages bundled into one callable by findMostSimilars; fewer pages go into
	 * the last group when the iterator runs out.
	 */
	public static final int PAGES_GROUP_SIZE_FOR_SINGLE_QUERY = 1000;
	/**
	 * Cap on outstanding callables: once this many are pending, the search loop blocks on take()
	 * before submitting more, bounding how much work is queued at once.
	 */
	public static final int MAX_QUEUE_SIZE = 200;

	private final UnguardedPagedStorage<T> storage;

	private final UnguardedDissimilarityCalculator<T> comparator;

	/**
	 * Wraps the given pages in a new paged storage; the license check runs before any field is
	 * set, so a failing check leaves no instance.
	 */
	public UnguardedPagedOverlap(final UnguardedDissimilarityCalculator<T> comparator, final ImmutableList<ImmutableList<T>> pages) {
		LicenseHandler.getInstance().checkLicense("Overlap");
		this.comparator = comparator;
		this.storage = new UnguardedPagedStorageImpl<>(pages);
	}

	/**
	 * Constructor with empty page lenght hint. The page size parameter is not
	 * used anymore and it is safe to use the 2 parameter constructor.
	 * 
	 * @param comparator to use for similarity calculation.
	 * @param pages paged data.
	 * @param size page size.
	 */
	@Deprecated
	public UnguardedPagedOverlap(final UnguardedDissimilarityCalculator<T> comparator, final ImmutableList<ImmutableList<T>> pages, final int size) {
		// The size argument is dropped; behaviour is identical to the two-argument constructor.
		this(comparator, pages);
	}

	public UnguardedPagedOverlap(final UnguardedDissimilarityCalculator<T> comparator, final UnguardedPagedStorage<T> storage) {
		LicenseHandler.getInstance().checkLicense("Overlap");
		this.comparator = comparator;
		this.storage = storage;
	}

	/**
	 * Converts descriptor pages into comparable items with the extractor, one converted page per
	 * input page, keeping their order. The loose extra page is appended after all others only when
	 * it is non-null and non-empty, so its items follow every paged item.
	 */
	public <D extends Descriptor> UnguardedPagedOverlap(final Function<D, T> extractor, final UnguardedDissimilarityCalculator<T> comparator, final List<ImmutableList<D>> pages, final List<D> page) {
		LicenseHandler.getInstance().checkLicense("Overlap");
		this.comparator = comparator;
		ImmutableList.Builder<ImmutableList<T>> pagesBuilder = new ImmutableList.Builder<>();
		for (ImmutableList<D> p : pages) {
			pagesBuilder.add(Unguardeds.transformPage(extractor, p));
		}
		if (page != null && !page.isEmpty()) {
			pagesBuilder.add(Unguardeds.transformPage(extractor, page));
		}

		ImmutableList<ImmutableList<T>> p = pagesBuilder.build();
		this.storage = new UnguardedPagedStorageImpl<>(p);
	}
	
	/**
	 * The new instance shares this instance's storage reference and only swaps the comparator; the
	 * license check runs again through the storage constructor.
	 */
	public UnguardedPagedOverlap<T> withComparator(final UnguardedDissimilarityCalculator<T> comparator) {
		return new UnguardedPagedOverlap<>(comparator, storage);
	}

	public UnguardedPagedStorage<T> getStorage() {
		return storage;
	}

	/**
	 * Returns up to count best targets for one query. Pages are grouped by
	 * PAGES_GROUP_SIZE_FOR_SINGLE_QUERY, each group is scored by a SearchMostSimilars task
	 * starting at the running id, and results are merged with mergeSorted as they complete;
	 * checked concurrency exceptions become IllegalStateException.
	 */
	public ImmutableList<SimilarityResult> findMostSimilars(final T query, final int count, final SubProgressObserver po, final ExecutorService ex) {
		Preconditions.checkNotNull(query);
		if (count < 1) {
			throw new IllegalArgumentException("Invalid count " + count);
		}
		po.switchToDeterminate(storage.size());
		try {
			UnmodifiableIterator<ImmutableList<T>> pageIterator = storage.iterateDescriptorPages();
			Dissimilarities finalResult = new Dissimilarities(count);

			ExecutorCompletionService<SearchMostSimilars<T>> cs = new ExecutorCompletionService<>(ex);

			int pendingCt = 0;
			int firstId = 0;

			// The loop keeps going while pages remain or tasks are still pending, so it ends only
			// after every submitted group has been merged.
			while (pendingCt > 0 || pageIterator.hasNext()) {
				if (pageIterator.hasNext()) {
					// The group's starting id is captured before firstId advances. With pages of
					// sizes 3 and 5 in the first group, that group starts at id 0 and the next
					// group starts at id 8.
					int firstIdToSubmit = firstId;
					List<ImmutableList<T>> pgroup = new ArrayList<>(PAGES_GROUP_SIZE_FOR_SINGLE_QUERY);
					for (int i = 0; i < PAGES_GROUP_SIZE_FOR_SINGLE_QUERY && pageIterator.hasNext(); ++i) {
						ImmutableList<T> page = pageIterator.next();
						pgroup.add(page);
						firstId += page.size();
					}
					cs.submit(new SearchMostSimilars<>(comparator, query, pgroup, firstIdToSubmit, count));
					pendingCt++;
				}
				if (pendingCt >= MAX_QUEUE_SIZE) {
					Future<SearchMostSimilars<T>> r = cs.take();
					finalResult.mergeSorted(r.get());
					--pendingCt;
					po.worked(r.get().getTotalTargetCount());
				}
				Future<SearchMostSimilars<T>> r;
				// Drains every already-finished task without blocking, so merging keeps pace with
				// submission instead of waiting for the cap.
				while ((r = cs.poll()) != null) {
					finalResult.mergeSorted(r.get());
					--pendingCt;
					po.worked(r.get().getTotalTargetCount());
				}
			}
			return finalResult.toList(comparator, true);

		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		} catch (ExecutionException e) {
			throw new IllegalStateException(e);
		} finally {
			po.done();
		}
	}

	/**
	 * Runs findMostSimilars once per query in order, giving each inner call a null observer and
	 * reporting storage.size() units per query on the outer observer. Cancellation is checked only
	 * between queries, so a running query always completes first.
	 */
	public ImmutableList<ImmutableList<SimilarityResult>> findMostSimilarsForMultipleQueries(final List<T> queries, final int count, final SubProgressObserver po, final ExecutorService ex) {
		if (queries.isEmpty()) {
			throw new IllegalArgumentException("No query specified");
		}

		po.switchToDeterminate((long) storage.size() * queries.size());
		SubProgressObserver npo = ProgressObservers.nullProgressObserver();

		try {
			ImmutableList.Builder<ImmutableList<SimilarityResult>> ret = new ImmutableList.Builder<>();
			for (int i = 0; i < queries.size(); ++i) {
				T q = queries.get(i);
				ImmutableList<SimilarityResult> r = findMostSimilars(q, count, npo, ex);
				ret.add(r);

				po.worked(storage.size());
				if (po.isCancelled()) {
					throw new CancellationException();
				}

			}
			return ret.build();
		} finally {
			po.done();
		}
	}

	/**
	 * When managed is true, a managed processor registered under the given name is used; otherwise
	 * a plain one. Both paths delegate the work to FullMatrixCalculation with this storage and
	 * comparator.
	 */
	public ImmutableList<double[]> calculateFullMatrix(List<T> queries, SubProgressObserver po, ExecutorService ex, boolean managed) {
		Processor proc;
		if (managed) {
			proc = Processors.managedProcessor("com.beldetia:type=fullMatrix",1, 1000, po, ex);
		} else {
			proc = Processors.processor(1, 1000, po, ex);
		}
		
		return FullMatrixCalculation.calculateFullMatrix(storage, queries, comparator, proc);
	}

	public LinearHistogram calculateDissimilarityDistribution(T query, double l, double h, int bincount, SubProgressObserver po, ExecutorService ex) {
		Processor proc = Processors.processor(1, 1000, po, ex);
		return DissimilarityDistributionCalculation.calculateDissimilarityDistribution(storage, query, comparator, l, h, bincount, proc);
	}

	/**
	 * Finds the k nearest other targets for every stored item by querying with the item itself for
	 * k + 1 results and skipping its own id. Results are written flat, row queryId occupying slots
	 * queryId * k to queryId * k + k - 1; for queryId 4 and k 2 those are slots 8 and 9.
	 */
	public KnnResults calculateSelfKnn(final int k, final int queriesGroup, final SubProgressObserver po, final ExecutorService ex) throws ExecutionException {
		if (k < 1) {
			throw new IllegalArgumentException("Invalid k " + k);
		}
		po.switchToDeterminate((long) storage.size() * storage.size());
		try {
			final int[] t = new int[storage.size() * k];
			final double[] d = new double[t.length];
			UnmodifiableIterator<T> queryIterator = storage.iterateDescriptors();
			SubProgressObserver npo = ProgressObservers.<SubProgressObserver>createForgivingNullObserver();
			int queryId = 0;

			while (queryIterator.hasNext()) {
				T cq = queryIterator.next();
				List<SimilarityResult> res = findMostSimilars(cq, k + 1, npo, ex);
				// A short result means the storage holds k or fewer items, so k neighbours besides
				// self cannot be filled.
				if (res.size() != k + 1) {
					throw new IllegalStateException();
				}
				int p = 0;
				boolean selfFound = false;
				for (int i = 0; i < k; ++i) {
					// Skips the query's own entry wherever it appears; with k + 1 results and self
					// skipped once, exactly k entries remain. A second self hit is rejected
					// because it would push p past the end.
					while (res.get(p).getTargetIndex() == queryId) {
						if (selfFound) {
							throw new IllegalStateException("Self found multiple time. ID: " + queryId + " raw result: " + res.toString());
						}
						selfFound = true;
						++p;
					}
					t[queryId * k + i] = res.get(p).getTargetIndex();
					d[queryId * k + i] = res.get(p).getDissimiliarity();
					++p;
				}
				++queryId;
				po.worked(storage.size());
				if (po.isCancelled()) {
					throw new CancellationException();
				}
			}
			return new KnnResultsImpl(k, storage.size(), t, d);
		} finally {
			po.done();
		}
	}

	/**
	 * Computes the single best target for each query, processing query pages fetched with
	 * queriesGroup through the list-based findMostSimilar. Position i of each batch result is
	 * written to slot firstQueryId + i, so slots follow query storage order.
	 */
	public KnnResults findMostSimilar(UnguardedPagedStorage<T> queries, int queriesGroup, final SubProgressObserver po, final ExecutorService ex) {
		po.switchToDeterminate((long) storage.size() * queries.size());
		try {
			final int[] t = new int[queries.size()];
			final double[] d = new double[queries.size()];
			UnmodifiableIterator<ImmutableList<T>> queryIterator = queries.iterateDescriptorPages(queriesGroup);
			SubProgressObserver npo = ProgressObservers.<SubProgressObserver>createForgivingNullObserver();
			int firstQueryId = 0;

			while (queryIterator.hasNext()) {
				ImmutableList<T> cq = queryIterator.next();
				ImmutableList<SimilarityResult> res = findMostSimilar(cq, npo, ex);
				for (int i = 0; i < cq.size(); ++i) {
					t[firstQueryId + i] = res.get(i).getTargetIndex();
					d[firstQueryId + i] = res.get(i).getDissimiliarity();
				}
				firstQueryId += cq.size();
				po.worked((long) storage.size() * cq.size());
			}

			return new KnnResultsImpl(1, queries.size(), t, d);
		} finally {
			po.done();
		}
	}

	/**
	 * Returns one best target per query, read by callers at the query's position. Each storage
	 * page becomes a SearchPage task scoring every query against that page, and per-page winners
	 * are combined with mergeDistinct.
	 */
	public ImmutableList<SimilarityResult> findMostSimilar(final List<T> queries, final SubProgressObserver po, final ExecutorService ex) {
		po.switchToDeterminate((long) storage.size() * queries.size());
		try {
			UnmodifiableIterator<ImmutableList<T>> pageIterator = storage.iterateDescriptorPages();
			Dissimilarities finalResult = new Dissimilarities(queries.size());
			ExecutorCompletionService<SearchPage<T>> cs = new ExecutorCompletionService<>(ex);
			int pendingCt = 0;
			int firstId = 0;

			while (pendingCt > 0 || pageIterator.hasNext()) {
				if (pageIterator.hasNext()) {
					List<T> page = pageIterator.next();
					cs.submit(new SearchPage<>(comparator, queries, page, firstId));
					firstId += page.size();
					pendingCt++;
				}
				if (pendingCt >= MAX_QUEUE_SIZE) {
					Future<SearchPage<T>> r = cs.take();
					finalResult.mergeDistinct(r.get());
					--pendingCt;
					// Progress counts comparisons: page size times number of queries, for example
					// 50 targets times 4 queries gives 200 units.
					po.worked(r.get().getPageSize() * r.get().getQueriesCount());
				}
				Future<SearchPage<T>> r;
				while ((r = cs.poll()) != null) {
					finalResult.mergeDistinct(r.get());
					--pendingCt;
					po.worked(r.get().getPageSize() * r.get().getQueriesCount());
				}
			}

			return finalResult.toList(comparator, false);

		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		} catch (ExecutionException e) {
			throw new IllegalStateException(e);
		} finally {
			po.done();
		}
	}

	/**
	 * Callable that scores one query against a group of pages and keeps the best entries through
	 * the inherited insertSorted, sized to the requested count. It returns itself so the caller
	 * can merge it and read its target count.
	 */
	static class SearchMostSimilars<T>
	extends Dissimilarities
	implements Callable<SearchMostSimilars<T>> {
		final UnguardedDissimilarityCalculator<T> comparator;

		final List<ImmutableList<T>> pages;

		final T query;

		final int firstId;

		/**
		 * Stays -1 until call() runs; getTotalTargetCount rejects a read before then, keeping
		 * progress from being reported for unfinished work.
		 */
		int totalPagesSize = -1;

		SearchMostSimilars(final UnguardedDissimilarityCalculator<T> comparator, final T query, final List<ImmutableList<T>> pages, final int firstId, int size) {
			super(size);
			this.pages = pages;
			this.query = query;
			this.comparator = comparator;
			this.firstId = firstId;
		}

		public SearchMostSimilars<T> call() throws Exception {
			totalPagesSize = 0;
			// Ids continue across page boundaries inside the group, starting from the global id of
			// the group's first target.
			int id = firstId;
			for (ImmutableList<T> page : pages) {
				for (T target : page) {
					double d = comparator.dissimilarity(target, query);
					insertSorted(d, id);
					++id;
					totalPagesSize++;
				}
			}
			return this;
		}

		public int getTotalTargetCount() {
			if (totalPagesSize < 0) {
				throw new IllegalStateException();
			}
			return totalPagesSize;
		}

	}

	/**
	 * Callable scoring every query against one page, holding one best entry per query in the
	 * inherited arrays sized to the query count.
	 */
	static class SearchPage<T>
	extends Dissimilarities
	implements Callable<SearchPage<T>> {

		final UnguardedDissimilarityCalculator<T> comparator;
		final List<T> page;
		final List<T> queries;
		final int firstId;

		SearchPage(final UnguardedDissimilarityCalculator<T> comparator, final List<T> queries, final List<T> page, final int firstId) {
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

		public SearchPage<T> call() throws Exception {
			int id = firstId;
			for (T target : page) {
				for (int i = 0; i < idArray.length; ++i) {
					double d = comparator.dissimilarity(target, queries.get(i));
					// Strict comparison keeps the earlier id when two targets tie for a query.
					if (dissimArray[i] > d) {
						dissimArray[i] = d;
						idArray[i] = id;
					}
				}
				++id;
			}
			return this;
		}
	}

	/**
	 * Sequential best match per query; distances start at Double.MAX_VALUE so the first smaller
	 * dissimilarity claims each slot. Progress advances by the query count per target and
	 * cancellation is checked after each target.
	 */
	public KnnResults findMostSimilarOnSingleThread(List<T> queries, final SubProgressObserver po) throws CancellationException {
		po.switchToDeterminate((long) storage.size() * queries.size());
		try {
			final int[] bestids = new int[queries.size()];
			final double[] bestdissims = new double[queries.size()];
			Arrays.fill(bestdissims, Double.MAX_VALUE);
			int targetId = 0;
			Iterator<T> targets = storage.iterateDescriptors();
			while (targets.hasNext()) {
				T target = targets.next();
				for (int i = 0; i < bestids.length; ++i) {
					double d = comparator.dissimilarity(target, queries.get(i));
					if (bestdissims[i] > d) {
						bestdissims[i] = d;
						bestids[i] = targetId;
					}
				}
				++targetId;
				po.worked(bestids.length);
				if (po.isCancelled()) {
					throw new CancellationException();
				}
			}
			return new KnnResultsImpl(1, queries.size(), bestids, bestdissims);
		} finally {
			po.done();
		}
	}

	/**
	 * With no targets the result holds id -1 and the normalized Double.MAX_VALUE; ties keep the
	 * earliest target because the comparison is strict.
	 */
	public SimilarityResult findMostSimilarOnSingleThread(T query, final SubProgressObserver po) throws CancellationException {
		po.switchToDeterminate(storage.size());
		try {
			int bestid = -1;
			double bestdissim = Double.MAX_VALUE;

			int targetId = 0;
			Iterator<T> targets = storage.iterateDescriptors();
			while (targets.hasNext()) {
				T target = targets.next();
				double d = comparator.dissimilarity(target, query);
				if (d < bestdissim) {
					bestdissim = d;
					bestid = targetId;
				}
				++targetId;
				po.worked(1);
				if (po.isCancelled()) {
					throw new CancellationException();
				}
			}
			return new SimilarityResultImpl(bestid, comparator.normalize(bestdissim));
		} finally {
			po.done();
		}
	}


	/**
	 * Keeps an ascending list of at most maxCount results while scanning every target, then
	 * normalizes dissimilarities on output. With maxCount 2 and dissimilarities 5, 3, 4 the list
	 * goes [5], [3, 5], then 4 is inserted before 5 giving [3, 4, 5], and the trim leaves [3, 4].
	 */
	public ImmutableList<SimilarityResult> findMostSimilarsOnSingleThread(T query, final SubProgressObserver po, final int maxCount) throws CancellationException {
		po.switchToDeterminate(storage.size());
		try {
			List<SimilarityResult> results = new ArrayList<>(maxCount + 1);

			int targetId = 0;
			Iterator<T> targets = storage.iterateDescriptors();
			while (targets.hasNext()) {
				T target = targets.next();
				double d = comparator.dissimilarity(target, query);

				// The first target is always kept, since the list is empty and has no last entry
				// to compare against.
				if (targetId == 0) {
					results.add(new SimilarityResultImpl(targetId, d));
				} else if (targetId < maxCount || results.get(results.size() - 1).getDissimiliarity() > d) {
					boolean inserted = false;
					for (int i = 0; i < results.size(); i++) {
						
						// Inserting before the first strictly larger entry places a tie after
						// earlier equal entries, so lower ids win ties.
						if (results.get(i).getDissimiliarity() > d) {
							results.add(i, new SimilarityResultImpl(targetId, d));
							inserted = true;
							break;
						}
					}
					// not smaller than any kept result: append while the list is not full yet
					if (!inserted && results.size() < maxCount) {
						results.add(new SimilarityResultImpl(targetId, d));
					}
					// At most one entry is added per target, so removing one trailing element
					// restores the maxCount limit.
					if (results.size() > maxCount) {
						results.remove(results.size() - 1);
					}
				}
				++targetId;
				po.worked(1);
				if (po.isCancelled()) {
					throw new CancellationException();
				}

			}
			ImmutableList.Builder<SimilarityResult> ret = new ImmutableList.Builder<>();
			for (SimilarityResult r : results) {
				if (r.getTargetIndex() == -1) {
					continue;
				}
				ret.add(new SimilarityResultImpl(r.getTargetIndex(), comparator.normalize(r.getDissimiliarity())));
			}
			return ret.build();
		} finally {
			po.done();
		}
	}
}
