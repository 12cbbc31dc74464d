/*
 * Checks the unguarded dissimilarity calculators against results counted by hand on fixed vectors.
 * Each calculator's raw dissimilarity is passed through its own normalize step before it is
 * compared. Binary calculators take two-word long arrays that hold bit sets. Float calculators
 * take float arrays passed as Serializable. The coefficient check that Tversky makes on
 * construction is covered as well.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc;

import static org.junit.Assert.assertEquals;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongDice;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongEuclidean;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongManhattan;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongTanimoto;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongTversky;
import com.beldetia.descriptors.common.unguarded.impl.calc.floats.FloatsEuclid;
import com.beldetia.descriptors.common.unguarded.impl.calc.floats.FloatsManhattan;
import com.beldetia.descriptors.common.unguarded.impl.calc.floats.FloatsTanimoto;

import java.io.Serializable;

import org.junit.Test;

public class UnguardedCalculatorsTest {

    // target bits {0,1,2,3}, query bits {2,3,4}: 2 common, 3 differing, 5 in either
    private static final long[] T = {0b01111L, 0L};
    private static final long[] Q = {0b11100L, 0L};
    /**
     * EMPTY has no bit set. The test expects Tanimoto of two empty sets, and Tversky of a target
     * against an empty query, to normalize to the maximum, 1.
     */
    private static final long[] EMPTY = {0L, 0L};

    /**
     * Applies normalize to the raw value, so every expected number below is a normalized
     * dissimilarity and not the raw calculator output.
     */
    private static <V> double dissimilarity(UnguardedDissimilarityCalculator<V> c, V t, V q) {
        return c.normalize(c.dissimilarity(t, q));
    }

    @Test
    public void binaryCalculatorsOnKnownVectors() {
        // Tanimoto is 1 - common/either = 1 - 2/5 = 0.6. Dice is 1 - 2*common/(|T|+|Q|) = 1 -
        // 4/(4+3) = 1 - 4/7.
        assertEquals(0.6, dissimilarity(new BinaryLongTanimoto(), T, Q), 1e-9);
        assertEquals(1 - 4.0 / 7, dissimilarity(new BinaryLongDice(), T, Q), 1e-9);
        // Euclidean is the square root of the 3 differing bits, and Manhattan is their plain
        // count, 3.
        assertEquals(Math.sqrt(3), dissimilarity(new BinaryLongEuclidean(), T, Q), 1e-9);
        assertEquals(3, dissimilarity(new BinaryLongManhattan(), T, Q), 1e-9);
        // Tversky 0.5/0.5 is Dice; weighting only the query side (1 bit only in query): 1 - 2 / (2 + 1)
        assertEquals(1 - 4.0 / 7, dissimilarity(new BinaryLongTversky(0.5, 0.5), T, Q), 1e-9);
        assertEquals(1.0 / 3, dissimilarity(new BinaryLongTversky(1, 0), T, Q), 1e-9);
        assertEquals(1, dissimilarity(new BinaryLongTanimoto(), EMPTY, EMPTY), 1e-9);
        assertEquals(1, dissimilarity(new BinaryLongTversky(1, 1), T, EMPTY), 1e-9);
    }

    @Test(expected = IllegalArgumentException.class)
    public void tverskyRefusesNegativeCoefficient() {
        new BinaryLongTversky(-1, 1);
    }

    @Test
    public void floatCalculatorsOnKnownVectors() {
        final Serializable a = new float[] {0, 0, 1};
        final Serializable b = new float[] {3, 4, 1};
        // a and b differ by (3, 4, 0), so Euclid gives sqrt(9+16) = 5 and Manhattan gives 3+4 = 7.
        // The expected Tanimoto of 1 - 1/8 matches the sum of elementwise minima (0+0+1 = 1) over
        // the sum of maxima (3+4+1 = 8).
        assertEquals(5, dissimilarity(new FloatsEuclid(), a, b), 1e-9);
        assertEquals(7, dissimilarity(new FloatsManhattan(), a, b), 1e-9);
        assertEquals(1 - 1.0 / 8, dissimilarity(new FloatsTanimoto(), a, b), 1e-9);
        // Two all-zero float vectors count as identical, with dissimilarity 0. The binary Tanimoto
        // on two empty bit sets gives 1 instead.
        assertEquals(0, dissimilarity(new FloatsTanimoto(), new float[2], new float[2]), 1e-9);
    }
}
