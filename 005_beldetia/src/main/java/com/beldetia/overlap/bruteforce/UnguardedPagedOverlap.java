/*
 * Runs brute-force searches that compare query descriptors against every descriptor in a paged
 * storage, using one dissimilarity calculator. An instance holds the storage and the calculator;
 * the constructors build or accept the storage, and withComparator pairs the same storage with
 * another calculator. Searches over several queries run one per-query k-nearest search at a time,
 * each given a null progress observer, and report progress on the outer observer after each query.
 * findMostSimilar over a query list instead sends one task per storage page to the executor
 * through a completion service, keeping at most MAX_QUEUE_SIZE pending, and merges the task
 * results. The single-threaded variants scan the storage directly; every progress-reporting method
 * switches its observer to determinate mode first and calls done in a finally block.
 */
package com.beldetia.overlap.bruteforce;

import beldetia.license.LicenseHandler;

import com.beldetia.calculations.common.ProgressObserver;
import com.beldetia.calculations.common.ProgressObservers;
import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.overlap.concurrent.Processor;
import com.beldetia.overlap.concurrent.Processors;
import com.beldetia.overlap.partialresult.PartialResultConsumer;
import com.beldetia.overlap.result.KnnResults;
import com.beldetia.overlap.result.LinearHistogram;
import com.beldetia.overlap.result.SimilarityResult;
import com.beldetia.overlap.result.impl.FixedKnnResultsImpl;
import com.beldetia.overlap.result.impl.KnnResultsBuilder;
import com.beldetia.overlap.result.impl.SimilarityResultImpl;
import com.beldetia.overlap.storage.UnguardedPagedStorage;
import com.beldetia.overlap.storage.impl.UnguardedPagedStorageImpl;
import com.beldetia.overlap.unguarded.Unguardeds;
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
import java.util.function.Function;

/**
 * A class for descriptor based overlap calculations. Storage - comparison pairs
 * are immutable. For other comparators use
 * {@link #withComparator(com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator)
 * withComparator()} to create a new instance.
 *
 * @param <T> the type of descriptor
 */
public final class UnguardedPagedOverlap<T extends Serializable> implements Serializable {

    private static final long serialVersionUID = 0;

    /**
     * Maximum number of jobs to keep in thread pool
     */
    public static final int MAX_QUEUE_SIZE = 200;

    /**
     * Target indices reported by every search are positions in this storage's descriptor iteration
     * order; the storage may be shared with instances made by withComparator.
     */
    private final UnguardedPagedStorage<T> storage;

    /**
     * Used for every dissimilarity computed here and, in some searches, to normalize the
     * dissimilarities that are returned.
     */
    private final UnguardedDissimilarityCalculator<T> comparator;

    /**
     * Constructor. Each page has to contain the same number of descriptors.
     *
     * @param comparator a comparator to get dissimilarity
     * @param pages descriptor pages
     */
    public UnguardedPagedOverlap(UnguardedDissimilarityCalculator<T> comparator, ImmutableList<ImmutableList<T>> pages) {
        // The license check is made before any field is assigned.
        LicenseHandler.getInstance().checkLicense("MadFast");
        this.comparator = comparator;
        // Each page is wrapped as given; the Javadoc requires all pages to hold the same number of
        // descriptors.
        this.storage = new UnguardedPagedStorageImpl<>(pages);
    }

    /**
     * Obsolete constructor. 
     * @param comparator a comparator to get dissimilarity
     * @param pages descriptor pages
     * @param size ignored
     * @deprecated it does not compare size with the actual size
     */
    @Deprecated
    public UnguardedPagedOverlap(UnguardedDissimilarityCalculator<T> comparator, ImmutableList<ImmutableList<T>> pages, int size) {
        // The size argument is dropped, so it has no effect on the storage built.
        this(comparator, pages);
    }

    /**
     *
     * @param comparator a comparator to get dissimilarity
     * @param storage descriptor storage
     */
    public UnguardedPagedOverlap(UnguardedDissimilarityCalculator<T> comparator, UnguardedPagedStorage<T> storage) {
        // The storage is used as passed in, so instances built from the same storage share it.
        LicenseHandler.getInstance().checkLicense("MadFast");
        this.comparator = comparator;
        this.storage = storage;
    }

    /**
     * Constructor dealing with incomplete last page. The last page may contain
     * fewer descriptors.
     *
     * @param extractor a function to get the internal descriptor class
     * @param comparator a comparator to get dissimilarity
     * @param pages descriptor pages
     * @param page this can be incomplete page
     */
    public <D extends Descriptor> UnguardedPagedOverlap(
            Function<D, T> extractor,
            UnguardedDissimilarityCalculator<T> comparator,
            List<ImmutableList<D>> pages,
            List<D> page) {
        LicenseHandler.getInstance().checkLicense("MadFast");
        this.comparator = comparator;
        // Each full page is converted to the internal descriptor type with the extractor, keeping
        // the page order.
        ImmutableList.Builder<ImmutableList<T>> pagesBuilder = new ImmutableList.Builder<>();
        for (ImmutableList<D> p : pages) {
            pagesBuilder.add(Unguardeds.transformPage(extractor, p));
        }
        // A null or empty trailing page adds nothing; otherwise it becomes the last page. For
        // example, pages of 100 and 100 descriptors plus a page of 30 give three pages and 230
        // descriptors.
        if (page != null && !page.isEmpty()) {
            pagesBuilder.add(Unguardeds.transformPage(extractor, page));
        }
        ImmutableList<ImmutableList<T>> p = pagesBuilder.build();
        this.storage = new UnguardedPagedStorageImpl<>(p);
    }

    /**
     * A new instance with the specified dissimilarity calculator
     *
     * @param comparator a non null dissimilarity calculator
     * @return a new instance sharing this storage
     */
    public UnguardedPagedOverlap<T> withComparator(UnguardedDissimilarityCalculator<T> comparator) {
        // Goes through the storage constructor, so the license check runs again and the new
        // instance shares this storage.
        return new UnguardedPagedOverlap<>(comparator, storage);
    }

    /**
     * The descriptor storage of this instance
     *
     * @return a non-null descriptor storage
     */
    public UnguardedPagedStorage<T> getStorage() {
        return storage;
    }

    /**
     * Gets the default dissimilarity measure
     *
     * @return the dissimilarity calculator
     */
    public UnguardedDissimilarityCalculator<T> getDissimilarityComparator() {
        return comparator;
    }

    /**
     * The multiline form puts storage and comparison on separate indented lines; the other form is
     * a single line.
     */
    public String toString(boolean multiline) {
        if (multiline) {
            return "Descriptors:\n    Storage:        " + this.getStorage().toString() + "\n    Comparison:     " + this.comparator + "\n";
        } else {
            return "Descriptors. Storage: " + this.getStorage().toString() + ", default comparison: " + this.comparator;
        }
    }

    /**
     * Finds the most similar descriptors for the query descriptor
     *
     * @param query non-null query
     * @param count requested neighbor count
     * @param progressObserver progress observer
     * @param partialResultConsumer partial result consumer
     * @param executorService executor
     * @return list of most similar descriptors
     */
    public ImmutableList<SimilarityResult> findMostSimilars(T query,
            int count,
            ProgressObserver progressObserver,
            PartialResultConsumer<List<SimilarityResult>> partialResultConsumer,
            ExecutorService executorService) {
        // Delegates to the private overload, which builds a fresh FindMostSimilars task for every
        // call.
        return doFindMostSimilars(query, count, progressObserver, partialResultConsumer, executorService);
    }

    private ImmutableList<SimilarityResult> doFindMostSimilars(T query,
            int count,
            ProgressObserver progressObserver,
            ExecutorService executorService) {
        // Supplies a null partial-result consumer; the multi-query loops below use this overload.
        return doFindMostSimilars(query, count, progressObserver, PartialResultConsumer.<List<SimilarityResult>>nullConsumer(), executorService);
    }

    private ImmutableList<SimilarityResult> doFindMostSimilars(T query,
            int count,
            ProgressObserver progressObserver,
            PartialResultConsumer<List<SimilarityResult>> partialResultConsumer,
            ExecutorService executorService) {
        // A new FindMostSimilars is created and executed for each query; the observer, consumer
        // and executor are passed to it unchanged.
        return new FindMostSimilars<>(
                storage,
                comparator,
                query,
                count,
                progressObserver,
                partialResultConsumer,
                executorService).execute();
    }

    /**
     * Finds the most similar descriptors for each query descriptor
     *
     * @param queries query descriptors
     * @param count requested neighbor count
     * @param po progress observer
     * @param ex executor
     * @return list of most similar descriptors for each query
     */
    public ImmutableList<ImmutableList<SimilarityResult>> findMostSimilarsForMultipleQueries(List<T> queries,
            int count,
            SubProgressObserver po, ExecutorService ex) {
        // An empty query list is rejected before the observer is touched, so done is not called in
        // that case.
        if (queries.isEmpty()) {
            throw new IllegalArgumentException("No query specified");
        }
        // Total work is the storage size times the query count. With 1000 targets and 3 queries
        // the total is 3000, and each finished query adds 1000.
        po.switchToDeterminate(storage.size() * queries.size());
        // The inner searches get a null observer so their own progress does not add to the outer
        // total.
        SubProgressObserver npo = ProgressObservers.nullProgressObserver();
        try {
            ImmutableList.Builder<ImmutableList<SimilarityResult>> ret = new ImmutableList.Builder<>();
            for (int i = 0; i < queries.size(); i++) {
                T q = queries.get(i);
                ImmutableList<SimilarityResult> r = doFindMostSimilars(q, count, npo, ex);
                ret.add(r);
                po.worked(storage.size());
                // Cancellation is only checked after a query has finished, so the running query is
                // never cut short; done still runs through the finally block.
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
     * Calculates the full overlap matrix between the queries and the targets.
     *
     * @param queries query set
     * @param po progress observer
     * @param ex executor
     * @param managed whether to use a managed processor
     * @return the result arrays. Dimension 1: queries, dimension2: targets.
     */
    public ImmutableList<double[]> calculateFullMatrix(List<T> queries,
            SubProgressObserver po, ExecutorService ex, boolean managed) {
        // The managed variant registers the processor under the fixed name given below; both
        // variants take the same numeric arguments, the observer and the executor.
        Processor proc;
        if (managed) {
            proc= Processors.managedProcessor("com.beldetia:type=fullMatrix", 1, 1000, po, ex);
        } else {
            proc = Processors.processor(1, 1000, po, ex);
        }
        return FullMatrixCalculation.calculateFullMatrix(
                storage, 
                queries, 
                comparator,
                proc);
    }

    /**
     * Builds a histogram of the query's dissimilarities to the storage with bincount bins between
     * l and h, using a processor over the given observer and executor.
     */
    public LinearHistogram calculateDissimilarityDistribution(T query, double l, double h, int bincount, 
            SubProgressObserver po, PartialResultConsumer<LinearHistogram> partialResultConsumer, ExecutorService ex) {
        Processor proc = Processors.processor(1, 1000, po, ex);
        return DissimilarityDistributionCalculation.calculateDissimilarityDistribution(
                storage, 
                query,
                comparator,
                l, 
                h, 
                bincount,
                proc,
                partialResultConsumer);
    }

    /**
     * Calculates k nearest neighbor distances in the storage. All descriptors
     * in the storage are queried and their nearest neighbors are also searched
     * in the storage.
     *
     * @param k number of neighbors
     * @param queriesGroup query descriptors grouping, not used
     * @param po progress observer
     * @param ex executor
     * @return results ordered by query descriptor
     * @throws ExecutionException declared for calculation failures
     */
    public KnnResults calculateSelfKnn(int k, int queriesGroup, SubProgressObserver po, ExecutorService ex) throws ExecutionException {
        
        // k must be at least 1, since each query needs k neighbors besides itself.
        if (k < 1) {
            throw new IllegalArgumentException("Invalid k "+k);
        }
        // Keeps the size squared within int range: 46340 is allowed because 46340 squared is
        // 2,147,395,600, just below Integer.MAX_VALUE.
        if (storage.size() > Math.sqrt(Integer.MAX_VALUE)) {
            throw new IllegalArgumentException("Size is too large: " + storage.size());
        }
        
        // One unit of work per query-target pair, reported as storage.size() after each query.
        po.switchToDeterminate(storage.size() * storage.size());

        try {
            // Results are stored row by row: the k neighbors of query q occupy slots q*k to
            // q*k+k-1, so with k=2 query 3 fills slots 6 and 7.
            long t[] = new long[(int) storage.size() * k];
            double d[] = new double[t.length];
            UnmodifiableIterator<T> queryIterator = storage.iterateDescriptors();
            // A forgiving null observer is given to the inner searches, keeping their progress out
            // of the outer total.
            SubProgressObserver npo = ProgressObservers.createForgivingNullObserver();
            int queryId = 0;
            while (queryIterator.hasNext()) {
                T cq = queryIterator.next();
                // Asks for k+1 results because the query is itself in the storage and normally
                // comes back as one of its own neighbors.
                List<SimilarityResult> res = doFindMostSimilars(cq, k + 1, npo, ex);
                //convert results: there shall be exactly one self and k neighbors
                if (res.size() != k + 1) {
                    throw new IllegalStateException();
                }
                // p walks the result list and skips the entry whose target index equals queryId,
                // which relies on queryId matching the storage's iteration position. With k=2,
                // queryId=5 and result targets 5, 9, 2: the first entry is self and is skipped, so
                // 9 and 2 are stored. If self is absent, the first k entries are kept and the last
                // is dropped.
                int p = 0;
                boolean selfFound = false;
                for (int i = 0; i < k; i++) {
                    while (res.get(p).getTargetIndex() == queryId) {
                        // A second self entry means the result contains the query's own index
                        // twice, which breaks the one-self rule.
                        if (selfFound) {
                            throw new IllegalStateException("Self found multiple time. ID: " + queryId + " raw result: " + res.toString());
                        }
                        selfFound = true;
                        p++;
                    }
                    t[queryId * k + i] = res.get(p).getTargetIndex();
                    d[queryId * k + i] = res.get(p).getDissimiliarity();
                    p++;
                }
                queryId++;
                // Progress is one storage-size unit per query, matching the total set above.
                po.worked(storage.size());
                if (po.isCancelled()) {
                    throw new CancellationException();
                }
            }
            // Wraps the flat arrays as k neighbors for each of storage.size() queries.
            return new FixedKnnResultsImpl(k, (int) storage.size(), t, d);
        } finally {
            po.done();
        }
    }

    /**
     * Finds the most similar descriptors for each descriptor of the query storage
     *
     * @param count requested neighbor count
     * @param queries query storage
     * @param po progress observer
     * @param ex executor
     * @return the nearest neighbor results
     */
    public KnnResults findMostSimilars(int count, UnguardedPagedStorage<T> queries, SubProgressObserver po, ExecutorService ex) {

        // Each query from the query storage runs its own full search; work is counted as one
        // storage-size unit per query.
        po.switchToDeterminate(storage.size() * (queries.size()));
        try {
            UnmodifiableIterator<T> queryIterator = queries.iterateDescriptors();
            SubProgressObserver npo = ProgressObservers.nullProgressObserver();
            KnnResultsBuilder ret = new KnnResultsBuilder();
            int nextQueryIndex = 0;
            while (queryIterator.hasNext()) {
                T cq = queryIterator.next();
                ImmutableList<SimilarityResult> mostSimilars = doFindMostSimilars(cq, count, npo, ex);
                // The query index is the query's position in the query storage's iteration order.
                ret.addSimilarities(nextQueryIndex, mostSimilars);
                nextQueryIndex++;

                po.worked(storage.size());
            }
            return ret.build();
        } finally {
            po.done();
        }
    }

    /**
     * Finds the most similar descriptor for each descriptor of the query
     * storage, processing the queries in groups
     *
     * @param queries query storage
     * @param queriesGroup number of queries processed together
     * @param po progress observer
     * @param ex executor
     * @return the nearest neighbor results
     */
    public KnnResults findMostSimilar(UnguardedPagedStorage<T> queries, int queriesGroup, SubProgressObserver po, ExecutorService ex) {

        // The result arrays are indexed by int, so the query count has to fit in an int.
        if (queries.size() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Query size error: " + queries.size());
        }
        po.switchToDeterminate(storage.size() * queries.size());
        try {
            // One slot per query: only the single nearest target is kept.
            long t[] = new long[(int) queries.size()];
            double d[] = new double[(int) queries.size()];
            // Queries are read in groups of queriesGroup, and each group is searched as one batch
            // against the whole storage.
            UnmodifiableIterator<ImmutableList<T>> queryIterator = queries.iterateDescriptorPages(queriesGroup);
            SubProgressObserver npo = ProgressObservers.createForgivingNullObserver();
            int firstQueryId = 0;
            while (queryIterator.hasNext()) {
                ImmutableList<T> cq = queryIterator.next();
                // The batch search returns one result per query, in group order, which is copied
                // in at the group's offset firstQueryId.
                ImmutableList<SimilarityResult> res = findMostSimilar(cq, npo, ex);
                for (int i = 0; i < cq.size(); i++) {
                    t[firstQueryId + i] = res.get(i).getTargetIndex();
                    d[firstQueryId + i] = res.get(i).getDissimiliarity();
                }
                firstQueryId += cq.size();
                // Progress advances by storage size times group size, matching the per-pair total.
                po.worked(storage.size() * cq.size());
            }
            // Wraps the arrays as one neighbor per query.
            return new FixedKnnResultsImpl(1, (int) queries.size(), t, d);
        } finally {
            po.done();
        }
    }

    public ImmutableList<SimilarityResult> findMostSimilar(List<T> queries,
            SubProgressObserver po, ExecutorService ex) {

        // When called from the grouped search, this observer is the forgiving null observer, so
        // only the outer method reports real progress.
        po.switchToDeterminate(storage.size() * queries.size());

        try {
            // Each storage page becomes one SearchPage task comparing that page with every query.
            UnmodifiableIterator<ImmutableList<T>> pageIterator = storage.iterateDescriptorPages();
            // Accumulates the per-query results of the finished page tasks through mergeDistinct.
            Dissimilarities finalResult = new Dissimilarities(queries.size());

            ExecutorCompletionService<SearchPage<T>> cs = new ExecutorCompletionService<>(ex);
            // firstId is the global index of the next page's first descriptor, the sum of the
            // earlier page sizes; pages of 100, 100 and 30 start at 0, 100 and 200.
            int pendingCt = 0, firstId = 0;
            // Loops until every page has been submitted and every submitted task has been
            // collected.
            while (pendingCt > 0 || pageIterator.hasNext()) {
                if (pageIterator.hasNext()) {
                    List<T> page = pageIterator.next();
                    cs.submit(new SearchPage<>(comparator, queries, page, firstId));
                    firstId += page.size();
                    pendingCt++;
                }
                // Once MAX_QUEUE_SIZE tasks are pending, blocks for one to finish, which limits
                // how many tasks sit in the executor at once.
                if (pendingCt >= MAX_QUEUE_SIZE) {
                    Future<SearchPage<T>> r = cs.take();
                    finalResult.mergeDistinct(r.get());
                    --pendingCt;
                    // get on a completed future returns the stored task, so the repeated calls do
                    // not wait.
                    po.worked(r.get().getPageSize() * r.get().getQueriesCount());
                }
                Future<SearchPage<T>> r;
                // Collects, without blocking, every task that has already finished.
                while ((r = cs.poll()) != null) {
                    finalResult.mergeDistinct(r.get());
                    --pendingCt;
                    po.worked(r.get().getPageSize() * r.get().getQueriesCount());
                }
            }
            // Turns the accumulated per-query results into the returned list, one entry per query.
            return finalResult.toList(comparator, false);
        } catch (InterruptedException ex1) {
            throw new IllegalStateException(ex1);
        } catch (ExecutionException ex1) {
            throw new IllegalStateException(ex1);
        } finally {
            po.done();
        }
    }

    /**
     * A task that compares one query with a list of pages, passing each dissimilarity and its
     * global target id to the inherited insertSorted; ids count up from firstId across the pages
     * in order.
     */
    static class SearchMostSimilars<T> extends Dissimilarities implements Callable<SearchMostSimilars<T>> {

        final UnguardedDissimilarityCalculator<T> comparator;
        final List<ImmutableList<T>> pages;
        final T query;
        final long firstId;
        /**
         * -1 marks a task whose call has not run yet.
         */
        int totalPagesSize = -1;

        SearchMostSimilars(UnguardedDissimilarityCalculator<T> comparator,
                T query,
                List<ImmutableList<T>> pages,
                long firstId,
                int size) {
            super(size);
            this.pages = pages;
            this.query = query;
            this.comparator = comparator;
            this.firstId = firstId;
        }

        @Override
        public SearchMostSimilars<T> call() throws Exception {
            // Reset before counting so the total covers only this run.
            totalPagesSize = 0;
            long id = firstId;
            for (ImmutableList<T> page : pages) {
                for (T target : page) {
                    double d = comparator.dissimilarity(target, query);
                    insertSorted(d, id);
                    id++;
                    totalPagesSize++;
                }
            }
            return this;
        }

        public int getTotalTargetCount() {
            // Reading the count before call has run is rejected.
            if (totalPagesSize < 0) {
                throw new IllegalStateException();
            }
            return totalPagesSize;
        }
    }

    /**
     * A task that compares one storage page with every query and keeps, for each query, the lowest
     * dissimilarity and its target id in the inherited arrays.
     */
    static class SearchPage<T> extends Dissimilarities implements Callable<SearchPage<T>> {

        final UnguardedDissimilarityCalculator<T> comparator;
        final List<T> page;
        final List<T> queries;
        final int firstId;

        SearchPage(UnguardedDissimilarityCalculator<T> comparator,
                List<T> queries,
                List<T> page,
                int firstId) {
            // The inherited state is sized by the query count, one entry per query.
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
        public SearchPage<T> call() throws Exception {
            // Target ids begin at the page's global offset, so the recorded indices refer to the
            // whole storage.
            int id = firstId;
            for (T target : page) {
                for (int i = 0; i < indexArray.length; i++) {
                    double d = comparator.dissimilarity(target, queries.get(i));
                    // The strict comparison keeps the first target seen when several have the same
                    // dissimilarity, which is the lowest id within this page.
                    if (dissimArray[i] > d) {
                        dissimArray[i] = d;
                        indexArray[i] = id;
                    }
                }
                id++;
            }
            return this;
        }
    }

    /**
     * Scans the storage once in the calling thread, comparing each target with every query.
     * Dissimilarities are stored raw, without normalize; with an empty storage every query keeps
     * id 0 and Double.MAX_VALUE.
     */
    public KnnResults findMostSimilarOnSingleThread(List<T> queries,
            SubProgressObserver po) throws CancellationException {
        po.switchToDeterminate(storage.size() * (queries.size()));
        try {
            long[] bestids = new long[queries.size()];
            double[] bestdissims = new double[queries.size()];
            // Starting at Double.MAX_VALUE lets any smaller dissimilarity replace the initial
            // value.
            Arrays.fill(bestdissims, Double.MAX_VALUE);
            long targetId = 0;
            Iterator<T> targets = storage.iterateDescriptors();
            while (targets.hasNext()) {
                T target = targets.next();
                for (int i = 0; i < bestids.length; i++) {
                    double d = comparator.dissimilarity(target, queries.get(i));
                    if (bestdissims[i] > d) {
                        bestdissims[i] = d;
                        bestids[i] = targetId;
                    }
                }
                targetId++;
                // Each target accounts for one unit per query, so the total matches storage size
                // times query count.
                po.worked(bestids.length);
                // Cancellation is checked after each target, so a scan can stop partway.
                if (po.isCancelled()) {
                    throw new CancellationException();
                }
            }
            return new FixedKnnResultsImpl(1, queries.size(), bestids, bestdissims);
        } finally {
            po.done();
        }
    }

    /**
     * Scans the storage for the single nearest target; if no dissimilarity is below
     * Double.MAX_VALUE, as with an empty storage, the result index stays -1.
     */
    public SimilarityResult findMostSimilarOnSingleThread(T query, SubProgressObserver po)
            throws CancellationException {
        po.switchToDeterminate(storage.size());
        try {
            int bestid = -1;
            double bestdissim = Double.MAX_VALUE;
            int targetId = 0;
            Iterator<T> targets = storage.iterateDescriptors();
            while (targets.hasNext()) {
                T target = targets.next();
                double d = comparator.dissimilarity(target, query);
                // The strict comparison keeps the earliest target among equal dissimilarities.
                if (d < bestdissim) {
                    bestdissim = d;
                    bestid = targetId;
                }
                targetId++;
                po.worked(1);
                if (po.isCancelled()) {
                    throw new CancellationException();
                }
            }
            // Only the winning dissimilarity is normalized; comparisons use raw values.
            return new SimilarityResultImpl(bestid, comparator.normalize(bestdissim));
        } finally {
            po.done();
        }
    }

    /**
     * Keeps the maxCount lowest dissimilarities in ascending order by insertion. With maxCount 2
     * and dissimilarities 5, 3, 4: target 0 gives [0:5]; target 1 is inserted before 5 giving
     * [1:3, 0:5]; target 2 beats 5, giving [1:3, 2:4, 0:5], which is trimmed to [1:3, 2:4].
     */
    public ImmutableList<SimilarityResult> findMostSimilarsOnSingleThread(
            T query,
            SubProgressObserver po, int maxCount)
            throws CancellationException {
        po.switchToDeterminate(storage.size());
        try {
            // The capacity leaves room for the one extra entry held just before trimming.
            List<SimilarityResult> results = new ArrayList<>(maxCount + 1);
            int targetId = 0;

            Iterator<T> targets = storage.iterateDescriptors();
            while (targets.hasNext()) {
                T target = targets.next();
                double d = comparator.dissimilarity(target, query);
                // The first target is always kept, giving later targets something to compare with.
                if (targetId == 0) {
                    results.add(new SimilarityResultImpl(targetId, d));
                } else if (targetId < maxCount || results.get(results.size() - 1).getDissimiliarity() > d) {
                    boolean inserted = false;
                    for (int i = 0; i < results.size(); i++) {
                        // It goes before the first strictly larger entry, so equal dissimilarities
                        // keep the earlier target first.
                        if (results.get(i).getDissimiliarity() > d) {
                            results.add(i, new SimilarityResultImpl(targetId, d));
                            inserted = true;
                            break;
                        }
                    }
                    // not smaller than any kept result: append while there is room
                    if (!inserted && results.size() < maxCount) {
                        results.add(new SimilarityResultImpl(targetId, d));
                    }
                    // Trimming the last entry drops the current worst, keeping at most maxCount
                    // entries.
                    if (results.size() > maxCount) {
                        results.remove(results.size() - 1);
                    }
                }
                targetId++;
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
                // Normalization is applied only when building the output, after ordering on raw
                // dissimilarities.
                ret.add(new SimilarityResultImpl(r.getTargetIndex(), this.comparator.normalize(r.getDissimiliarity())));
            }
            return ret.build();
        } finally {
            po.done();
        }
    }
}
