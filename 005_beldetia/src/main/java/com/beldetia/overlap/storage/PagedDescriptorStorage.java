package com.beldetia.overlap.storage;

import beldetia.license.LicenseHandler;
import beldetia.struc.Molecule;

import com.beldetia.calculations.common.ProgressObserver;
import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.calculations.io.Sink;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.descriptors.common.unguarded.UnguardedExtractor;
import com.beldetia.overlap.bruteforce.UnguardedPagedOverlap;
import com.beldetia.overlap.io.MoleculeCallback;
import com.beldetia.overlap.io.StandardizerWrapper;
import com.beldetia.overlap.io.StructureRecord;
import com.beldetia.overlap.io.StructureRecordIterator;
import com.beldetia.overlap.io.Updater;
import com.google.common.collect.AbstractIterator;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;
import org.apache.commons.lang3.StringEscapeUtils;

/**
 * A storage unit for similarity or overlap descriptors.<br>
 * Similarity and overlap calculation operates with many descriptors at a time,
 * thus descriptors can only be stored in a <em>paged</em> manner: a page holds
 * the appropriate amount of descriptors that are used in one comparison step.<br>
 * So <em>searching</em> is performed as follows:
 * <ol>
 * <li>For the given <em>query</em> descriptor, all pages are "visited".</li>
 * <li>On one page, the query is checked against each descriptors of that page.</li>
 * <li>Once a page is done, a new page must be loaded.</li>
 * </ol>
 * Each page is semi-immutable: descriptors can be added to pages one-by-one until
 * the page is full. Once full, a page is not modifiable another.
 * <br/><br/>
 * Batches of molecules added via {@code addAll} are processed in parallel on the
 * given {@link ExecutorService}.
 *
 * @param <D> Type of stored descriptors.
 * @see PagedDescriptorStorage#PagedDescriptorStorage(int,
 * com.beldetia.descriptors.common.DescriptorGenerator)
 */
public final class PagedDescriptorStorage<D extends Descriptor> implements Updater<D> {

    /**
     * Name of the system property that sets {@link #MAX_RESULT_QUEUE_SIZE}.
     * <p>
     * When the number of pending result batches reaches this limit, no new
     * {@link Process} is started until the oldest batch has been consumed.
     * </p>
     *
     * @see PagedDescriptorStorage#DEFAULT_MAX_RESULT_QUEUE_SIZE
     */
    public static final String MAX_RESULT_QUEUE_SIZE_PROPNAME =
            "com.beldetia.overlap.max-desc-conurrent-queue-size";

    /**
     * Default maximal queue size for parallelization of {@link Process},
     * used when the property is not set.
     *
     * @see PagedDescriptorStorage#MAX_RESULT_QUEUE_SIZE_PROPNAME
     */
    public static final int DEFAULT_MAX_RESULT_QUEUE_SIZE = 200;


    public static int MAX_RESULT_QUEUE_SIZE;


    static {
        String s = System.getProperty(MAX_RESULT_QUEUE_SIZE_PROPNAME);
        if(s == null) {
            MAX_RESULT_QUEUE_SIZE = DEFAULT_MAX_RESULT_QUEUE_SIZE;
        }else{
            try{
                MAX_RESULT_QUEUE_SIZE = Integer.parseInt(s);
            }catch(NumberFormatException e) {
                throw new IllegalStateException(
                        "Invalid property " + MAX_RESULT_QUEUE_SIZE_PROPNAME + " value: " + s);
            }
            if(MAX_RESULT_QUEUE_SIZE < 1) {
                throw new IllegalStateException(
                        "Invalid property " + MAX_RESULT_QUEUE_SIZE_PROPNAME + " value: " + s);
            }
        }
    }

    private final int pagesize;
    /**
     * Descriptors, organized into pages.<br>
     * {@code fullPages[x].size() == pagesize} holds for all {@code fullPages[x]};
     * {@link #partialPage} holds fewer descriptors and stays mutable until it
     * is moved into {@link #fullPages}.
     */
    private final List<ImmutableList<D>> fullPages;
    private final ArrayList<D> partialPage;

    private final Object descriptorCompatibilityGuard;
    private final DescriptorGenerator<D> generator;

    /**
     * Creates an empty storage with the given page size.
     *
     * @param pagesize  Page size.
     * @param generator The descriptor generated that this storage is born to
     *                  store.
     * @see DescriptorGenerator#getGuardObject()
     * @see PagedDescriptorStorage#addDescriptor(Descriptor)
     */
    public PagedDescriptorStorage(final int pagesize,
                                  final DescriptorGenerator<D> generator) {
        LicenseHandler.getInstance().checkLicense("MadFast");
        if(pagesize <= 0) {
            throw new IllegalArgumentException("Invalid page size " + pagesize);
        }
        this.pagesize = pagesize;
        this.fullPages = new ArrayList<>();
        this.partialPage = new ArrayList<>();
        this.generator = generator;
        this.descriptorCompatibilityGuard = generator.getGuardObject();
    }

    /**
     * Deserializes storage from an {@link ObjectInputStream}.
     * Note that the page size has to be set, preferably, the way as it was
     * on serialization.
     *
     * @param pagesize                  {@link PagedDescriptorStorage#PagedDescriptorStorage(int,
     *                                  DescriptorGenerator)}.
     * @param generator                 {@link PagedDescriptorStorage#PagedDescriptorStorage(int,
     *                                  DescriptorGenerator)}.
     * @param ois                       Data source.
     * @param po                        Progress observer.
     * @throws IOException            On read failure.
     * @throws ClassNotFoundException via {@link ObjectInputStream#readUnshared()}
     * @see PagedDescriptorStorage#toBytes(java.io.ObjectOutputStream,
     * com.beldetia.calculations.common.SubProgressObserver)
     * @see DescriptorGenerator#toByteArray(Descriptor)
     */
    public PagedDescriptorStorage(
            final int pagesize, final DescriptorGenerator<D> generator,
            final ObjectInputStream ois, final SubProgressObserver po) throws IOException, ClassNotFoundException {
        this(pagesize, generator);
        LicenseHandler.getInstance().checkLicense("MadFast");
        try {
            long count = ois.readLong();
            po.switchToDeterminate(count);
            for(long i = 0; i < count; i++) {
                byte[] bytes = (byte[]) ois.readUnshared();
                D d = generator.fromByteArray(bytes);
                addDescriptor(d);
                po.worked(1);
                if(po.isCancelled()) {
                    throw new CancellationException();
                }
            }
        } finally {
            po.done();
        }
    }

    public static <D extends Descriptor, T extends Serializable> UnguardedPagedOverlap<T> deserializeUnguarded(
            final int pagesize,
            final DescriptorGenerator<D> generator,
            final UnguardedExtractor<D, T> extractor,
            final UnguardedDissimilarityCalculator<T> comparator,
            final ObjectInputStream ois,
            final SubProgressObserver po
    ) throws IOException, ClassNotFoundException {
        return deserializeUnguarded(pagesize, generator, extractor, comparator, ois, null, po);
    }

    public static <D extends Descriptor, T extends Serializable> UnguardedPagedOverlap<T> deserializeUnguarded(
            final int pagesize,
            final DescriptorGenerator<D> generator,
            final UnguardedExtractor<D, T> extractor,
            final UnguardedDissimilarityCalculator<T> comparator,
            final ObjectInputStream ois,
            final Sink<Descriptor> onDescriptorRead,
            final SubProgressObserver po
    ) throws IOException, ClassNotFoundException {
        try {
            final ImmutableList.Builder<ImmutableList<T>> pagesBuilder = new ImmutableList.Builder();
            final List<T> partialPage = new ArrayList<>(pagesize);

            final long count = ois.readLong();
            po.switchToDeterminate(count);

            for(long i = 0; i < count; i++) {
                final byte[] bytes = (byte[]) ois.readUnshared();
                final D d = generator.fromByteArray(bytes);
                if(onDescriptorRead != null) {
                    onDescriptorRead.put(d);
                }
                final T t = extractor.apply(d);
                partialPage.add(t);
                if(partialPage.size() == pagesize) {
                    pagesBuilder.add(ImmutableList.copyOf(partialPage));
                    partialPage.clear();
                }

                po.worked(1);
                if(po.isCancelled()) {
                    throw new CancellationException();
                }
            }
            if(!partialPage.isEmpty()) {
                pagesBuilder.add(ImmutableList.copyOf(partialPage));
                partialPage.clear();
            }

            return new UnguardedPagedOverlap<>(comparator, pagesBuilder.build());
        } finally {
            po.done();
        }
    }

    /**
     * Deserializes storage from an {@link java.io.InputStream}.
     * Note that the page size has to be set, preferably, the way as it was
     * on serialization.
     *
     * @param pagesize                  {@link PagedDescriptorStorage#PagedDescriptorStorage(int,
     *                                  DescriptorGenerator)}.
     * @param generator                 {@link PagedDescriptorStorage#PagedDescriptorStorage(int,
     *                                  DescriptorGenerator)}.
     * @param is                        Data source.
     * @param po                        Progress observer.
     * @see PagedDescriptorStorage#toStrings(java.io.PrintStream,
     * com.beldetia.calculations.common.SubProgressObserver)
     * @see PagedDescriptorStorage#toStrings(java.io.PrintStream,
     * com.beldetia.calculations.common.SubProgressObserver, java.util.concurrent.ExecutorService)
     * @see DescriptorGenerator#toString(Descriptor)
     */
    public PagedDescriptorStorage(
            final int pagesize, final DescriptorGenerator<D> generator,
            final InputStream is, final SubProgressObserver po) {
        this(pagesize, generator);
        LicenseHandler.getInstance().checkLicense("MadFast");

        try {
            LineIterator iterator = IOUtils.lineIterator(is, "UTF-8");

            while(iterator.hasNext()) {
                String line = iterator.next();
                String ds = StringEscapeUtils.unescapeJava(line);
                D d = generator.fromString(ds);
                addDescriptor(d);
                po.worked(1);
                if(po.isCancelled()) {
                    throw new CancellationException();
                }
            }
        } finally {
            po.done();
        }
    }

    private void toStrings(final List<D> dl, final PrintStream ps) {
        for(D d : dl) {
            final String ds = generator.toString(d);
            final String es = StringEscapeUtils.escapeJava(ds);
            ps.println(es);
        }
        ps.flush();
    }

    /**
     * Serializes the descriptors to a {@link PrintStream} in a
     * <em>sequence of lines</em>, in a text way.<br>
     * Descriptors are generated with {@link DescriptorGenerator#toString(Descriptor)}
     * and Java-escaped.
     *
     * @param ps Output stream.
     * @param po Progress watch.
     * @see DescriptorGenerator#toString(Descriptor)
     */
    public synchronized void toStrings(
            final PrintStream ps,
            final SubProgressObserver po) throws CancellationException {
        try {
            po.switchToDeterminate(size());
            for(List<D> dl : fullPages) {
                toStrings(dl, ps);
                if(po.isCancelled()) {
                    throw new CancellationException();
                }
                po.worked(dl.size());
            }
            if(!partialPage.isEmpty()) {
                toStrings(partialPage, ps);
                po.worked(partialPage.size());
            }
        } finally {
            po.done();
        }
    }

    /**
     * @deprecated Use {@link #toBytes(ObjectOutputStream, SubProgressObserver, long)} instead
     *     because this method never resets the stream.
     */
    @Deprecated
    public synchronized void toBytes(
            final ObjectOutputStream os,
            final SubProgressObserver po)
            throws IOException {
        toBytes(os, po, Long.MAX_VALUE);
    }

    /**
     * Serializes the descriptors to an {@link ObjectOutputStream} in
     * a <em>binary</em> manner.
     * Descriptors are generated by {@link DescriptorGenerator#toByteArray(Descriptor)}.
     *
     * @param os Output stream.
     * @param po Progress watch.
     * @param resetInterval Number of descriptors written between stream resets.
     * @throws IOException Everything related to I/O and ObjectOutputStream operation.
     */
    public synchronized void toBytes(
            final ObjectOutputStream os,
            final SubProgressObserver po,
            final long resetInterval
    ) throws IOException {
        if(resetInterval <= 0) {
            throw new IllegalArgumentException("Invalid reset interval " + resetInterval);
        }

        po.switchToDeterminate(size());

        long writtenSinceLastReset = 0;

        try {
            os.writeLong(size());
            for(final Iterator<List<D>> it = iteratePages(); it.hasNext();) {
                final List<D> l = it.next();
                for(final D d : l) {
                    final byte[] b = generator.toByteArray(d);
                    os.writeUnshared(b);

                    // ObjectOutputStream keeps references to written objects;
                    // reset it periodically so they can be garbage collected.
                    writtenSinceLastReset++;
                    if(writtenSinceLastReset >= resetInterval) {
                        os.reset();
                        writtenSinceLastReset = 0;
                    }

                    po.worked(1);
                }
            }
        } finally {
            po.done();
        }
    }

    /**
     * Serializes the descriptors to a {@link PrintStream} in a
     * <em>sequence of lines</em>, in a text way, using multithreading.<br>
     * Descriptors are generated with {@link DescriptorGenerator#toString(Descriptor)}
     * and Java-escaped.
     *
     * @param ps Output stream.
     * @param po Progress watch.
     * @param e  Thread pool.
     * @see DescriptorGenerator#toString(Descriptor)
     * @see PagedDescriptorStorage#toStrings(java.io.PrintStream,
     * com.beldetia.calculations.common.SubProgressObserver)
     */
    public synchronized void toStrings(
            final PrintStream ps,
            final SubProgressObserver po,
            final ExecutorService e) throws CancellationException {
        try {
            po.switchToDeterminate(size());

            final Queue<Future<List<String>>> resultsQueue = new LinkedList<Future<List<String>>>();
            for(final Iterator<List<D>> pages = iteratePages(); ;) {
                // enqueue if has more
                if(pages.hasNext()) {
                    final Callable<List<String>> c = new SerializeTask<>(generator, pages.next());
                    final Future<List<String>> submit = e.submit(c);
                    resultsQueue.add(submit);
                }

                // output and maintain queue
                if(resultsQueue.isEmpty()) {
                    break;
                }

                if(resultsQueue.size() < MAX_RESULT_QUEUE_SIZE && !resultsQueue.element().isDone()) {
                    continue;
                }

                final List<String> res;
                try {
                    res = resultsQueue.remove().get();
                } catch(ExecutionException ex) {
                    throw new IllegalStateException(ex);
                } catch(InterruptedException ex) {
                    throw new CancellationException();
                }
                for(String s : res) {
                    ps.println(s);
                }
                po.worked(res.size());
                if(po.isCancelled()) {
                    throw new CancellationException();
                }
            }
        } finally {
            po.done();
        }
    }

    /**
     * @return The number of descriptors in this storage.
     */
    public synchronized long size() {
        return (long) pagesize * fullPages.size() + partialPage.size();
    }

    synchronized int getPageCount() {
        return fullPages.size() + (partialPage.isEmpty() ? 0 : 1);
    }

    /**
     * Returns the page with the given index. It must be {@code within [0..pageCount[}.
     *
     * @param pageno Page index.
     * @return Wanted page.
     */
    synchronized List<D> getPage(final int pageno) {
        if(pageno < 0) {
            throw new IllegalArgumentException("Illegal page index " + pageno);
        }
        if(pageno < fullPages.size()) {
            return fullPages.get(pageno);
        }
        if(pageno == fullPages.size()) {
            return partialPage;
        }
        throw new IllegalArgumentException("Illegal page index " + pageno);
    }

    synchronized Iterator<List<D>> iteratePages() {
        return new AbstractIterator<List<D>>() {
            int p = 0;

            @Override
            protected List<D> computeNext() {
                if(p == getPageCount()) {
                    return endOfData();
                } else {
                    return getPage(p++);
                }
            }
        };
    }

    private synchronized void checkPages() {
        if(partialPage.size() > pagesize) {
            throw new IllegalStateException("Illegal partial page size " + partialPage.size());
        }
        if(partialPage.size() == pagesize) {
            final ImmutableList<D> np = ImmutableList.copyOf(partialPage);
            partialPage.clear();
            fullPages.add(np);
        }
    }

    @Override
    public synchronized void addAll(final InputStream is,
                                    final String opts,
                                    final long skipCount,
                                    final long maxProcessCount,
                                    final StandardizerWrapper standardizer,
                                    final SubProgressObserver po,
                                    final ExecutorService e,
                                    final MoleculeCallback moleculeCallback) {
        final Iterator<StructureRecord> input;
        try {
            final StructureRecordIterator it = new StructureRecordIterator(is, opts);
            // skip needed molecules
            {
                long n = 0;
                for(long i = 0; i < skipCount; i++) {
                    if(!it.hasNext()) {
                        break;
                    } else {
                        it.next();
                        n++;
                        if(n >= 10 * pagesize) {
                            po.worked(n);
                            n = 0;
                        }
                    }
                }
                if(n > 0) {
                    po.worked(n);
                }
            }

            // restrict the maximum number of molecules to read
            if(maxProcessCount < Long.MAX_VALUE) {
                input = new LongLimitIterator<>(it, maxProcessCount);
            } else {
                input = it;
            }
        } catch(Exception ex) {
            po.done();
            throw new IllegalArgumentException(ex);
        }
        // finally the real work
        try {
            addAll(input, standardizer, po, e, moleculeCallback);
        } finally {
            po.done();
        }
    }

    // Submits the next batch of at most pagesize records for processing
    void enqueueNextBatch(
            final Iterator<StructureRecord> input,
            final StandardizerWrapper standardizer,
            final Queue<Future<List<ProcessQueueItem<D>>>> resultsQueue,
            final ExecutorService e
    ) {
        final ArrayList<ProcessQueueItem<D>> processQueue = new ArrayList<>();
        for(int i = 0; i < pagesize && input.hasNext(); i++) {
            final StructureRecord im = input.next();
            processQueue.add(new ProcessQueueItem<>(im));
        }
        if(!processQueue.isEmpty()) {
            ImmutableList<ProcessQueueItem<D>> l = ImmutableList.copyOf(processQueue);
            Future<List<ProcessQueueItem<D>>> res = e.submit(
                    new Process<>(generator, standardizer, l)
            );
            resultsQueue.add(res);
        }
    }

    // Consumes finished batches in order; waits for the oldest one while the queue is full
    void dequeueFinisheds(
            final Queue<Future<List<ProcessQueueItem<D>>>> resultsQueue,
            final MoleculeCallback moleculeCallback,
            final ProgressObserver po
    ) {
        while(true) {
            if(po.isCancelled()) {
                while(!resultsQueue.isEmpty()) {
                    resultsQueue.remove().cancel(true);
                }
                throw new CancellationException();
            }

            final boolean getFirst;
            if(resultsQueue.size() >= MAX_RESULT_QUEUE_SIZE) {
                getFirst = true;
            } else if(
                    !resultsQueue.isEmpty()
                            && resultsQueue.element().isDone()) {
                getFirst = true;
            } else {
                getFirst = false;
            }
            if(!getFirst) {
                break;
            }

            final List<ProcessQueueItem<D>> res;
            try {
                res = resultsQueue.remove().get();
            } catch(ExecutionException ex) {
                throw new IllegalStateException(ex);
            } catch(InterruptedException ex) {
                throw new CancellationException();
            }
            for(ProcessQueueItem<D> r : res) {
                if(r.isParseError()) {
                    moleculeCallback.notifyParseError(
                            r.getReadno(),
                            r.getMolString(),
                            r.getError());
                } else if(r.isProcessError()) {
                    moleculeCallback.notifyProcessingError(
                            r.getReadno(),
                            r.getMolString(),
                            r.getMol(),
                            r.getError());
                } else {
                    addDescriptor((D) r.getDescriptor());
                    moleculeCallback.notifyMolecule(
                            r.getReadno(),
                            r.getMolString(),
                            r.getMol(),
                            this.size() - 1
                    );
                }
            }
            po.worked(res.size());
        }
    }

    void addAll(
            final Iterator<StructureRecord> input,
            final StandardizerWrapper standardizer,
            final ProgressObserver po,
            final ExecutorService e,
            final MoleculeCallback moleculeCallback
    ) {
        final Queue<Future<List<ProcessQueueItem<D>>>> resultsQueue = new LinkedList<>();
        while(true) {
            // enqueue if has more
            enqueueNextBatch(input, standardizer, resultsQueue, e);

            // output and maintain queue
            if(resultsQueue.isEmpty()) {
                break;
            }

            // read back queue
            dequeueFinisheds(resultsQueue, moleculeCallback, po);
        }
    }

    @Override
    public synchronized long addMolecule(final Molecule m) {
        D d = generator.generateDescriptor(m);
        partialPage.add(d);
        checkPages();
        return this.size() - 1;
    }

    @Override
    public synchronized long addDescriptor(final D d) {
        if(descriptorCompatibilityGuard != d.getGuardObject()) {
            throw new IllegalArgumentException("Incompatible descriptors.");
        }
        partialPage.add(d);
        checkPages();
        return this.size() - 1;
    }

    /**
     * Creates a brute force overlap over the descriptors of this storage.
     *
     * @param extractor  Extracts the unguarded representation of the descriptors.
     * @param comparator Dissimilarity calculator of the unguarded representations.
     * @return Storage for similarity/overlap calculation
     */
    public synchronized <T extends Serializable> UnguardedPagedOverlap<T> createBruteForceOverlap(
            final UnguardedExtractor<D, T> extractor,
            final UnguardedDissimilarityCalculator<T> comparator
    ) {
        return new UnguardedPagedOverlap<>(extractor, comparator, fullPages, partialPage);
    }

    private static class LongLimitIterator<T> extends AbstractIterator<T> {

        private final long limit;
        private final Iterator<T> base;
        private long count;

        LongLimitIterator(final Iterator<T> base, final long limit) {
            this.limit = limit;
            this.base = base;
            this.count = 0;
        }

        @Override
        protected T computeNext() {
            if(count < limit) {
                if(base.hasNext()) {
                    count++;
                    return base.next();
                } else {
                    return endOfData();
                }
            } else {
                return endOfData();
            }
        }
    }

}
