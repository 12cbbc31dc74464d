package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

/**
 * Common elements (0 similarity) based dissimilarity for binary fingerprints. Represented as MinusBothBits
 * 
 * 
 */
public class BinaryLongCommonpart implements UnguardedDissimilarityCalculator<long[]>, Serializable {

    private static final long serialVersionUID = 0L;

    private final int bitCount;

    /**
     * Create calculator for binary fingerprint of the given length
     * 
     * @param bitCount
     *            Bit length of the fingerprint
     */
    public BinaryLongCommonpart(int bitCount) {

        this.bitCount = bitCount;

    }

    @Override
    public double dissimilarity(long[] target, long[] query) {
        int minusCommon = 0;

        for (int i = 0; i < target.length; i++) {// IDEA: long steps
            minusCommon -= Long.bitCount(target[i] & query[i]);
        }

        return minusCommon;
    }

    @Override
    public String toString() {
        return "Size minus common set bits count dissimilarity of binary fingerprints represented as packed long[], bit count is " + bitCount;
    }

    @Override
    public double normalize(double rawValue) {
        return rawValue + bitCount;
    }

    @Override
    public double denormalize(double dissimilarity) {
        return dissimilarity - bitCount;
    }

}
