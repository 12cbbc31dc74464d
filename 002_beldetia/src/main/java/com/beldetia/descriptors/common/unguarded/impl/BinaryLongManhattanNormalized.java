package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

/**
 * Manhattan dissimilarity for binary fingerprints. Represented as xor bit count, divided by bitCount on external extraction
 * 
 * 
 */
public class BinaryLongManhattanNormalized implements UnguardedDissimilarityCalculator<long[]>, Serializable {

    private static final long serialVersionUID = 0L;

    private final int bitCount;

    /**
     * Create calculator for binary fingerprint of the given length
     * 
     * @param bitCount
     *            Bit length of the fingerprint
     */
    public BinaryLongManhattanNormalized(int bitCount) {

        this.bitCount = bitCount;

    }

    @Override
    public double dissimilarity(long[] target, long[] query) {
        int diffs = 0;

        for (int i = 0; i < target.length; i++) {// IDEA: long steps
            diffs += Long.bitCount(target[i] ^ query[i]);
        }

        return diffs;
    }

    @Override
    public String toString() {
        return "Manhattan dissimilarity of binary fingerprints represented as packed long[] normalized to 0.0 - 1.0, bit count is " + bitCount;
    }

    @Override
    public double normalize(double rawValue) {
        return rawValue / bitCount;
    }

    @Override
    public double denormalize(double dissimilarity) {
        return dissimilarity * bitCount;
    }

}
