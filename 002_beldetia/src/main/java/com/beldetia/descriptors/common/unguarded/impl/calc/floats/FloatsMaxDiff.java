/*
 * Computes the largest absolute coordinate difference between two float[] vectors; normalize and
 * denormalize return their input, so raw and normalized values are equal.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.floats;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class FloatsMaxDiff implements UnguardedDissimilarityCalculator<Serializable>, Serializable {

    private static final long serialVersionUID = 0l;

    @Override
    public double dissimilarity(Serializable targetValue, Serializable queryValue) {
        final float[] target = (float[]) targetValue;
        final float[] query = (float[]) queryValue;
        double r = 0.;
        // The loop runs over target's length, so query must be at least as long, and r starting at
        // 0 makes empty vectors give 0; example {1,5} vs {3,4} gives max(2,1)=2.
        for (int i = 0; i < target.length; ++i) {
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
