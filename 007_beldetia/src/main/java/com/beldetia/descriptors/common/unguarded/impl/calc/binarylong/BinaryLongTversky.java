/*
 * Computes a weighted Tversky dissimilarity of packed bit fingerprints. The constructor sets
 * separate nonnegative weights for bits found only in the target and bits found only in the query.
 * dissimilarity returns a raw value of minus common over the weighted denominator, between -1 and
 * 0 for weights no higher than 1, and normalize adds 1 to it.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.binarylong;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class BinaryLongTversky implements UnguardedDissimilarityCalculator<long[]>, Serializable {

    private static final long serialVersionUID = 0l;

    private final double coeffQuery;

    private final double coeffTarget;

    /**
     * Rejects negative weights. With nonnegative weights, the denominator in dissimilarity is at
     * least the common count.
     */
    public BinaryLongTversky(double coeffQuery, double coeffTarget) {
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
        // Negated count of common set bits
        int minusBoth = 0;
        int queryAll = 0;
        int targetAll = 0;
        for (int i = 0; i < target.length; i++) {
            minusBoth -= Long.bitCount(target[i] & query[i]);
            queryAll += Long.bitCount(query[i]);
            targetAll += Long.bitCount(target[i]);
        }
        // No common bits returns 0, which normalizes to 1. This branch also keeps the denominator
        // away from zero.
        if (minusBoth == 0) {
            return 0;
        }

        // targetAll + minusBoth counts target-only bits, queryAll + minusBoth counts query-only
        // bits, and subtracting minusBoth adds the common count. Example with both weights 1, 2
        // common bits and 4 set bits each: -2 / (2 + 2 + 2) ≈ -0.333, which normalizes to 0.667.
        return minusBoth / (coeffTarget * (targetAll + minusBoth)
                + coeffQuery * (queryAll + minusBoth)
                - minusBoth);
    }

    @Override
    public String toString() {
        return "Paframetrized Tversky dissimilarity of binary fingerprints represented as packed long[]."
                + " CoeffT: " + coeffTarget + " CoeffQ: " + coeffQuery;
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
