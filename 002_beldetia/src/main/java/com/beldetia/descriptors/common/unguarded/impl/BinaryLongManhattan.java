/*
 * Computes Manhattan distance of binary fingerprints. For 0/1 values each differing bit adds
 * exactly 1, so the distance is the popcount of the XOR of each word pair, e.g. 0b1010 against
 * 0b0110 gives XOR 0b1100 and distance 2. Raw and normalized values are equal, so normalize and
 * denormalize pass values through unchanged.
 */
package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

/**
 * Manhattan dissimilarity for binary fingerprints. Represented as xor bit count
 * 
 * 
 */
public class BinaryLongManhattan implements UnguardedDissimilarityCalculator<long[]>, Serializable {

    private static final long serialVersionUID = 0L;

    @Override
    public double dissimilarity(long[] target, long[] query) {
        int diffs = 0;

        // Walks target.length words, so query must be at least as long.
        for (int i = 0; i < target.length; i++) {// IDEA: long steps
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
