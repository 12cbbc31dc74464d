/*
 * Measures how far apart two packed bit fingerprints are by counting the bit positions where they
 * differ. The count is returned as a double, and normalize and denormalize leave it unchanged.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.binarylong;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class BinaryLongManhattan implements UnguardedDissimilarityCalculator<long[]>, Serializable {

    private static final long serialVersionUID = 0l;

    @Override
    public double dissimilarity(long[] target, long[] query) {
        // (unspecified) Hamming distance
        int diffs = 0;
        // The loop walks target.length words, so query needs at least that many; extra query words
        // are not counted.
        for (int i = 0; i < target.length; i++) {
            // XOR leaves only differing bits, so 0b1010 and 0b0110 give 0b1100, adding 2.
            diffs += Long.bitCount(target[i] ^ query[i]);
        }
        return diffs;
    }

    @Override
    public String toString() {
        return "Manhattan dissimilarity of binary fingerprints represented as packed long[]";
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
