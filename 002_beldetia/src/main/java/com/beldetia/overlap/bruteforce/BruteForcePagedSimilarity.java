/*
 * Finds, for each query descriptor, the index and dissimilarity of the closest descriptor across a
 * list of pages by comparing every page element with every query. Indexes are global: one counter
 * runs over all pages in order, so with pages of 3 and 2 elements the second page holds indexes 3
 * and 4. The parallel search submits one SearchPage task per page and merges finished tasks into a
 * single DissimResult while it is still submitting. The single-thread variants walk the pages
 * directly. Every search reports progress and marks the observer done in a finally block.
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

/**
 * Brute force most similar search over a paged list of descriptors.
 */
public class BruteForcePagedSimilarity<D extends Descriptor> {
    /**
     * Both the outer list and each page are immutable, and their order fixes the global index of
     * every element.
     */
    private final ImmutableList<ImmutableList<D>> pages;
    private final DescriptorComparator<D> comparator;
    /**
     * Total element count over all pages, computed once and reused as the progress total.
     */
    private final int size;

    /**
     * Takes already built pages and size as they are, so withComparator can share them without
     * copying or recounting.
     */
    private BruteForcePagedSimilarity(final DescriptorComparator<D> comparator, final ImmutableList<ImmutableList<D>> pages,
            final int size) {
        // Both constructors run the same license check before any field is set, so withComparator
        // triggers it as well.
        LicenseHandler.getInstance().checkLicense("Overlap");
        this.comparator = comparator;
        this.pages = pages;
        this.size = size;
    }

    /**
     * Copies the given pages into an immutable list and, when page is non-null, appends an
     * immutable copy of it as the last page, so its elements get the highest indexes.
     */
    public BruteForcePagedSimilarity(final DescriptorComparator<D> comparator, final List<ImmutableList<D>> pages,
            final List<D> page) {
        LicenseHandler.getInstance().checkLicense("Overlap");
        this.comparator = comparator;
        if(page == null) {
            this.pages = new ImmutableList.Builder<ImmutableList<D>>().addAll(pages).build();
        } else {
            this.pages = new ImmutableList.Builder<ImmutableList<D>>().addAll(pages).add(ImmutableList.copyOf(page))
                    .build();
        }
        // Sums the page sizes, e.g. pages of 3, 2 and 4 elements give size 9.
        int c = 0;
        for (final List<D> pp : this.pages) {
            c += pp.size();
        }
        this.size = c;
    }

    /**
     * The new instance shares the same immutable pages and size; only the comparator differs.
     */
    public BruteForcePagedSimilarity<D> withComparator(final DescriptorComparator<D> comparator) {
        return new BruteForcePagedSimilarity<>(comparator, this.pages, this.size);
    }

    public int size() {
        return this.size;
    }

    public ImmutableList<SimilarityResult> findMostSimilar(final List<D> queries, final SubProgressObserver po, final ExecutorService ex) {
        // The progress total is the number of comparisons; the long cast keeps e.g. 100000 targets
        // × 50000 queries (5e9) from overflowing int.
        po.switchToDeterminate((long) this.size * queries.size());
        try {
            final UnmodifiableIterator<ImmutableList<D>> pageIterator = this.pages.iterator();
            final DissimResult finalResult = new DissimResult(queries.size());
            final ExecutorCompletionService<SearchPage<D>> cs = new ExecutorCompletionService<>(ex);

            // running counts submitted tasks whose results have not been merged yet; the loop ends
            // only when every page is submitted and every result merged.
            int running = 0;
            int id = 0;
            // Each pass submits at most one page and then drains completed tasks with non-blocking
            // poll, so later pages are queued while earlier ones run.
            while (running > 0 || pageIterator.hasNext()) {
                if (pageIterator.hasNext()) {
                    final List<D> page = pageIterator.next();
                    // id is the global index of the page's first element: with pages of 3 and 2
                    // elements the tasks get 0 and 3.
                    cs.submit(new SearchPage<>(this.comparator, queries, page, id));
                    id += page.size();
                    running++;
                }
                Future<SearchPage<D>> r = null;
                while ((r = cs.poll()) != null) {
                    // The future came from poll and is already complete, so get does not wait; an
                    // exception thrown by a task surfaces here as ExecutionException.
                    final DissimResult curr = r.get();
                    finalResult.merge(curr);
                    running--;
                    // Progress is reported in comparisons, page size × query count, matching the
                    // total set above.
                    po.worked(r.get().getPageSize() * r.get().getQueriesCount());
                }
            }

            return finalResult.toList();
        } catch (final InterruptedException e) {
            throw new IllegalStateException(e);
        } catch (final ExecutionException e) {
            throw new IllegalStateException(e);
        } finally {
            po.done();
        }
    }

    /**
     * Per-query best candidate: slot i of both arrays belongs to query i.
     */
    static class DissimResult {
        protected final int[] bestids;
        protected final double[] bestdissims;

        public DissimResult(final int size) {
            this.bestids = new int[size];
            this.bestdissims = new double[size];
            // -1 and Double.MAX_VALUE mark a query that has no candidate yet; any dissimilarity
            // below MAX_VALUE replaces them.
            Arrays.fill(this.bestids, -1);
            Arrays.fill(this.bestdissims, Double.MAX_VALUE);
        }

        public int[] getBestids() {
            return this.bestids;
        }

        public double[] getBestdissims() {
            return this.bestdissims;
        }

        /**
         * For each query keeps whichever side has the strictly smaller dissimilarity; another must
         * have at least as many slots as this.
         */
        public void merge(final DissimResult another) {
            for (int i = 0; i < this.bestids.length; i++) {
                if (another.bestdissims[i] < this.bestdissims[i]) {
                    this.bestdissims[i] = another.bestdissims[i];
                    this.bestids[i] = another.bestids[i];
                }
            }
        }

        /**
         * Builds one result per query, in query order.
         */
        public ImmutableList<SimilarityResult> toList() {
            final ImmutableList.Builder<SimilarityResult> ret = new ImmutableList.Builder<>();
            for (int i = 0; i < this.bestids.length; i++) {
                ret.add(new SimilarityResultImpl(this.bestids[i], this.bestdissims[i]));
            }
            return ret.build();
        }
    }

    /**
     * Acts as both the task and its result: call fills the inherited best arrays for one page and
     * returns itself for merging.
     */
    static class SearchPage<D extends Descriptor> extends DissimResult implements Callable<SearchPage<D>> {
        private final DescriptorComparator<D> comparator;
        private final List<D> page;
        private final List<D> queries;
        final int firstId;

        SearchPage(final DescriptorComparator<D> comparator, final List<D> queries, final List<D> page, final int firstId) {
            super(queries.size());
            this.page = page;
            this.queries = queries;
            this.comparator = comparator;
            this.firstId = firstId;
        }

        public int getPageSize() {
            return this.page.size();
        }

        public int getQueriesCount() {
            return this.queries.size();
        }

        @Override
        public SearchPage<D> call() throws Exception {
            // Starts at the page's global offset, so the recorded ids are comparable across pages.
            int id = this.firstId;
            for (final D target : this.page) {
                for (int i = 0; i < this.bestids.length; i++) {
                    final double d = this.comparator.calculateDissimilarity(target, this.queries.get(i));
                    // Strict comparison keeps the earliest element when several in the page share
                    // the minimum.
                    if (this.bestdissims[i] > d) {
                        this.bestdissims[i] = d;
                        this.bestids[i] = id;
                    }
                }
                id++;
            }
            return this;
        }
    }

    /**
     * Sequential version of findMostSimilar; progress advances by the query count after each
     * target.
     */
    public ImmutableList<SimilarityResult> findMostSimilarOnSingleThread(
            final List<D> queries, final SubProgressObserver po)
            throws CancellationException {
        po.switchToDeterminate((long) this.size * queries.size());
        try {
            int id = 0;
            final int[] bestids = new int[queries.size()];
            final double[] bestdissims = new double[queries.size()];
            // bestids keeps its default zeros, so with no targets every result has index 0 and
            // dissimilarity Double.MAX_VALUE.
            Arrays.fill(bestdissims, Double.MAX_VALUE);
            for (final List<D> page : this.pages) {
                for (final D target : page) {
                    for (int i = 0; i < bestids.length; i++) {
                        final double d = this.comparator.calculateDissimilarity(target, queries.get(i));
                        if (bestdissims[i] > d) {
                            bestdissims[i] = d;
                            bestids[i] = id;
                        }
                    }
                    id++;
                    po.worked(bestids.length);

                }
            }
            final ImmutableList.Builder<SimilarityResult> ret = new ImmutableList.Builder<>();
            for (int i = 0; i < bestids.length; i++) {
                ret.add(new SimilarityResultImpl(bestids[i], bestdissims[i]));
            }
            return ret.build();
        } finally {
            po.done();
        }
    }

    /**
     * Single-query scan returning the lowest-dissimilarity element; with no targets the result is
     * index -1 with Double.MAX_VALUE.
     */
    public SimilarityResult findMostSimilarOnSingleThread(
            final D query, final SubProgressObserver po)
            throws CancellationException {
        po.switchToDeterminate((long) size);
        try {
            SimilarityResult ret = null;
            int id = 0;
            int bestid = -1;
            double bestdissim = Double.MAX_VALUE;
            for (final List<D> page : this.pages) {
                
                for (final D target : page) {
                    final double d = this.comparator.calculateDissimilarity(target, query);
                    // Strict less-than keeps the first element reaching the minimum.
                    if (d < bestdissim) {
                        bestdissim = d;
                        bestid = id;
                    }
                    id++;
                    po.worked(1L);
                }
            }
            ret = new SimilarityResultImpl(bestid, bestdissim);
            return ret;
        } finally {
            po.done();
        }
    }

    
    /**
     * Keeps the list of results ordered by ascending dissimilarity while scanning all pages for
     * one query.
     */
    public ImmutableList<SimilarityResult> findMostSimilarsOnSingleThread(
            final D query, final SubProgressObserver po, int maxCount)
            throws CancellationException {
        po.switchToDeterminate((long) size);
        try {
            List<SimilarityResult> results = new ArrayList<>();           
            int id = 0;
            for (final List<D> page : this.pages) {
                for (final D target : page) {
                    final double d = this.comparator.calculateDissimilarity(target, query);
                    // The very first target always starts the list.
                    if(id == 0){
                        results.add(new SimilarityResultImpl(id, d));
                    } else if (id < maxCount || results.get(results.size()-1).getDissimiliarity() > d) {
                        //Searching the right place 
                        boolean inserted = false;
                        // Inserts before the first entry with a larger dissimilarity, so equal
                        // values keep earlier ids first; e.g. [0.2, 0.5] with d = 0.3 becomes
                        // [0.2, 0.3, 0.5].
                        for(int i = 0; i< results.size(); i++){
                            if(results.get(i).getDissimiliarity() > d){
                               results.add(i, new SimilarityResultImpl(id, d));
                               inserted = true;
                               break;
                            }
                        }
                        // Appends at the end only when d is not smaller than any entry and there
                        // is still room.
                        if(!inserted && results.size() < maxCount){
                            results.add(new SimilarityResultImpl(id, d));
                        }
                        // Drops the worst entry when the insertion pushed the list past maxCount.
                        if(results.size() > maxCount){
                            results.remove(results.size()-1);
                        }
                    }                                      
                    
                    id++;                
                }
                po.worked(1L);
            }
            return ImmutableList.copyOf(results);
        } finally {
            po.done();
        }
    }
}
