/*
 * Declares comparison of binary vectors from their bit tallies, bitCount plus the targetOnly,
 * queryOnly and common counts, instead of the vectors themselves. It gives dissimilarity,
 * similarity, their bounds for a given length and a long[] calculator. The nested Util validates
 * tallies before BinaryMetrics constants compute with them.
 */
package com.beldetia.descriptors.metrics;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.google.common.annotations.Beta;

import java.io.Serializable;

@Beta
@PublicAPI
public interface BinaryVectorComparator extends MetricMetadata, Serializable {

    double calculateBinaryVectorDissimilarity(int bitCount, int targetOnly, int queryOnly, int common);
    
    double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common);

    double getLowerBoundForBinaryVectors(int bitCount);

    double getUpperBoundForBinaryVectors(int bitCount);

    UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount);

    @Beta
    class Util {

        /**
         * Checks run in order, and the first broken rule throws IllegalArgumentException naming
         * the values. For example, bitCount 8 with tallies 4, 3 and 2 fails only the final sum
         * check because 9 > 8, while all-zero tallies with bitCount 8 pass.
         */
        public static void checkBitCounts(int bitCount, int targetOnly, int queryOnly, int common)  throws IllegalArgumentException {
            if (bitCount <= 0) {
                throw new IllegalArgumentException("size (" + bitCount + ") must be positive");
            }

            if (targetOnly < 0) {
                throw new IllegalArgumentException("targetOnly (" + targetOnly + ") must be nonnegative");
            }

            if (queryOnly < 0) {
                throw new IllegalArgumentException("queryOnly (" + queryOnly + ") must be nonnegative");
            }

            if (common < 0) {
                throw new IllegalArgumentException("common (" + common + ") must be nonnegative");
            }

            if (bitCount < targetOnly + queryOnly + common) {
                throw new IllegalArgumentException("bitCount (" + bitCount + ") must be greater or equal than the sum of targetOnly (" + targetOnly + "), queryOnly (" + queryOnly + ") and common (" + common + ")");
            }
        }
    }
}
