/*
 * Compares two packed bit fingerprints by the count of bits set in both, divided by the larger of
 * their two set-bit counts. The result is already between 0 and 1, so normalize and denormalize
 * pass values through unchanged.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.binarylong;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

/** Petke dissimilarity = 1 - Braun-Blanquet similarity */
public class BinaryLongPetke implements UnguardedDissimilarityCalculator<long[]>, Serializable {

    private static final long serialVersionUID = 0l;

    @Override
    public double dissimilarity(long[] target, long[] query) {
        int common = 0;
        int a = 0;
        int b = 0;

        // Each word adds to three separate counts: bits set in both inputs, bits set in the
        // target, and bits set in the query.
        for (int i = 0; i < target.length; i++) {
            common += Long.bitCount(target[i] & query[i]);
            a += Long.bitCount(target[i]);
            b += Long.bitCount(query[i]);
        }

        int max = Math.max(a, b);
        // Example: 5 target bits, 3 query bits and 2 common give 1 - 2 / 5 = 0.6. Two empty
        // fingerprints count as fully dissimilar and give 1.
        return max == 0 ? 1 : 1 - (double) common / max;
    }

    @Override
    public String toString() {
        return "Petke/Braun-Blanquet dissimilarity of binary fingerprints represented as packed long[]";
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
