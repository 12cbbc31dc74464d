/*
 * Tests the result builders and partial result holders. The KNN builder must keep neighbours per
 * query, refuse skipped queries and empty neighbour lists, and mark missing neighbours with -1.
 * The fixed and indexed KNN forms must refuse inconsistent input. The histogram builder's binning,
 * underflow and overflow, and merging of compatible builders are checked. The holders must keep
 * either the first or the latest partial result.
 */
package com.beldetia.overlap.result.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.beldetia.overlap.partialresult.OneKeeperPartialResultHolder;
import com.beldetia.overlap.partialresult.PartialResultConsumer;
import com.beldetia.overlap.partialresult.SimplePartialResultHolder;
import com.beldetia.overlap.result.KnnResults;
import com.beldetia.overlap.result.LinearHistogram;
import com.beldetia.overlap.result.SimilarityResult;

import java.util.Arrays;
import java.util.Optional;

import org.junit.Test;

/**
 * The result builders and partial result holders behind the overlap searches.
 */
public class ResultBuildersTest {

    /**
     * Each call must throw IllegalArgumentException or IllegalStateException; fail's
     * AssertionError is not caught, so a call that returns normally fails the test.
     */
    private static void assertRefused(Runnable... calls) {
        for (Runnable c : calls) {
            try {
                c.run();
                fail("accepted");
            } catch (IllegalArgumentException | IllegalStateException expected) {
            }
        }
    }

    @Test
    public void knnResultsKeepNeighborsPerQueryAndMarkMissingOnes() {
        KnnResultsBuilder b = new KnnResultsBuilder();
        // A builder with no queries cannot be built.
        assertRefused(b::build);
        b.addSimilarities(0, Arrays.<SimilarityResult>asList(new SimilarityResultImpl(4, 0.1), new SimilarityResultImpl(2, 0.3)));
        b.addSingleSimilarity(1, new SimilarityResultImpl(7, 0.2));
        // Query 3 would skip query 2, and query 2 may not be added with an empty neighbour list.
        assertRefused(() -> b.addSingleSimilarity(3, new SimilarityResultImpl(1, 0)),
                () -> b.addSimilarities(2, Arrays.asList()));
        KnnResults r = b.build();
        assertEquals(2, r.getQueryCount());
        // Query 1 has one neighbour, so its second slot reads -1 for both id and dissimilarity,
        // and the second neighbours of all queries are {2, -1}. The largest neighbour id is 7.
        assertEquals(1, r.getMinNeighborCount());
        assertArrayEquals(new long[] {4, 2}, r.getNeighbors(0));
        assertEquals(7, r.getMostSimilarNeighbor(1));
        assertEquals(-1, r.getNeighbor(1, 1));
        assertEquals(-1, r.getDissimilarity(1, 1), 0);
        assertArrayEquals(new long[] {2, -1}, r.getNthNeighborIdsOfAll(1));
        assertEquals(7, r.getMaxNeighborIndex());

        // Two queries with two neighbours each, rows in order. With -3 among the dissimilarities,
        // the reported missing-value marker is -4, below every stored value.
        KnnResults fixed = new FixedKnnResultsImpl(2, 2, new long[] {4, 2, 7, 1}, new double[] {-3, 0.3, 0.2, 0.5});
        assertEquals(-4, fixed.getNeighborDissimilaritiesMissingValue(), 0);
        assertArrayEquals(new double[] {0.3, 0.5}, fixed.getNthNeighborDissimilaritiesOfAll(1), 0);
        // The second input gives two entries where 2 by 2 needs four; the third has a NaN
        // dissimilarity.
        assertRefused(() -> new FixedKnnResultsImpl(2, 1, new long[] {1, 2}, new double[] {0.5, 0.2}),
                () -> new FixedKnnResultsImpl(2, 2, new long[] {1, 2}, new double[] {0.1, 0.2}),
                () -> new IndexedKnnResultsImpl(Arrays.asList(new long[] {1}), Arrays.asList(new double[] {Double.NaN})));
    }

    @Test
    public void histogramsBinClampAndMergeOnlyCompatibleBuilders() {
        // The range 0 to 1 in 4 bins gives width 0.25. -0.1 underflows, 0 and 0.25 start bins 0
        // and 1, 1 falls in the last bin and 1.5 overflows.
        LinearHistogramBuilder b = new LinearHistogramBuilder(0, 1, 4);
        b.add(-0.1).add(0).add(0.25).add(1).add(1.5);
        // The merged builder's 0.6 fills bin 2, so every bin holds one and the item count of 6
        // includes underflow and overflow.
        b.addMultiple(b.emptyCompatibleBuilder().get().add(0.6));
        LinearHistogram h = b.build();
        assertArrayEquals(new long[] {1, 1, 1, 1}, h.getBinValues());
        assertEquals(1, h.getUnderflowItemCount());
        assertEquals(1, h.getOverflowItemCount());
        assertEquals(6, h.getItemCount());
        assertEquals(0.25, h.getBinWidth(), 0);
        // Refused are NaN, a builder over a different range, an empty range and an output array of
        // 3 for 4 bins.
        assertRefused(() -> b.add(Double.NaN), () -> b.addMultiple(new LinearHistogramBuilder(0, 2, 4)),
                () -> new LinearHistogramBuilder(1, 1, 4), () -> h.binValues(new long[3]));
    }

    @Test
    public void partialResultHoldersKeepFirstOrLastResult() {
        OneKeeperPartialResultHolder<String> one = new OneKeeperPartialResultHolder<>();
        SimplePartialResultHolder<String> last = new SimplePartialResultHolder<>();
        // The transform feeds the first-keeping holder through a mapping from numbers to strings.
        PartialResultConsumer<Integer> toOne = one.transform(i -> "#" + i);
        for (int i = 1; i <= 2; i++) {
            final int n = i;
            toOne.acceptIfNeeded(() -> n);
            last.accept("#" + i);
        }
        // The first-keeping holder gives its result once and is then empty; the simple holder
        // keeps its latest result across takes.
        assertEquals(Optional.of("#1"), one.take());
        assertEquals(Optional.empty(), one.take());
        assertEquals(Optional.of("#2"), last.take());
        assertEquals(Optional.of("#2"), last.take());
        // The null consumer never calls the supplier, so the error is never thrown.
        PartialResultConsumer.<String>nullConsumer().acceptIfNeeded(() -> {
            throw new AssertionError("asked for a result");
        });
    }
}
