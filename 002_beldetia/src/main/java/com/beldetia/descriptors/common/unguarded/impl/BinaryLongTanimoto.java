/*
 * Computes Tanimoto dissimilarity of packed bits as XOR count over OR count. This equals 1 minus
 * shared bits over union bits, since the union holds the shared bits plus the differing ones.
 * Example: bits {0,1,2} against {1,2,3} give OR 4 and XOR 2, so 0.5. Raw values already lie in [0,
 * 1], so normalize and denormalize are identity.
 */
package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

/**
 * Tanimoto dissimilarity for binary fingerprints. Represented as xor bit count/or bit count
 * 
 * 
 */
public class BinaryLongTanimoto implements UnguardedDissimilarityCalculator<long[]>, Serializable {

    private static final long serialVersionUID = 0L;

    @Override
    public double dissimilarity(long[] target, long[] query) {
        int either = 0;
        int one = 0;

        for (int i = 0; i < target.length; i++) {//IDEA: long steps
            either += Long.bitCount(target[i] | query[i]);
            one += Long.bitCount(target[i] ^ query[i]);
        }
        // Two empty vectors have an empty union; the result is then 1.0, the largest
        // dissimilarity, rather than a division by zero.
        if (either == 0) {
            return 1.0;
        } else {
            return one / ((double) either);
        }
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
