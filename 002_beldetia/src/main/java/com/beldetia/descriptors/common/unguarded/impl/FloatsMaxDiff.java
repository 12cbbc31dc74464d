/*
 * Computes the largest absolute difference between matching coordinates of two float arrays, which
 * arrive typed as Serializable. normalize and denormalize return their input unchanged, so raw and
 * reported values are the same.
 */
package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class FloatsMaxDiff implements UnguardedDissimilarityCalculator<Serializable>, Serializable {
    private static final long serialVersionUID = 0L;

    @Override
    public double dissimilarity(final Serializable targetObj, final Serializable queryObj) {
        // Both arguments must be float[] or the casts throw ClassCastException. The loop runs over
        // target's length, and r starts at 0, so two empty arrays give 0.
        final float[] target = (float[]) targetObj;
        final float[] query = (float[]) queryObj;
        double r = 0;
        for (int i = 0; i < target.length; ++i) {
            // For target {1, 5} and query {3, 4} the differences are 2 and 1, so the result is 2.
            final double d = Math.abs(target[i] - query[i]);
            r = Math.max(r, d);
        }
        return r;
    }

    @Override
    public String toString() {
        return "Maximum coordinate diff dissimilarity of float[] vectors.";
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
