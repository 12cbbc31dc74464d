/*
 * Computes the same Tanimoto-like dissimilarity as the double-summing variant, but is typed on
 * float[] and accumulates in float, with identity normalize and denormalize.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.scaledbytesfv;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class ScaledBytesFvTanimoto implements UnguardedDissimilarityCalculator<float[]>, Serializable {

    private static final long serialVersionUID = 0L;

    @Override
    public double dissimilarity(float[] target, float[] query) {
        // Both sums stay float and min / max is a float division; only the subtraction from 1. is
        // done in double.
        float min = 0.f;
        float max = 0.f;

        for (int i = 0; i < target.length; ++i) {
            min += target[i] < query[i] ? target[i] : query[i];
            max += target[i] < query[i] ? query[i] : target[i];
        }

        // A zero max sum returns 0 instead of dividing; example {0,3} vs {1,1} gives min sum 1,
        // max sum 4, result 0.75.
        if (max == 0.f) {
            return 0.;
        } else {
            return 1. - min / max;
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
