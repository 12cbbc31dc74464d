package com.beldetia.overlap.bruteforce;

import com.beldetia.calculations.common.ProgressObserver;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.overlap.partialresult.PartialResultConsumer;
import com.beldetia.overlap.result.SimilarityResult;
import com.beldetia.overlap.storage.UnguardedPagedStorage;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableIterator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Finds the count least dissimilar targets to a query by scanning every page in parallel tasks.
 * The page iterator is consumed by the first execute().
 */
class FindMostSimilars<T extends Serializable> {
	/**
	 * Number of pages evaluated together in a single submitted task.
	 */
	public static final int PAGES_GROUP_SIZE_FOR_SINGLE_QUERY = 1000;

	/**
	 * Maximum number of submitted, not yet merged tasks.
	 */
	public static final int MAX_QUEUE_SIZE = 200;

	private final UnguardedDissimilarityCalculator<T> comparator;

	private final T query;

	private final int count;

	private final ProgressObserver progressObserver;

	private PartialResultConsumer<List<SimilarityResult>> partialResultConsumer;

	private final ExecutorCompletionService<UnguardedPagedOverlap.SearchMostSimilars<T>> executorCompletionService;

	private final UnmodifiableIterator<ImmutableList<T>> pageIterator;

	private final Dissimilarities finalResultDissimilarities;

	/**
	 * Number of submitted tasks whose results are not merged yet. Submission
	 * is throttled on this number to avoid piling up too many pending tasks.
	 */
	private int numberOfTasksInTheExecutorService = 0;

	private long nextTargetIndexToSubmit = 0;

	public FindMostSimilars(UnguardedPagedStorage<T> storage, UnguardedDissimilarityCalculator<T> comparator, T query,
			int count, ProgressObserver progressObserver,
			PartialResultConsumer<List<SimilarityResult>> partialResultConsumer, ExecutorService executorService) {
		Preconditions.checkNotNull(query);
		if (count < 1) {
			throw new IllegalArgumentException("Invalid count " + count);
		}

		this.comparator = comparator;
		this.query = query;
		this.count = count;
		this.progressObserver = progressObserver;
		this.partialResultConsumer = partialResultConsumer;
		this.executorCompletionService = new ExecutorCompletionService<>(executorService);

		this.pageIterator = storage.iterateDescriptorPages();
		this.finalResultDissimilarities = new Dissimilarities(count);
		// The determinate total is the storage size, and merged tasks add their target counts
		// toward it.
		progressObserver.switchToDeterminate(storage.size());
	}

	public ImmutableList<SimilarityResult> execute() {
		try {
			return loopThroughPages();
		} catch (InterruptedException | ExecutionException e) {
			// Checked failures are wrapped. A CancellationException is unchecked and passes
			// through unchanged, and done() runs in every case.
			throw new IllegalStateException(e);
		} finally {
			progressObserver.done();
		}
	}

	private ImmutableList<SimilarityResult> loopThroughPages() throws InterruptedException, ExecutionException {
		// Runs until every page is submitted and every submitted task is merged, so the result
		// never misses a late task.
		while (numberOfTasksInTheExecutorService > 0 || pageIterator.hasNext()) {
			checkCancellation();
			tryToFetchNextPage();
			// Blocks on one result once 200 tasks are pending, so at most that many groups of
			// pages are held in memory at once.
			if (numberOfTasksInTheExecutorService >= MAX_QUEUE_SIZE)
				takeTask();
			pollTasks();
		}
		return finalResultDissimilarities.toListSkippingInvalid(comparator);
	}

	private void tryToFetchNextPage() {
		if (!pageIterator.hasNext()) {
			return;
		}

		// Captured before the loop advances the counter. For example, after pages of 50 and 30
		// targets, the next group starts at index 80.
		final long firstIndexToSubmit = nextTargetIndexToSubmit;
		final List<ImmutableList<T>> groupOfPages = new ArrayList<>(PAGES_GROUP_SIZE_FOR_SINGLE_QUERY);
		// The last group may hold fewer than 1000 pages.
		for (int i = 0; i < PAGES_GROUP_SIZE_FOR_SINGLE_QUERY && pageIterator.hasNext(); i++) {
			ImmutableList<T> page = pageIterator.next();
			groupOfPages.add(page);
			nextTargetIndexToSubmit += page.size();
		}

		// The index of the first target is passed so the task can report
		// global target ids:
		executorCompletionService
				.submit(new UnguardedPagedOverlap.SearchMostSimilars<>(comparator, query, groupOfPages, firstIndexToSubmit, count));
		numberOfTasksInTheExecutorService++;
	}

	/**
	 * Blocks until a task completes, then merges its result in the current
	 * thread.
	 */
	private void takeTask() throws InterruptedException, ExecutionException {
		mergeResult(executorCompletionService.take().get());
	}

	/**
	 * Merges the results of all already completed tasks without blocking.
	 */
	private void pollTasks() throws InterruptedException, ExecutionException {
		Future<UnguardedPagedOverlap.SearchMostSimilars<T>> futureResult;
		while ((futureResult = executorCompletionService.poll()) != null) {
			checkCancellation();
			mergeResult(futureResult.get());
		}
	}

	private void mergeResult(UnguardedPagedOverlap.SearchMostSimilars<T> result) {
		finalResultDissimilarities.mergeSorted(result);
		// The loop condition relies on this count reaching zero once every task is merged.
		numberOfTasksInTheExecutorService--;
		monitoring(result);
	}

	/**
	 * Tracks the progress of iteration by counting the examined descriptors.
	 *
	 * Builds new partial result after each single parallel task is merged, and posts it to the registered callback.
	 */
	private void monitoring(UnguardedPagedOverlap.SearchMostSimilars<T> result) {
		progressObserver.worked(result.getTotalTargetCount());
		// The list is built lazily, only when the consumer asks for it.
		partialResultConsumer.acceptIfNeeded(() -> {
			List<SimilarityResult> list = finalResultDissimilarities.toListSkippingInvalid(comparator);
			return list;
		});
	}

	private void checkCancellation() {
		if (progressObserver.isCancelled()) {
			throw new CancellationException();
		}
	}

}
