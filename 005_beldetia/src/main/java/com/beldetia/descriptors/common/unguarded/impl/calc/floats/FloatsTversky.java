/*
 * Compares two float vectors passed as Serializable, dividing the sum of element-wise minima by
 * that sum plus each side's surplus weighted by its coefficient, and returning one minus the
 * ratio. The coefficients are fixed at construction, and normalize and denormalize return values
 * unchanged.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.floats;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class FloatsTversky implements UnguardedDissimilarityCalculator<Serializable>, Serializable {
    private static final long serialVersionUID = 0l;

    private final double coeffQuery;
    private final double coeffTarget;

    public FloatsTversky(double coeffQuery, double coeffTarget) {
        this.coeffQuery = coeffQuery;
        this.coeffTarget = coeffTarget;
    }

    @Override
    public double dissimilarity(Serializable t, Serializable q) {
        // Both arguments must really be float[] or the casts throw ClassCastException, and the
        // query must be at least as long as the target.
        float[] target = (float[]) t;
        float[] query = (float[]) q;
        float min = 0;
        float sumTarget = 0;
        float sumQuery = 0;
        for (int i = 0; i < target.length; i++) {
            min += (target[i] < query[i]) ? target[i] : query[i];
            sumTarget += target[i];
            sumQuery += query[i];
        }
        // For example, target {1,2} and query {2,1} give min=2 and both sums 3; with both
        // coefficients 0.5 the denominator is 2 + 0.5 + 0.5 = 3, so the result is 1 - 2/3, about
        // 0.333.
        double denominator = min + coeffQuery * (sumQuery - min) + coeffTarget * (sumTarget - min);

        // A zero denominator, such as two all-zero vectors, is treated as identical and returns 0.
        if (denominator == 0) {
            return 0;
        }
        return 1.0 - (min / denominator);
    }

    public String toString() {
        return "Tversky-like dissimilarity of float[] vectors; query side coefficient: " + coeffQuery + ", target side coefficient: " + coeffTarget;
    }

    public double normalize(double rawValue) {
        return rawValue;
    }

    public double denormalize(double dissimilarity) {
        return dissimilarity;
    }
}
