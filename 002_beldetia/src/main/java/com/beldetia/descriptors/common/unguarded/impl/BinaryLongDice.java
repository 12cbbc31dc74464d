/*
 * Computes Dice dissimilarity of packed bit vectors. The raw value is the negated common bit count
 * over the sum of both bit counts, so it ranges from -0.5 (identical, non-empty) to 0 (no shared
 * bits). normalize maps it to 1 minus Dice similarity and denormalize undoes that.
 */
package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

/**
 * Dice calculator implementation for packed binary long[] descriptor representation
 * 
 * 
 */
public class BinaryLongDice implements UnguardedDissimilarityCalculator<long[]>, Serializable {

    private static final long serialVersionUID = 0L;

    @Override
    public double dissimilarity(long[] target, long[] query) {
        int minusBoth = 0;
        int sum = 0;

        // Walks target.length words, so query must be at least as long. Example: 4 and 6 set bits
        // with 3 shared give -3/10 = -0.3, normalized to 0.4.
        for (int i = 0; i < target.length; i++) {//IDEA: long steps
            minusBoth -= Long.bitCount(target[i] & query[i]);
            sum += Long.bitCount(target[i]);
            sum += Long.bitCount(query[i]);
        }

        // Both vectors empty gives raw 0.0, which normalizes to 1.0.
        if (sum == 0) {
            return 0.0;
        } else {
            return minusBoth / ((double) sum);
        }
    }

    @Override
    public String toString() {
        return "Dice dissimilarity of binary fingerprints represented as packed long[]";
    }

    @Override
    public double normalize(double rawValue) {
        return 1 + 2 * rawValue;
    }

    @Override
    public double denormalize(double dissimilarity) {
        return (dissimilarity - 1) / 2;
    }

}
