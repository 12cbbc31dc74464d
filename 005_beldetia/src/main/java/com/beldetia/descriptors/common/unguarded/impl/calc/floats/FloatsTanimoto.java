/*
 * Computes a Tanimoto-style dissimilarity between two float vectors passed as Serializable values,
 * from the sums of element-wise minima and maxima. normalize and denormalize return values
 * unchanged.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.floats;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class FloatsTanimoto implements UnguardedDissimilarityCalculator<Serializable>, Serializable {
    private static final long serialVersionUID = 0l;

    @Override
    public double dissimilarity(Serializable t, Serializable q) {
        float[] target = (float[]) t;
        float[] query = (float[]) q;
        // For target {1,2} and query {2,1}, the minima sum to 2 and the maxima to 4, so the result
        // is 1 - 2/4 = 0.5.
        double sumOfMin = 0.0;
        double sumOfMax = 0.0;
        for (int i = 0; i < target.length; i++) {
            sumOfMin += (target[i] < query[i]) ? target[i] : query[i];
            sumOfMax += (target[i] < query[i]) ? query[i] : target[i];
        }

        // When both vectors are all zero, they are treated as identical instead of computing 0/0.
        if (sumOfMax == 0d) {
            return 0d;
        }
        return 1.0 - (sumOfMin / sumOfMax);
    }

    public String toString() {
        return "Tanimoto-like dissimilarity of float[] vectors.";
    }

    public double normalize(double rawValue) {
        return rawValue;
    }

    public double denormalize(double dissimilarity) {
        return dissimilarity;
    }
}
