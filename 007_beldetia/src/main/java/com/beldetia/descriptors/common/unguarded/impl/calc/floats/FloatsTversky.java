/*
 * Computes a Tversky-style dissimilarity of two float[] vectors given as Serializable. The shared
 * part is the sum of coordinate-wise minima, and each side's excess over that minimum is weighted
 * by a coefficient fixed at construction. The result is one minus the shared part divided by the
 * weighted total, and normalize and denormalize pass values through.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.floats;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class FloatsTversky implements UnguardedDissimilarityCalculator<Serializable> , Serializable {
    private static final long serialVersionUID = 0L;

    private final double coeffQuery, coeffTarget;

    public FloatsTversky(final double coeffQuery, final double coeffTarget) {
        this.coeffQuery = coeffQuery;
        this.coeffTarget = coeffTarget;
    }

    @Override
    public double dissimilarity(final Serializable targetObj, final Serializable queryObj) {
        final float[] target = (float[])targetObj;
        final float[] query = (float[])queryObj;
        float min = 0;
        float queryOnly = 0;
        float targetOnly = 0;
        for(int i = 0; i< target.length; ++i) {
            min += Math.min(target[i], query[i]);
            queryOnly += query[i] - Math.min(target[i], query[i]);
            targetOnly += target[i] - Math.min(target[i], query[i]);
        }
        // With both coefficients at 1 the denominator equals the summed maxima, which gives the
        // Tanimoto form. With both at 0.5, target {1,2} against query {4,6} gives shared 3, query
        // excess 7 and target excess 0, so the result is 1 - 3/6.5 ≈ 0.538.
        final double denom = min + coeffQuery * queryOnly + coeffTarget * targetOnly;
        if( denom == 0 ) { return 0; }
        else { return 1.0-min/denom; }
    }

    @Override
    public String toString() {
        return "Tversky-like dissimilarity of float[] vectors; query side " +
                "coefficient: " + coeffQuery + ", target side coefficient: " + coeffTarget;
    }

    @Override
    public double normalize(final double rawValue) { return rawValue; }

    @Override
    public double denormalize(final double dissimilarity) { return dissimilarity; }
}
