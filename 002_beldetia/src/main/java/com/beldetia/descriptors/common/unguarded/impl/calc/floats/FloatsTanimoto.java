/*
 * Computes a Tanimoto-like dissimilarity of two float[] vectors as one minus the ratio of summed
 * coordinate minima to summed coordinate maxima, accumulated in double, with identity normalize
 * and denormalize.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.floats;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class FloatsTanimoto implements UnguardedDissimilarityCalculator<Serializable>, Serializable {

    private static final long serialVersionUID = 0L;

    @Override
    public double dissimilarity(Serializable targetValue, Serializable queryValue) {
        final float[] target = (float[]) targetValue;
        final float[] query = (float[]) queryValue;

        double sumOfMin = 0.;
        double sumOfMax = 0.;
        for (int i = 0; i < target.length; ++i) {
            sumOfMin += target[i] < query[i] ? target[i] : query[i];
            sumOfMax += target[i] < query[i] ? query[i] : target[i];
        }
        // A zero max sum, as for empty or all-zero vectors, returns 0 rather than dividing by
        // zero; example {1,2} vs {2,1} gives sums 2 and 4, result 0.5.
        if (sumOfMax == 0.) {
            return 0.;
        } else {
            return 1. - sumOfMin / sumOfMax;
        }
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
