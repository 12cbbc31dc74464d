/*
 * Enum of comparators that score two binary vectors from four counts supplied by the caller: the
 * vector length, bits set only in the target, bits set only in the query, and bits set in both.
 * Every constant passes those counts to BinaryVectorComparator.Util.checkBitCounts before
 * computing a dissimilarity, and derives similarity as its own upper bound minus that
 * dissimilarity, so similarity and dissimilarity always sum to the upper bound. The boolean
 * methods report which distance axioms each formula satisfies, and the bound methods give the
 * value range for a given length. Constants hold no state, so calls may come in any order.
 */
package com.beldetia.descriptors.metrics;

import com.beldetia.apidiscovery.annotations.Description;
import com.google.common.annotations.Beta;

/**
 * Implemented common binary metrics.
 *
 */
@Beta
public enum BinaryMetrics implements BinaryVectorComparator {

    /**
     * Dissimilarity is the count of differing positions, targetOnly plus queryOnly; the common
     * count is ignored, as are positions clear in both vectors.
     */
    @Description(
            shortName = "Manhattan",
            name = "Manhattan distance",
            description = "Dissimilarity value is calculated as the number of "
                          + "bit positions containing differing values. "
                          + "This measure is also known as \"Taxicab geometry\"")
    MANHATTAN {

        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            return true;
        }

        @Override
        public boolean isNonNegative() {
            return true;
        }

        @Override
        public boolean isSymmetric() {
            return true;
        }

        @Override
        public boolean isTriangeInequalityHolds() {
            return true;
        }

        @Override
        public boolean isMetricSpace() {
            return true;
        }

        @Override
        public double getLowerBoundForBinaryVectors(final int bitCount) {
            // Zero is reached when no position differs, that is when targetOnly and queryOnly are
            // both zero.
            return 0.0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(final int bitCount) {
            // Reached when every position differs, so targetOnly plus queryOnly equals bitCount.
            return (double) bitCount;
        }

        @Override
        public double calculateBinaryVectorDissimilarity(final int bitCount,
                                                         final int targetOnly,
                                                         final int queryOnly,
                                                         final int common) {
            BinaryVectorComparator.Util.checkBitCounts(
                    bitCount, targetOnly, queryOnly, common);
            // Example: bitCount 16, targetOnly 3, queryOnly 2, common 4 gives 3 + 2 = 5.0.
            return (double) (targetOnly + queryOnly);
        }

        @Override
        public double calculateBinaryVectorSimilarity(
                final int bitCount, final int targetOnly,
                final int queryOnly, final int common) {
            // Counts matching positions, including those clear in both vectors; with the example
            // above, 16.0 - 5.0 = 11.0.
            return getUpperBoundForBinaryVectors(bitCount)
                   - calculateBinaryVectorDissimilarity(
                            bitCount, targetOnly, queryOnly, common);
        }
    },
    /**
     * Same count as MANHATTAN, divided by bitCount so both values fall in 0.0 to 1.0.
     */
    @Description(
            shortName = "Manhattan (norm.)",
            name = "Manhattan distance (normalized)",
            description = "Dissimilarity value is calculated as the number of "
                          + "bit positions containing differing values. "
                          + "This measure is also known as \"Taxicab geometry\". "
                          + "Similarity/dissimilarity value range is "
                          + "normalized to the unit interval (0.0 -  1.0 "
                          + "including bounds).")
    MANHATTAN_NORMALIZED {

        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            return true;
        }

        @Override
        public boolean isNonNegative() {
            return true;
        }

        @Override
        public boolean isSymmetric() {
            return true;
        }

        @Override
        public boolean isTriangeInequalityHolds() {
            return true;
        }

        @Override
        public boolean isMetricSpace() {
            return true;
        }

        @Override
        public double getLowerBoundForBinaryVectors(final int bitCount) {
            return 0.0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(final int bitCount) {
            // Fixed at 1.0 for any length, because the dissimilarity is already divided by
            // bitCount.
            return 1.0;
        }

        @Override
        public double calculateBinaryVectorDissimilarity(final int bitCount,
                                                         final int targetOnly,
                                                         final int queryOnly,
                                                         final int common) {
            BinaryVectorComparator.Util.checkBitCounts(
                    bitCount, targetOnly, queryOnly, common);
            // Both operands are cast to double before dividing, so 5 / 16 gives 0.3125 rather than
            // truncating to 0.
            return (double) (targetOnly + queryOnly) / (double) bitCount;
        }

        @Override
        public double calculateBinaryVectorSimilarity(
                final int bitCount, final int targetOnly,
                final int queryOnly, final int common) {
            // With the example counts the result is 1.0 - 0.3125 = 0.6875, the fraction of
            // matching positions.
            return getUpperBoundForBinaryVectors(bitCount)
                   - calculateBinaryVectorDissimilarity(
                            bitCount, targetOnly, queryOnly, common);
        }
    },
    /**
     * Dissimilarity is the square root of the differing-position count. For 0/1 vectors this
     * equals the Euclidean distance, because each differing position contributes exactly 1 to the
     * squared sum.
     */
    @Description(
            shortName = "Euclidean",
            name = "Binary Euclidean distance",
            description = "Dissimilarity value is calculated as the square "
                          + "root of the number of bit positions "
                          + "containing differing values.")
    BINARY_EUCLIDEAN {

        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            return true;
        }

        @Override
        public boolean isNonNegative() {
            return true;
        }

        @Override
        public boolean isSymmetric() {
            return true;
        }

        @Override
        public boolean isTriangeInequalityHolds() {
            return true;
        }

        @Override
        public boolean isMetricSpace() {
            return true;
        }

        @Override
        public double getLowerBoundForBinaryVectors(final int bitCount) {
            return 0.0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(final int bitCount) {
            // Maximum when every position differs; for bitCount 16 this is 4.0.
            return Math.sqrt(bitCount);
        }

        @Override
        public double calculateBinaryVectorDissimilarity(final int bitCount,
                                                         final int targetOnly,
                                                         final int queryOnly,
                                                         final int common) {
            BinaryVectorComparator.Util.checkBitCounts(
                    bitCount, targetOnly, queryOnly, common);
            // Math.sqrt widens the integer sum to double; with 5 differing bits the result is
            // about 2.236.
            return Math.sqrt((targetOnly + queryOnly));
        }

        @Override
        public double calculateBinaryVectorSimilarity(
                final int bitCount, final int targetOnly,
                final int queryOnly, final int common) {
            // Not linear in the count of matching bits: with bitCount 16 and 5 differing bits,
            // similarity is 4.0 - 2.236, about 1.764.
            return getUpperBoundForBinaryVectors(bitCount)
                   - calculateBinaryVectorDissimilarity(
                            bitCount, targetOnly, queryOnly, common);
        }
    },
    @Description(
            shortName = "Euclidean (norm.)",
            name = "Binary Euclidean distance (normalized)",
            description = "Dissimilarity value is calculated as the square "
                          + "root of the number of bit positions "
                          + "containing differing values. "
                          + "Similarity/dissimilarity value range is "
                          + "normalized to the unit interval (0.0 -  1.0 "
                          + "including bounds).")
    BINARY_EUCLIDEAN_NORMALIZED {

        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            return true;
        }

        @Override
        public boolean isNonNegative() {
            return true;
        }

        @Override
        public boolean isSymmetric() {
            return true;
        }

        @Override
        public boolean isTriangeInequalityHolds() {
            return true;
        }

        @Override
        public boolean isMetricSpace() {
            return true;
        }

        @Override
        public double getLowerBoundForBinaryVectors(final int bitCount) {
            return 0.0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(final int bitCount) {
            return 1.0;
        }

        @Override
        public double calculateBinaryVectorDissimilarity(final int bitCount,
                                                         final int targetOnly,
                                                         final int queryOnly,
                                                         final int common) {
            BinaryVectorComparator.Util.checkBitCounts(
                    bitCount, targetOnly, queryOnly, common);
            // The casts make the division fractional before the root is taken: sqrt(5 / 16) =
            // sqrt(0.3125), about 0.559. Without them integer division would yield 0 and then a
            // root of 0.
            return Math.sqrt((double) (targetOnly + queryOnly) / (double) bitCount);
        }

        @Override
        public double calculateBinaryVectorSimilarity(
                final int bitCount, final int targetOnly,
                final int queryOnly, final int common) {
            // With the example counts the result is 1.0 - 0.559, about 0.441.
            return getUpperBoundForBinaryVectors(bitCount)
                   - calculateBinaryVectorDissimilarity(
                            bitCount, targetOnly, queryOnly, common);
        }
    },
    /**
     * Only the count of positions set in both vectors matters; targetOnly and queryOnly do not
     * enter the formula.
     */
    @Description(
            shortName = "Commonpart",
            name = "Binary common part distance",
            description = "Similarity value is calculated as the bit positions "
                          + "containing set values in both compared "
                          + "descriptor. Dissimilarity value is calculated by "
                          + "substracting this common bit counts from the "
                          + "fingerprint length.")
    BINARY_COMMONPART {

        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            // False because identical vectors can still score above zero: two equal vectors with 4
            // of 16 bits set give 16 - 4 = 12.
            return false;
        }

        @Override
        public boolean isNonNegative() {
            return true;
        }

        @Override
        public boolean isSymmetric() {
            return true;
        }

        @Override
        public boolean isTriangeInequalityHolds() {
            // Reported as not satisfying the triangle inequality, so callers that prune searches
            // by distance bounds should not rely on it for this constant.
            return false;
        }

        @Override
        public boolean isMetricSpace() {
            return false;
        }

        @Override
        public double getLowerBoundForBinaryVectors(final int bitCount) {
            return 0.0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(final int bitCount) {
            return (double) bitCount;
        }

        @Override
        public double calculateBinaryVectorDissimilarity(final int bitCount,
                                                         final int targetOnly,
                                                         final int queryOnly,
                                                         final int common) {
            BinaryVectorComparator.Util.checkBitCounts(
                    bitCount, targetOnly, queryOnly, common);
            // Example: bitCount 16, common 4 gives 12.0. Positions clear in both vectors count as
            // dissimilar, the same as differing positions.
            return (double) (bitCount - common);
        }

        @Override
        public double calculateBinaryVectorSimilarity(
                final int bitCount, final int targetOnly,
                final int queryOnly, final int common) {
            // Reduces to the common count itself: 16.0 - 12.0 = 4.0.
            return getUpperBoundForBinaryVectors(bitCount)
                   - calculateBinaryVectorDissimilarity(
                            bitCount, targetOnly, queryOnly, common);
        }
    },
    /**
     * Same formula as BINARY_COMMONPART, scaled by bitCount into 0.0 to 1.0.
     */
    @Description(
            shortName = "Commonpart (norm.)",
            name = "Binary common part distance (normalized)",
            description = "Similarity value is calculated as the bit positions "
                          + "containing set values in both compared "
                          + "descriptor. Dissimilarity value is calculated by "
                          + "substracting this common bit counts from the "
                          + "fingerprint length. "
                          + "Similarity/dissimilarity value range is "
                          + "normalized to the unit interval (0.0 -  1.0 "
                          + "including bounds) by dividing the values with the "
                          + "fingerprint length.")
    BINARY_COMMONPART_NORMALIZED {

        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            return false;
        }

        @Override
        public boolean isNonNegative() {
            return true;
        }

        @Override
        public boolean isSymmetric() {
            return true;
        }

        @Override
        public boolean isTriangeInequalityHolds() {
            return false;
        }

        @Override
        public boolean isMetricSpace() {
            return false;
        }

        @Override
        public double getLowerBoundForBinaryVectors(final int bitCount) {
            return 0.0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(final int bitCount) {
            return 1.0;
        }

        @Override
        public double calculateBinaryVectorDissimilarity(final int bitCount,
                                                         final int targetOnly,
                                                         final int queryOnly,
                                                         final int common) {
            BinaryVectorComparator.Util.checkBitCounts(
                    bitCount, targetOnly, queryOnly, common);
            // The double casts avoid integer division: common 4, bitCount 16 gives 1.0 - 0.25 =
            // 0.75.
            return 1.0 - (double) common / (double) bitCount;
        }

        @Override
        public double calculateBinaryVectorSimilarity(
                final int bitCount, final int targetOnly,
                final int queryOnly, final int common) {
            // Reduces to common / bitCount; for the example that is 0.25.
            return getUpperBoundForBinaryVectors(bitCount)
                   - calculateBinaryVectorDissimilarity(
                            bitCount, targetOnly, queryOnly, common);
        }
    },
    /**
     * Positions clear in both vectors are ignored. Only set bits in the target, the query, or both
     * enter the coefficient.
     */
    @Description(
            shortName = "Dice",
            name = "Dice's similarity measure",
            description = "Similarity coefficient is twice the size of common "
                          + "part divided by the sum of components. "
                          + "When comparing all-zero binary fingerprint we "
                          + "return minimal similarity (maximal dissimilarity).")
    BINARY_DICE {

        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            return true;
        }

        @Override
        public boolean isNonNegative() {
            return true;
        }

        @Override
        public boolean isSymmetric() {
            return true;
        }

        @Override
        public boolean isTriangeInequalityHolds() {
            // Reported as not satisfying the triangle inequality, and therefore not a metric,
            // unlike BINARY_TANIMOTO.
            return false;
        }

        @Override
        public boolean isMetricSpace() {
            return false;
        }

        @Override
        public double getLowerBoundForBinaryVectors(final int bitCount) {
            return 0.0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(final int bitCount) {
            // Fixed at 1.0 regardless of bitCount, since the coefficient is a ratio of set-bit
            // counts.
            return 1.0;
        }

        @Override
        public double calculateBinaryVectorDissimilarity(final int bitCount,
                                                         final int targetOnly,
                                                         final int queryOnly,
                                                         final int common) {
            BinaryVectorComparator.Util.checkBitCounts(
                    bitCount, targetOnly, queryOnly, common);
            // With no set bits in either vector the denominator below would be zero. This branch
            // returns the maximum dissimilarity 1.0 instead of computing 0 / 0. bitCount plays no
            // part in the test.
            if (targetOnly == 0 && queryOnly == 0 && common == 0) {
                return 1.0;
            } else {
                // 2.0 forces double arithmetic. Example: targetOnly 3, queryOnly 2, common 4 gives
                // 8 / (3 + 2 + 8) = 8 / 13, about 0.615, so dissimilarity is about 0.385.
                return 1.0 - 2.0 * common / (double) (targetOnly + queryOnly + 2 * common);
            }
        }

        @Override
        public double calculateBinaryVectorSimilarity(
                final int bitCount, final int targetOnly,
                final int queryOnly, final int common) {
            // Gives the Dice coefficient itself, about 0.615 for the example, and 0.0 for two
            // all-zero vectors because of the guard above.
            return getUpperBoundForBinaryVectors(bitCount)
                   - calculateBinaryVectorDissimilarity(
                            bitCount, targetOnly, queryOnly, common);
        }
    },
    /**
     * Ratio of shared set bits to all set bits. As with Dice, positions clear in both vectors do
     * not count.
     */
    @Description(
            shortName = "Tanimoto",
            name = "Tanimoto coefficient",
            description = "Tanimoto similarity coefficient (often referred as "
                          + "Jaccard index) is calculated by dividing the "
                          + "size of intersection (number of bit positions set "
                          + "in both descriptor) with the size of the union "
                          + "(number of bit positions set in either descriptor). "
                          + "When comparing all-zero binary fingerprint we "
                          + "return minimal similarity (maximal dissimilarity).")
    BINARY_TANIMOTO {

        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            return true;
        }

        @Override
        public boolean isNonNegative() {
            return true;
        }

        @Override
        public boolean isSymmetric() {
            return true;
        }

        @Override
        public boolean isTriangeInequalityHolds() {
            return true;
        }

        @Override
        public boolean isMetricSpace() {
            return true;
        }

        @Override
        public double getLowerBoundForBinaryVectors(final int bitCount) {
            return 0.0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(final int bitCount) {
            return 1.0;
        }

        @Override
        public double calculateBinaryVectorDissimilarity(final int bitCount,
                                                         final int targetOnly,
                                                         final int queryOnly,
                                                         final int common) {
            BinaryVectorComparator.Util.checkBitCounts(
                    bitCount, targetOnly, queryOnly, common);
            // Same all-zero guard as BINARY_DICE: an empty union would make the denominator zero,
            // so maximum dissimilarity 1.0 is returned.
            if (targetOnly == 0 && queryOnly == 0 && common == 0) {
                return 1.0;
            } else {
                // The denominator is the union size. Example: targetOnly 3, queryOnly 2, common 4
                // gives 4 / 9, about 0.444, so dissimilarity is about 0.556, always at least the
                // Dice value for the same counts.
                return 1.0 - (double) common
                             / (double) (targetOnly + queryOnly + common);
            }
        }

        @Override
        public double calculateBinaryVectorSimilarity(
                final int bitCount, final int targetOnly,
                final int queryOnly, final int common) {
            // Yields the Tanimoto coefficient, 4 / 9 for the example, and 0.0 when both vectors
            // have no set bits.
            return getUpperBoundForBinaryVectors(bitCount)
                   - calculateBinaryVectorDissimilarity(
                            bitCount, targetOnly, queryOnly, common);
        }
    }
}
