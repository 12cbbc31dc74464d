/*
 * Computes the squared Euclidean dissimilarity of two float vectors passed as Serializable by
 * summing squared component differences in double precision. Because normalize and denormalize are
 * both the identity, the raw sum is also the reported dissimilarity.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.floats;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class FloatsEuclidSqr implements UnguardedDissimilarityCalculator<Serializable> , Serializable {
    private static final long serialVersionUID = 0L;

    @Override
    public double dissimilarity(final Serializable targetObj, final Serializable queryObj) {
        final float[] target = (float[]) targetObj;
        final float[] query = (float[]) queryObj;
        double r=0;
        // The loop runs over the target's length, so the query must be at least that long.
        // Example: {1,2} against {4,6} gives 9 + 16 = 25.
        for(int i=0 ; i<target.length ; i++) {
            final double d = target[i]-query[i];
            r += d*d;
        }
        return r;
    }

    @Override
    public String toString() { return "Square of euclidean dissimilarity of float[] vectors."; }

    @Override
    public double normalize(final double rawValue) { return rawValue; }

    @Override
    public double denormalize(final double dissimilarity) { return dissimilarity; }
}
