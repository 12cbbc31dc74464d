/*
 * Counts differing bit positions between two packed fingerprints over target.length words.
 * normalize divides that count by the constructor's bit count, giving the fraction of positions
 * that differ, and denormalize multiplies it back.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.binarylong;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class BinaryLongManhattanNormalized implements UnguardedDissimilarityCalculator<long[]>, Serializable {

    private static final long serialVersionUID = 0l;

    /**
     * The fingerprint length in bits. It is used only as the scale in normalize and denormalize.
     */
    private final int bitCount;

    public BinaryLongManhattanNormalized(int bitCount) {
        this.bitCount = bitCount;
    }

    @Override
    public double dissimilarity(long[] target, long[] query) {
        // (unspecified) Hamming distance
        int diffs = 0;
        for (int i = 0; i < target.length; i++) {
            diffs += Long.bitCount(target[i] ^ query[i]);
        }
        return diffs;
    }

    @Override
    public String toString() {
        return "Manhattan dissimilarity of binary fingerprints represented as packed long[] normalized to 0.0 - 1.0,"
                + " bit count is " + bitCount;
    }

    @Override
    public double normalize(double rawValue) {
        // Example: 256 differing bits with bitCount 1024 give 0.25. A bitCount of zero makes this
        // floating-point division return infinity or NaN.
        return rawValue / bitCount;
    }

    @Override
    public double denormalize(double dissimilarity) {
        return dissimilarity * bitCount;
    }
}
