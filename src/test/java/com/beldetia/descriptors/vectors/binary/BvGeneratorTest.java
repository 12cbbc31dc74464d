/*
 * Tests the 64-bit binary vector descriptor generator. The checks cover building descriptors from
 * bit sets, lossless string and byte round trips, and known metric values on two small bit sets.
 * Each metric must give the same dissimilarity through its comparator, its unguarded extractor and
 * comparator pair, and its byte-array form. The last tests check that invalid lengths and
 * out-of-range bits are refused.
 */
package com.beldetia.descriptors.vectors.binary;

import static org.junit.Assert.assertEquals;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.beldetia.descriptors.metrics.TverskyParameters;

import java.util.BitSet;

import org.junit.Test;

public class BvGeneratorTest {

    /**
     * One generator of length 64 is shared by every test, so valid bit indices are 0 to 63.
     */
    private static final BvGenerator GEN = new BvParameters.Builder().length(64).build().getDescriptorGenerator();

    /**
     * Sets each listed index in a fresh bit set; repeating an index changes nothing.
     */
    private static BinaryVectorDescriptor bits(int... set) {
        final BitSet bs = new BitSet();
        for (int i : set) {
            bs.set(i);
        }
        return GEN.fromBitSet(bs);
    }

    @Test
    public void descriptorFromBitSetRoundTripsThroughStringAndBytes() {
        final BinaryVectorDescriptor d = bits(0, 5, 63);
        // Darkness counts set bits: indices 0, 5 and 63 give 3.
        assertEquals(3, d.calculateDarkness());
        assertEquals(d.getFpAsBitset(), GEN.fromString(GEN.toString(d)).getFpAsBitset());
        assertEquals(d.getFpAsBitset(), GEN.fromByteArray(GEN.toByteArray(d)).getFpAsBitset());
    }

    @Test
    public void metricsGiveKnownValuesAndAgreeWithTheirUnguardedCalculator() {
        // query {0,1,2,3}, target {2,3,4}: common 2, query only 2, target only 1
        final BinaryVectorDescriptor q = bits(0, 1, 2, 3);
        final BinaryVectorDescriptor t = bits(2, 3, 4);
        // Tanimoto is common over union: 2 / (2 + 2 + 1) = 0.4. Dice is 2 × 2 / (4 + 3) = 4/7.
        // Manhattan counts differing bits: 2 + 1 = 3.
        assertEquals(0.4, GEN.forBinaryMetrics(BinaryMetrics.BINARY_TANIMOTO).calculateSimilarity(q, t), 1e-9);
        assertEquals(4.0 / 7, GEN.forBinaryMetrics(BinaryMetrics.BINARY_DICE).calculateSimilarity(q, t), 1e-9);
        assertEquals(3, GEN.forBinaryMetrics(BinaryMetrics.MANHATTAN).calculateDissimilarity(q, t), 1e-9);
        assertEquals(0.4, GEN.defaultComparison().calculateSimilarity(q, t), 1e-9);
        // Tversky with coefficients 1, 1 is the Tanimoto similarity
        assertEquals(0.4, GEN.forTversky(TverskyParameters.of(1, 1)).calculateSimilarity(q, t), 1e-9);
        // Any difference between the comparator path, the unguarded path and the byte-array path
        // fails with the metric's name.
        for (BinaryMetrics m : BinaryMetrics.values()) {
            final DescriptorComparator<BinaryVectorDescriptor> c = GEN.forBinaryMetrics(m);
            assertEquals(m.name(), c.calculateDissimilarity(q, t), unguarded(c.unguardedContext(), q, t), 1e-9);
            assertEquals(m.name(), c.calculateDissimilarity(q, t),
                    c.calculateDissimilarity(GEN.toByteArray(q), GEN.toByteArray(t)), 1e-9);
        }
    }

    /**
     * Extracts each descriptor's unguarded form, takes the raw dissimilarity with the target
     * before the query, then normalizes it so it matches the comparator's result.
     */
    private static <T extends java.io.Serializable> double unguarded(UnguardedContext<BinaryVectorDescriptor, T> ctx,
            BinaryVectorDescriptor q, BinaryVectorDescriptor t) {
        final T uq = ctx.unguardedExtractor().apply(q);
        final T ut = ctx.unguardedExtractor().apply(t);
        return ctx.unguardedComparator().normalize(ctx.unguardedComparator().dissimilarity(ut, uq));
    }

    @Test(expected = IllegalArgumentException.class)
    public void lengthMustBeMultipleOf64() {
        // The builder refuses 100 at the length call itself, before build.
        new BvParameters.Builder().length(100);
    }

    @Test(expected = IllegalArgumentException.class)
    public void bitsBeyondTheLengthAreRefused() {
        // Bit 64 is one past the last bit of a 64-bit vector.
        bits(64);
    }
}
