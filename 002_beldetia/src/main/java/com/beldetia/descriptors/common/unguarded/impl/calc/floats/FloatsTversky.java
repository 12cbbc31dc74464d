/*
 * Measures a Tversky-like dissimilarity between non-negative weight vectors. The shared mass is
 * the sum of element-wise minimums, and the excess on each side is weighted by a constructor
 * coefficient. The result is one minus the shared mass over the weighted total. normalize and
 * denormalize are identities.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.floats;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class FloatsTversky implements UnguardedDissimilarityCalculator<Serializable>, Serializable {

    private static final long serialVersionUID = 0L;

    private final double coeffQuery;
    private final double coeffTarget;

    public FloatsTversky(double coeffQuery, double coeffTarget) {
        this.coeffQuery = coeffQuery;
        this.coeffTarget = coeffTarget;
    }

    @Override
    public double dissimilarity(Serializable targetValue, Serializable queryValue) {
        final float[] target = (float[]) targetValue;
        final float[] query = (float[]) queryValue;

        // These accumulators are floats, so the sums are kept in float precision before being
        // widened to double.
        float min = 0.f;
        float queryOnly = 0.f;
        float targetOnly = 0.f;
        for (int i = 0; i < target.length; ++i) {
            // When two elements are equal, the shared part takes that value and neither excess
            // grows.
            min += target[i] < query[i] ? target[i] : query[i];
            queryOnly += target[i] < query[i] ? query[i] - target[i] : 0.f;
            targetOnly += target[i] < query[i] ? 0.f : target[i] - query[i];
        }
        // Example with both coefficients 1: target [1,3] and query [2,1] give min 2, queryOnly 1
        // and targetOnly 2. The denominator is 5, so the result is 1-2/5=0.6.
        final double denominator = min + coeffQuery * queryOnly + coeffTarget * targetOnly;
        // A zero denominator, as with two all-zero vectors, returns 0 instead of dividing by zero.
        if (denominator == 0.) {
            return 0.;
        } else {
            return 1. - min / denominator;
        }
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
