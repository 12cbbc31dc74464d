/*
 * Computes Tanimoto dissimilarity of packed bit fingerprints as the count of differing bits
 * divided by the count of bits set in either input. This equals 1 minus common over union, already
 * between 0 and 1, so normalize and denormalize do not change it.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.binarylong;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class BinaryLongTanimoto implements UnguardedDissimilarityCalculator<long[]>, Serializable {

    private static final long serialVersionUID = 0l;

    @Override
    public double dissimilarity(long[] target, long[] query) {
        int either = 0;
        int one = 0;
        for (int i = 0; i < target.length; i++) {
            either += Long.bitCount(target[i] | query[i]);
            one += Long.bitCount(target[i] ^ query[i]); // (unspecified) Hamming distance
        }
        // Example: 4 bits each with 2 common give a union of 6 and 4 differing bits, so 4 / 6 ≈
        // 0.667. An empty union returns 1.
        return either == 0 ? 1 : (double) one / either;
    }

    @Override
    public String toString() {
        return "Tanimoto dissimilarity of binary fingerprints represented as packed long[]";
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
