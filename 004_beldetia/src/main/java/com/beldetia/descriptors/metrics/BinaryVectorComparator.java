package com.beldetia.descriptors.metrics;

import com.google.common.annotations.Beta;

import java.io.Serializable;

/**
 * Comparator implementations processing binary vectors implement this interface.
 *
 * @apiviz.landmark
 *
 */
@Beta
public interface BinaryVectorComparator
        extends MetricMetadata, Serializable {

    /**
     * Calculates similarity of two binary vector based on bit position counts.
     *
     * @param bitCount    size of fingerprint (size of the descriptor space)
     * @param targetOnly  number of bit positions set only in target descriptor
     * @param queryOnly   number of bit positions set only in query descriptor
     * @param common      number of bit positions set in both compared descriptors
     *
     * @return double a double value expressing the similarity between the
     *                compared descriptors
     *
     * @throws java.lang.IllegalArgumentException when parameters not matching
     */
    double calculateBinaryVectorSimilarity(int bitCount, int targetOnly,
                                           int queryOnly, int common);

    /**
     * Calculates dissimilarity of two binary vector based on bit position
     * counts.
     *
     * @param bitCount    size of fingerprint
     * @param targetOnly  number of bit positions set only in target descriptor
     * @param queryOnly   number of bit positions set only in query descriptor
     * @param common      number of bit positions set in both compared
     *                    descriptors
     *
     * @return double a double value expressing the dissimilarity of the
     *                compared descriptors
     *
     * @throws java.lang.IllegalArgumentException when parameters not matching
     */
    double calculateBinaryVectorDissimilarity(int bitCount, int targetOnly,
                                              int queryOnly, int common);

    /**
     * Gives the minimal value of similarity in current comparison metrics.
     *
     * @param bitCount    size of fingerprint (size of the descriptor space)
     *
     * @return minimal value of similarity
     */
    double getLowerBoundForBinaryVectors(int bitCount);

    /**
     * Gives the maximal value of similarity in current comparison metrics.
     *
     * @param bitCount    size of fingerprint (size of the descriptor space)
     *
     * @return maximal value of similarity
     */
    double getUpperBoundForBinaryVectors(int bitCount);

    /**
     * Provides utility methods for {@link BinaryVectorComparator}
     * implementations.
     */
    @Beta
    public static class Util {

        /**
         * Validates parameters send to calculation methods for binary
         * descriptors.
         *
         * @param bitCount    size of fingerprint (size of the descriptor space)
         * @param targetOnly  number of bit positions set only in target descriptor
         * @param queryOnly   number of bit positions set only in query
         *                    descriptor
         * @param common      number of bit positions set in both compared
         *                    descriptors
         *
         * @throws java.lang.IllegalArgumentException when parameters not matching
         */
        public static void checkBitCounts(final int bitCount,
                                          final int targetOnly,
                                          final int queryOnly,
                                          final int common)
                throws IllegalArgumentException {
            if (bitCount <= 0) {
                throw new IllegalArgumentException("size (" + bitCount
                                                   + ") must be positive");
            }
            if (targetOnly < 0) {
                throw new IllegalArgumentException("targetOnly (" + targetOnly
                                                   + ") must be nonnegative");
            }
            if (queryOnly < 0) {
                throw new IllegalArgumentException("queryOnly (" + queryOnly
                                                   + ") must be nonnegative");
            }
            if (common < 0) {
                throw new IllegalArgumentException("common (" + common
                                                   + ") must be nonnegative");
            }
            if (bitCount < targetOnly + queryOnly + common) {
                throw new IllegalArgumentException("bitCount (" + bitCount
                                                   + ") must be greater or "
                                                   + "equal than the sum of "
                                                   + "targetOnly (" + targetOnly
                                                   + "), "
                                                   + "queryOnly (" + queryOnly
                                                   + ") and "
                                                   + "common (" + common + ")");
            }
        }
    }
}
