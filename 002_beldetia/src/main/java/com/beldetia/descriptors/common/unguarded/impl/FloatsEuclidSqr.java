/*
 * Computes squared Euclidean distance between float vectors passed as Serializable. Both arguments
 * are cast to float arrays, so any other type throws ClassCastException. The sum skips the square
 * root and is already the reported value, so normalize and denormalize pass values through
 * unchanged.
 */
package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

/**
 * Squared euclidean calculator implementation for float[] descriptor representation
 * 
 * 
 */
public class FloatsEuclidSqr implements UnguardedDissimilarityCalculator<Serializable>, Serializable {

    private static final long serialVersionUID = 0L;

    @Override
    public double dissimilarity(Serializable t, Serializable q) {
        float[] target = (float[]) t;
        float[] query = (float[]) q;
        double r = 0;
        // Walks target.length entries, so query must be at least as long. Example: [1, 2] against
        // [4, 6] gives 9 + 16 = 25.
        for (int i = 0; i < target.length; i++) {//IDEA: vectorize
            // The subtraction happens in float before widening to double, so only the squaring and
            // summing gain double precision.
            double d = (target[i] - query[i]);
            r += d * d;
        }

        return r;
    }

    @Override
    public String toString() {
        return "Sqr of euclidean dissimilarity of float[] vectors.";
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
