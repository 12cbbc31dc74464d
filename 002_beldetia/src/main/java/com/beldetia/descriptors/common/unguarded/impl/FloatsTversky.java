/*
 * Computes a Tversky-style dissimilarity of two float[] vectors by splitting each element pair
 * into the shared minimum and the excess on the query or target side, then weighting those
 * excesses by the two constructor coefficients. normalize and denormalize return their argument
 * unchanged.
 */
package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class FloatsTversky implements UnguardedDissimilarityCalculator<Serializable>, Serializable {
    private static final long serialVersionUID = 0L;
    /**
     * Weights the summed excess where query exceeds target; coeffTarget weights the opposite
     * excess.
     */
    private final double coeffQuery;
    private final double coeffTarget;

    public FloatsTversky(final double coeffQuery, final double coeffTarget) {
        this.coeffQuery = coeffQuery;
        this.coeffTarget = coeffTarget;
    }

    @Override
    public double dissimilarity(final Serializable targetObj, final Serializable queryObj) {
        final float[] target = (float[]) targetObj;
        final float[] query = (float[]) queryObj;
        // These sums accumulate in float, not double; equal elements add nothing to either excess.
        float min = 0;
        float queryOnly = 0;
        float targetOnly = 0;
        for (int i = 0; i < target.length; i++) {
            min += target[i] < query[i] ? target[i] : query[i];
            queryOnly += target[i] < query[i] ? query[i] - target[i] : 0;
            targetOnly += target[i] < query[i] ? 0 : target[i] - query[i];
        }
        // With both coefficients 1 this equals the sum of maxima, matching FloatsTanimoto: target
        // {1,3}, query {2,1} gives 2 + 1 + 2 = 5 and result 0.6.
        final double max = min + coeffQuery * queryOnly + coeffTarget * targetOnly;
        // With coefficients 0.5 and 0.5 the same vectors give max 3.5 and result 1 - 2/3.5, about
        // 0.43; a zero max returns 0.
        if (max == 0) {
            return 0.0;
        }
        return 1.0 - min / max;
    }

    @Override
    public String toString() {
        return "Tversky-like dissimilarity of float[] vectors; query side coefficient: " + coeffQuery + ", target side coefficient: " + coeffTarget;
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
