/*
 * Computes Dice dissimilarity of packed bit fingerprints in a scaled raw form: the negated
 * common-bit count divided by the total set bits of both. Raw values fall between -0.5 and 0, and
 * normalize stretches them onto 0 to 1.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.binarylong;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class BinaryLongDice implements UnguardedDissimilarityCalculator<long[]>, Serializable {

    private static final long serialVersionUID = 0l;

    @Override
    public double dissimilarity(long[] target, long[] query) {
        int minusBoth = 0;
        int sum = 0;
        for (int i = 0; i < target.length; i++) {
            minusBoth -= Long.bitCount(target[i] & query[i]);
            sum += Long.bitCount(target[i]);
            sum += Long.bitCount(query[i]);
        }
        // With no bits set anywhere, the raw value 0 normalizes to 1.0.
        if (sum == 0) { // both empty
            return 0;
        }

        return minusBoth / (double) sum;
    }

    @Override
    public String toString() {
        return "Dice dissimilarity of binary fingerprints represented as packed long[]";
    }

    @Override
    public double normalize(double rawValue) {
        // Example: 3 common bits and 4 set bits in each input give raw -3 / 8 = -0.375, which
        // becomes 1 + 2 * (-0.375) = 0.25.
        return 1.0 + 2.0 * rawValue;
    }

    @Override
    public double denormalize(double dissimilarity) {
        return (dissimilarity - 1.0) / 2.0;
    }
}
