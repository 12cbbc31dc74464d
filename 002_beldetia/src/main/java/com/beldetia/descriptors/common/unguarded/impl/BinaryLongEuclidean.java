/*
 * Measures Euclidean distance between binary fingerprints. For 0/1 vectors the squared distance
 * equals the count of differing bits, so dissimilarity returns that count and leaves the root to
 * normalize. Example: 9 differing bits give raw 9, normalized 3, and denormalize squares 3 back to
 * 9.
 */
package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

/**
 * Euclidean dissimilarity for binary fingerprints. Represented as xor bit count, sqrt on external extraction
 * 
 * 
 */
public class BinaryLongEuclidean implements UnguardedDissimilarityCalculator<long[]>, Serializable {

    private static final long serialVersionUID = 0L;

    @Override
    public double dissimilarity(long[] target, long[] query) {
        int one = 0;

        // Walks target.length words, so query must be at least as long; identical vectors give 0.
        for (int i = 0; i < target.length; i++) {// IDEA: long steps
            one += Long.bitCount(target[i] ^ query[i]);
        }

        return one;
    }

    @Override
    public String toString() {
        return "Euclidean dissimilarity of binary fingerprints represented as packed long[]";
    }

    @Override
    public double normalize(double rawValue) {
        return Math.sqrt(rawValue);
    }

    @Override
    public double denormalize(double dissimilarity) {
        return dissimilarity * dissimilarity;
    }

}
