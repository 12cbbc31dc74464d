/*
 * Tests paged overlap calculations over a seven-target storage split into pages of three, using an
 * absolute-difference distance and a shared pool of three threads. Starting a paged overlap or
 * brute-force similarity search must throw a licence exception. Full matrix calculation through a
 * managed processor must keep target order and count all work. It must also register its
 * management name while running and remove it afterwards. The distribution calculation must bin
 * correctly and hand partial results in page order, and an observer reporting cancellation must
 * stop the full matrix with a CancellationException.
 */
package com.beldetia.overlap.bruteforce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.license.LicenseException;

import com.beldetia.calculations.common.ProgressObservers;
import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.descriptors.vectors.floats.FvGenerator;
import com.beldetia.descriptors.vectors.floats.FvParameters;
import com.beldetia.overlap.concurrent.Processors;
import com.beldetia.overlap.partialresult.OneKeeperPartialResultHolder;
import com.beldetia.overlap.result.LinearHistogram;
import com.beldetia.overlap.storage.impl.UnguardedPagedStorageImpl;
import com.google.common.collect.ImmutableList;

import java.beans.PropertyChangeListener;
import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The paged overlap searches refuse at their start; the full matrix and distribution calculations they hand their
 * pages to run on the processors without the check.
 */
public class PagedOverlapTest {

    /**
     * Shared by every test and shut down once after the class.
     */
    private static final ExecutorService EX = Executors.newFixedThreadPool(3);

    /** Targets 0..6 in pages of three; the first page is the slowest, so it completes last. */
    private static final UnguardedPagedStorageImpl<Double> STORAGE = new UnguardedPagedStorageImpl<>(ImmutableList.of(
            ImmutableList.of(0.0, 1.0, 2.0), ImmutableList.of(3.0, 4.0, 5.0), ImmutableList.of(6.0)));

    /**
     * Written from pool threads and read by the test thread, hence volatile; the or-assignment
     * keeps it true once any call has seen the name.
     */
    static volatile boolean managedNameSeen;

    /**
     * Distance used by the paged calculations: absolute difference, with normalize and denormalize
     * as identity so raw and normalized values match.
     */
    static final class Distance implements UnguardedDissimilarityCalculator<Double> {
        private static final long serialVersionUID = 0L;

        @Override
        public double dissimilarity(Double target, Double query) {
            try {
                // Checks on every call whether the management name is registered. Any failure
                // here, including an interrupted sleep, is rethrown unchecked.
                managedNameSeen |= ManagementFactory.getPlatformMBeanServer()
                        .isRegistered(new ObjectName("com.beldetia:type=fullMatrix"));
                // Only target 0, on the first page, sleeps, so that page finishes after the
                // others.
                if (target == 0.0) {
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return Math.abs(target - query);
        }

        @Override
        public double normalize(double rawValue) {
            return rawValue;
        }

        @Override
        public double denormalize(double dissimilarity) {
            return dissimilarity;
        }
    }

    /** Counts the work and reports cancellation after the given work. */
    static final class Observer implements SubProgressObserver {
        /**
         * total comes from switchToDeterminate, worked adds up every worked call, and done records
         * the final call.
         */
        long total;
        long worked;
        boolean done;
        final long cancelAfter;

        Observer(long cancelAfter) {
            this.cancelAfter = cancelAfter;
        }

        @Override
        public void switchToDeterminate(long totalWork) {
            total = totalWork;
        }

        @Override
        public void worked(long work) {
            worked += work;
        }

        @Override
        public SubProgressObserver subTask(String name, long work) {
            // Returns itself, so sub-task work adds to the same counters.
            return this;
        }

        @Override
        public void done() {
            done = true;
        }

        @Override
        public boolean isCancelled() {
            // With Long.MAX_VALUE this never reports cancellation; with 3 it does once three units
            // are worked.
            return worked >= cancelAfter;
        }

        @Override
        public void addPropertyChangeListener(PropertyChangeListener listener) {
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener listener) {
        }
    }

    @AfterClass
    public static void shutdown() {
        // Interrupts any task still running, such as a sleeping distance call.
        EX.shutdownNow();
    }

    @Test
    public void mostSimilarKnnSelfKnnFullMatrixAndDistributionRefuseWithMadFast() {
        FvGenerator gen = new FvParameters.Builder().length(2).build().getDescriptorGenerator();
        ImmutableList<ImmutableList<Double>> pages = ImmutableList.of(ImmutableList.of(1.0));
        // All three starts must throw; fail's AssertionError is not a LicenseException, so it
        // escapes the catch below.
        Runnable[] starts = {
            () -> new UnguardedPagedOverlap<>(new Distance(), pages),
            () -> new UnguardedPagedOverlap<>(new Distance(), STORAGE),
            () -> new BruteForcePagedSimilarity<>(gen.defaultComparison(),
                    Arrays.asList(ImmutableList.of(gen.fromFloats(new float[] {1, 2}))), null),
        };
        for (Runnable start : starts) {
            try {
                start.run();
                fail("licence check passed");
            } catch (LicenseException e) {
                // The message must name the required licence.
                assertTrue(e.getMessage(), e.getMessage().contains("MadFast"));
            }
        }
    }

    @Test
    public void managedFullMatrixKeepsPageOrderCountsWorkAndRegistersItsName() throws Exception {
        Observer po = new Observer(Long.MAX_VALUE);
        // Queries 0.5 and 6.0 against targets 0 to 6. Each row lists distances in target order
        // even though the first page completes last: row 0 is 0.5, 0.5, 1.5, and so on. The work
        // total is 2 queries × 7 targets = 14.
        ImmutableList<double[]> m = FullMatrixCalculation.calculateFullMatrix(STORAGE, Arrays.asList(0.5, 6.0),
                new Distance(), Processors.managedProcessor("com.beldetia:type=fullMatrix", 1, 1000, po, EX));
        assertArrayEquals(new double[] {0.5, 0.5, 1.5, 2.5, 3.5, 4.5, 5.5}, m.get(0), 0);
        assertArrayEquals(new double[] {6, 5, 4, 3, 2, 1, 0}, m.get(1), 0);
        assertEquals(14, po.total);
        assertEquals(14, po.worked);
        assertTrue(po.done);
        // The name was seen as registered during the calculation, and it is gone after it.
        assertTrue(managedNameSeen);
        assertFalse(ManagementFactory.getPlatformMBeanServer().isRegistered(new ObjectName("com.beldetia:type=fullMatrix")));
    }

    @Test
    public void distributionHandsPartialResultsInPageOrderAndStopsOnCancel() {
        OneKeeperPartialResultHolder<LinearHistogram> partial = new OneKeeperPartialResultHolder<>();
        // Query 0.0 gives distances 0 to 6; the range 0 to 4 in 4 bins puts 0, 1 and 2 in the
        // first three bins. The item count of 7 includes the two overflows.
        LinearHistogram h = DissimilarityDistributionCalculation.calculateDissimilarityDistribution(STORAGE, 0.0,
                new Distance(), 0, 4, 4, Processors.processor(1, 1000, ProgressObservers.nullProgressObserver(), EX),
                partial);
        // 4 is the upper limit: last bin; 5 and 6 overflow
        assertArrayEquals(new long[] {1, 1, 1, 2}, h.getBinValues());
        assertEquals(2, h.getOverflowItemCount());
        assertEquals(7, h.getItemCount());
        // The holder keeps the first result it gets. It holds the first page's bins {0, 1, 2}
        // although that page finishes last, so partial results follow page order.
        assertArrayEquals(new long[] {1, 1, 1, 0}, partial.take().get().getBinValues()); // first page first

        // Reports cancellation once three units are worked, so the calculation over seven targets
        // must stop early.
        Observer po = new Observer(3);
        try {
            FullMatrixCalculation.calculateFullMatrix(STORAGE, Arrays.asList(0.0), new Distance(),
                    Processors.processor(1, 1, po, EX));
            fail("not cancelled");
        } catch (CancellationException expected) {
            // Work stops at exactly 3, and done is still signalled on cancellation.
            assertEquals(3, po.worked);
            assertTrue(po.done);
        }
    }
}
