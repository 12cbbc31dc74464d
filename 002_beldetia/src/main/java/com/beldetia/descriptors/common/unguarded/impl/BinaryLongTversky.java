/*
 * Computes Tversky similarity of packed bit vectors with separate weights for the bits only in
 * target and the bits only in query. dissimilarity returns the similarity negated, so it lies in
 * [-1, 0] when both weights are at least 1; normalize adds 1 to give 1 minus similarity. Weights 1
 * and 1 give Tanimoto and 0.5 and 0.5 give Dice.
 */
package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

/**
 * Parametrized Tversky dissimilarity for binary fingerprints. Represented as negative Tversky similarity
 * 
 * 
 */
public class BinaryLongTversky implements UnguardedDissimilarityCalculator<long[]>, Serializable {

    private static final long serialVersionUID = 0L;

    private final double coeffQuery;

    private final double coeffTarget;

    /**
     * Create Tversky dissimilarity for binary fingerprints.
     * 
     * @param coeffQuery
     *            The coefficient for query
     * @param coeffTarget
     *            The coefficient for target
     */
    public BinaryLongTversky(double coeffQuery, double coeffTarget) {
        // Negative weights are rejected, which keeps the denominator below positive whenever any
        // bit is shared.
        if (coeffQuery < 0) {
            throw new IllegalArgumentException("Query coefficient must be nonnegative " + coeffQuery);
        }

        if (coeffTarget < 0) {
            throw new IllegalArgumentException("Target coefficient must be nonnegative " + coeffTarget);
        }

        this.coeffQuery = coeffQuery;
        this.coeffTarget = coeffTarget;

    }

    @Override
    public double dissimilarity(long[] target, long[] query) {
        int minusBoth = 0;
        int queryAll = 0;
        int targetAll = 0;

        // Walks target.length words, so query must be at least as long. minusBoth holds minus the
        // shared count c, so targetAll + minusBoth and queryAll + minusBoth are the bits only in
        // target and only in query.
        for (int i = 0; i < target.length; i++) {// IDEA: long steps
            minusBoth -= Long.bitCount(target[i] & query[i]);
            queryAll += Long.bitCount(query[i]);
            targetAll += Long.bitCount(target[i]);
        }

        // No shared bits means similarity 0, so 0.0 is returned without evaluating the
        // denominator.
        if (minusBoth == 0) {
            return 0.0;
        } else {
            // The result is -c / (coeffTarget·(target-only bits) + coeffQuery·(query-only bits) +
            // c). Example with weights 0.5 and 0.5, 4 target bits, 6 query bits and 3 shared:
            // denominator 0.5·1 + 0.5·3 + 3 = 5, result -0.6, normalized 0.4.
            return minusBoth / (coeffTarget * (targetAll + minusBoth) + coeffQuery * (queryAll + minusBoth) - minusBoth);
        }
    }

    @Override
    public String toString() {
        return "Paframetrized Tversky dissimilarity of binary fingerprints represented as packed long[]. CoeffT: " + coeffTarget + " CoeffQ: " + coeffQuery;
    }

    @Override
    public double normalize(double rawValue) {
        return 1 + rawValue;
    }

    @Override
    public double denormalize(double dissimilarity) {
        return dissimilarity - 1;
    }

}
