package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

/**
 * Euclidean dissimilarity for binary fingerprints. Represented as xor bit count, sqrt of the bitCount normalized value on external extraction
 * 
 * 
 */
public class BinaryLongEuclideanNormalized implements UnguardedDissimilarityCalculator<long[]>, Serializable {

    private static final long serialVersionUID = 0L;

    private final int bitCount;

    /**
     * Create calculator for binary fingerprint of the given length
     * 
     * @param bitCount
     *            Bit length of the fingerprint
     */
    public BinaryLongEuclideanNormalized(int bitCount) {

        this.bitCount = bitCount;

    }

    @Override
    public double dissimilarity(long[] target, long[] query) {
        int one = 0;

        for (int i = 0; i < target.length; i++) {// IDEA: long steps
            one += Long.bitCount(target[i] ^ query[i]);
        }

        return one;
    }

    @Override
    public String toString() {
        return "Euclidean dissimilarity of binary fingerprints represented as packed long[] normalized to 0.0 - 1.0, bit count is " + bitCount;
    }

    @Override
    public double normalize(double rawValue) {
        return Math.sqrt(rawValue / bitCount);
    }

    @Override
    public double denormalize(double dissimilarity) {
        return dissimilarity * dissimilarity * bitCount;
    }

}
