/*
 * Scores two packed bit fingerprints by the negated count of bits set in both, so more overlap
 * gives a lower raw value. normalize then turns that count into a value between 0 and 1 using the
 * bit count given to the constructor, and denormalize reverses it.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.binarylong;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class BinaryLongCommonpartNormalized implements UnguardedDissimilarityCalculator<long[]>, Serializable {

    private static final long serialVersionUID = 0l;

    private final int bitCount;

    public BinaryLongCommonpartNormalized(int bitCount) {
        this.bitCount = bitCount;
    }

    @Override
    public double dissimilarity(long[] target, long[] query) {
        int minusCommon = 0;
        // The loop runs over target.length words, so query needs at least as many elements; extra
        // query words are ignored.
        for (int i = 0; i < target.length; i++) {
            minusCommon -= Long.bitCount(target[i] & query[i]);
        }
        return minusCommon;
    }

    @Override
    public String toString() {
        return "Normalized Size minus common set bits count dissimilarity of binary fingerprints represented as packed long[],"
                + " bit count is " + bitCount;
    }

    @Override
    public double normalize(double rawValue) {
        // Example with bitCount 64: raw -16 gives 1 + (-16 / 64) = 0.75, no common bits gives 1.0,
        // and all 64 bits common gives 0.0.
        return 1 + (rawValue / bitCount);
    }

    @Override
    public double denormalize(double dissimilarity) {
        return (dissimilarity - 1) * bitCount;
    }
}
