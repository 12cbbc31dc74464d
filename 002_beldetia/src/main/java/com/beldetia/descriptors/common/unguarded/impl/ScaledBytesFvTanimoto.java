/*
 * Tanimoto-like dissimilarity of float arrays: one minus the ratio of the summed coordinate-wise
 * minima to the summed maxima. For target {1, 3} and query {2, 1} the sums are 2 and 5, giving
 * 0.6. normalize and denormalize return their input unchanged.
 */
package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class ScaledBytesFvTanimoto implements UnguardedDissimilarityCalculator<float[]>, Serializable {
    private static final long serialVersionUID = 0L;

    @Override
    public double dissimilarity(final float[] target, final float[] query) {
        float min = 0;
        float max = 0;
        for (int i = 0; i < target.length; i++) {
            min += target[i] < query[i] ? target[i] : query[i];
            max += target[i] < query[i] ? query[i] : target[i];
        }
        // When the maxima sum to zero, as for two all-zero vectors, 0 is returned instead of
        // dividing by zero.
        if (max == 0) {
            return 0.0;
        }
        return 1.0 - min / max;
    }

    @Override
    public String toString() {
        return "Tanimoto-like dissimilarity of float[] vectors.";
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
