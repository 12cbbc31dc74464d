/*
 * Runs a calculation over the elements of a source iterator on an executor, while handing the
 * results to a handler on the calling thread in source order. The process call returns a
 * launchable; launching it with the total work builds a fresh Processing and runs it
 * synchronously. Processing cuts the source into batches of pagesPerTask elements, keeps at most
 * maxPendingTasks batches submitted, waits for the oldest one first, and reports handler work to
 * the progress observer. A managed processor also exposes the run as an MBean while it runs.
 */
package com.beldetia.overlap.concurrent;

import com.beldetia.calculations.common.SubProgressObserver;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Factory methods of {@link Processor}s.
 */
public final class Processors {

    private static final Log LOG = LogFactory.getLog(Processors.class);

    private Processors() {
    }

    /**
     * A processor running on the given executor.
     *
     * @param pagesPerTask number of source elements calculated by one task
     * @param maxPendingTasks maximum number of tasks submitted and not yet handled
     * @param po progress observer of the processing
     * @param ex executor running the calculations
     * @return a new processor
     */
    public static Processor processor(int pagesPerTask, int maxPendingTasks, SubProgressObserver po, ExecutorService ex) {
        // A null object name makes run skip MBean registration and unregistration.
        return new ProcessorImpl(null, pagesPerTask, maxPendingTasks, po, ex);
    }

    /**
     * A processor like {@link #processor(int, int, SubProgressObserver, ExecutorService)}
     * which is registered as a {@link ProcessingMXBean} with the platform MBean
     * server under the given name while it is launched.
     *
     * @param jmxObjectName object name of the MBean, for example {@code com.beldetia:type=fullMatrix}
     * @param pagesPerTask number of source elements calculated by one task
     * @param maxPendingTasks maximum number of tasks submitted and not yet handled
     * @param po progress observer of the processing
     * @param ex executor running the calculations
     * @return a new processor
     * @throws IllegalArgumentException when the name is no valid object name
     */
    public static Processor managedProcessor(String jmxObjectName, int pagesPerTask, int maxPendingTasks,
            SubProgressObserver po, ExecutorService ex) {
        try {
            return new ProcessorImpl(new ObjectName(jmxObjectName), pagesPerTask, maxPendingTasks, po, ex);
        } catch (JMException e) {
            // Malformed names surface from the ObjectName constructor as a JMException subclass
            // and are rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Monitoring view of a launched managed processor.
     */
    public interface ProcessingMXBean {

        long getTotalWork();

        long getWorkDone();

        int getPendingTasks();
    }

    private static final class ProcessorImpl implements Processor {

        private final ObjectName nameOrNull;
        private final int pagesPerTask;
        private final int maxPendingTasks;
        private final SubProgressObserver po;
        private final ExecutorService ex;

        ProcessorImpl(ObjectName nameOrNull, int pagesPerTask, int maxPendingTasks, SubProgressObserver po, ExecutorService ex) {
            // Both limits must be at least 1; otherwise no task could ever be submitted, or
            // batches would stay empty and the source would never advance.
            if (pagesPerTask < 1 || maxPendingTasks < 1) {
                throw new IllegalArgumentException("Invalid pages per task " + pagesPerTask + " or max pending tasks " + maxPendingTasks);
            }
            this.nameOrNull = nameOrNull;
            this.pagesPerTask = pagesPerTask;
            this.maxPendingTasks = maxPendingTasks;
            this.po = po;
            this.ex = ex;
        }

        @Override
        public <S, R> Launchable process(Iterator<? extends S> source, Function<? super S, ? extends R> calc,
                ResultHandler<? super S, ? super R> handler) {
            // Each launch gets its own counters and queues, but all launches from one process call
            // read the same source iterator.
            return totalWork -> new Processing<S, R>(source, calc, handler, totalWork).run();
        }

        private final class Processing<S, R> implements ProcessingMXBean {

            private final Iterator<? extends S> source;
            private final Function<? super S, ? extends R> calc;
            private final ResultHandler<? super S, ? super R> handler;
            private final long totalWork;
            /**
             * Atomic because JMX clients read it through getWorkDone while the processing thread
             * adds to it.
             */
            private final AtomicLong workDone = new AtomicLong();
            private final Deque<Future<List<R>>> pending = new ConcurrentLinkedDeque<>();
            /**
             * Parallel to pending: the n-th batch here is the input of the n-th future, so both
             * are appended in submitNext and removed together in handleAll.
             */
            private final Deque<List<S>> pendingSources = new ConcurrentLinkedDeque<>();

            Processing(Iterator<? extends S> source, Function<? super S, ? extends R> calc,
                    ResultHandler<? super S, ? super R> handler, long totalWork) {
                this.source = source;
                this.calc = calc;
                this.handler = handler;
                this.totalWork = totalWork;
            }

            void run() {
                po.switchToDeterminate(totalWork);
                MBeanServer server = ManagementFactory.getPlatformMBeanServer();
                try {
                    if (nameOrNull != null) {
                        // Registration throws a JMException if the name is already taken, which
                        // ends the run before any task is submitted.
                        server.registerMBean(this, nameOrNull);
                    }
                    try {
                        handleAll();
                    } finally {
                        // Runs on success, failure and cancellation alike; after a normal finish
                        // pending is empty, otherwise tasks still queued or running are cancelled
                        // with interruption.
                        for (Future<List<R>> f : pending) {
                            f.cancel(true);
                        }
                        if (nameOrNull != null) {
                            server.unregisterMBean(nameOrNull);
                        }
                    }
                } catch (JMException e) {
                    throw new IllegalStateException("Can't register " + nameOrNull, e);
                } finally {
                    // The observer is finished even when registration or processing fails.
                    po.done();
                }
            }

            private void handleAll() {
                long nextIndex = 0;
                while (source.hasNext() || !pending.isEmpty()) {
                    // Refills up to maxPendingTasks before waiting; with 3 tasks of 100 elements
                    // each, up to 300 elements are in flight.
                    while (source.hasNext() && pending.size() < maxPendingTasks) {
                        submitNext();
                    }
                    List<R> results;
                    try {
                        // Never null here: either a task was left pending or the refill above just
                        // submitted one. Waiting on the oldest future keeps results in source
                        // order even when later batches finish first.
                        results = pending.peekFirst().get();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        // Restores the interrupt flag before reporting the interruption as a
                        // cancellation.
                        throw new CancellationException("Interrupted");
                    } catch (ExecutionException e) {
                        throw new IllegalStateException(e.getCause());
                    }
                    // Removed only after get succeeded, so an interrupted wait leaves its future
                    // in pending for the cancel loop in run.
                    pending.removeFirst();
                    List<S> sources = pendingSources.removeFirst();
                    for (int i = 0; i < results.size(); i++) {
                        // nextIndex counts handled elements across all batches from 0; only
                        // positive work returned by the handler advances the counters.
                        long work = handler.result(nextIndex++, sources.get(i), results.get(i));
                        if (work > 0) {
                            workDone.addAndGet(work);
                            po.worked(work);
                        }
                    }
                    // Cancellation is checked once per batch, so a whole batch is handled before
                    // stopping.
                    if (po.isCancelled()) {
                        LOG.debug("Processing cancelled after " + nextIndex + " source elements");
                        throw new CancellationException();
                    }
                }
            }

            private void submitNext() {
                List<S> sources = new ArrayList<>(pagesPerTask);
                // Only the final batch can be shorter: 250 elements with 100 per task give batches
                // of 100, 100 and 50.
                while (source.hasNext() && sources.size() < pagesPerTask) {
                    sources.add(source.next());
                }
                // The source is read only on this thread; only calc runs on executor threads, over
                // this batch's own list.
                pending.addLast(ex.submit(() -> {
                    List<R> ret = new ArrayList<>(sources.size());
                    for (S s : sources) {
                        ret.add(calc.apply(s));
                    }
                    return ret;
                }));
                pendingSources.addLast(sources);
            }

            @Override
            public long getTotalWork() {
                return totalWork;
            }

            @Override
            public long getWorkDone() {
                return workDone.get();
            }

            @Override
            public int getPendingTasks() {
                return pending.size();
            }
        }
    }
}
