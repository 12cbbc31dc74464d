/*
 * Enumerates ten comparison measures for binary fingerprints, each working only on tallies: the
 * bit length plus the targetOnly, queryOnly and common counts. Most constants first validate the
 * tallies with BinaryVectorComparator.Util.checkBitCounts, compute a dissimilarity, and derive
 * similarity as the upper bound minus that dissimilarity. PETKE and SIMPSON compute both values
 * directly, with matching empty-vector branches, so in every constant similarity plus
 * dissimilarity equals the upper bound. The MetricMetadata flags describe each measure's
 * mathematical properties, and getUnguardedDissimilarityCalculator hands out a separate
 * long[]-based calculator for the same measure.
 */
package com.beldetia.descriptors.metrics;

import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongCommonpart;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongCommonpartNormalized;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongDice;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongEuclidean;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongEuclideanNormalized;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongManhattan;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongManhattanNormalized;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongPetke;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongSimpson;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongTanimoto;
import com.google.common.annotations.Beta;

@Beta
@PublicAPI
public enum BinaryMetrics implements BinaryVectorComparator {

    /**
     * Hamming-style count with raw, unnormalized values, so both bounds and results scale with the
     * vector length.
     */
    @Description(
        shortName = "manhattan",
        name = "Manhattan distance",
        description = "Dissimilarity value is calculated as the number of bit positions containing differing values. This measure is also known as \"Taxicab geometry\""
    )
    MANHATTAN {
        // All five property flags are true because this count is a metric on binary vectors: it is
        // zero only when no position differs, it is symmetric in target and query, and it obeys
        // the triangle inequality.
        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            return true;
        }

        @Override
        public boolean isNonNegative() { return true; }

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
        public double getLowerBoundForBinaryVectors(int size) {
            return 0.0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(int size) {
            // Reached when every bit position differs, that is when targetOnly plus queryOnly
            // equals size.
            return (double) size;
        }

        @Override
        public double calculateBinaryVectorDissimilarity(int size, int targetOnly, int queryOnly, int common) {
            BinaryVectorComparator.Util.checkBitCounts(size, targetOnly, queryOnly, common);
            // Common bits play no part. Example with size 8, targetOnly 2, queryOnly 1, common 3:
            // dissimilarity is 2 + 1 = 3; these running tallies are reused in the examples below.
            return (double) (targetOnly + queryOnly);
        }

        @Override
        public double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            // Equals size minus the differing positions, which counts both the common bits and the
            // positions clear in both vectors; the running tallies give 8 - 3 = 5, that is 3
            // common plus 2 clear.
            return getUpperBoundForBinaryVectors(bitCount) - calculateBinaryVectorDissimilarity(bitCount, targetOnly, queryOnly, common);
        }
        
        // A new calculator is created on every call.
        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount) {
            return new BinaryLongManhattan();
        }
    },

    @Description(
        shortName = "manhattan_norm",
        name = "Manhattan distance (normalized)",
        description = "Dissimilarity value is calculated as the number of bit positions containing differing values. This measure is also known as \"Taxicab geometry\". "
            + "Similarity/dissimilarity value range is normalized to the unit interval (0.0 -  1.0 including bounds)."
    )
    MANHATTAN_NORMALIZED {
        // Dividing by a fixed positive bitCount keeps every metric property of MANHATTAN, so the
        // flags match.
        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            return true;
        }

        @Override
        public boolean isNonNegative() { return true; }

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
        public double getLowerBoundForBinaryVectors(int size) {
            return 0.0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(int size) {
            // Fixed at 1.0 because the dissimilarity below is divided by bitCount.
            return 1.0;
        }

        @Override
        public double calculateBinaryVectorDissimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            BinaryVectorComparator.Util.checkBitCounts(bitCount, targetOnly, queryOnly, common);
            // checkBitCounts has already rejected bitCount <= 0, so this never divides by zero;
            // the running tallies give 3 / 8 = 0.375.
            return (double) (targetOnly + queryOnly) / (double) bitCount;
        }

        @Override
        public double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            // Share of matching positions: 1.0 - 0.375 = 0.625 for the running tallies.
            return getUpperBoundForBinaryVectors(bitCount) - calculateBinaryVectorDissimilarity(bitCount, targetOnly, queryOnly, common);
        }

        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount) {
            return new BinaryLongManhattanNormalized(bitCount);
        }
    },

    /**
     * Square root of the differing-position count; the root of a metric is still a metric, so the
     * property flags below are all true.
     */
    @Description(
        shortName = "euclidean",
        name = "Binary Euclidean distance",
        description = "Dissimilarity value is calculated as the square root of the number of bit positions containing differing values."
    )
    BINARY_EUCLIDEAN {
        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            return true;
        }

        @Override
        public boolean isNonNegative() { return true; }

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
        public double getLowerBoundForBinaryVectors(int size) {
            return 0.0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(int size) {
            // Largest possible dissimilarity, reached when all size positions differ.
            return Math.sqrt((double) size);
        }

        @Override
        public double calculateBinaryVectorDissimilarity(int size, int targetOnly, int queryOnly, int common) {
            BinaryVectorComparator.Util.checkBitCounts(size, targetOnly, queryOnly, common);
            // The running tallies give sqrt(3) ≈ 1.732.
            return Math.sqrt((double) (targetOnly + queryOnly));
        }

        @Override
        public double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            // Similarity is the gap to sqrt(size), not the root of the matching count: sqrt(8) -
            // sqrt(3) ≈ 1.096, whereas sqrt(5) would be ≈ 2.236.
            return getUpperBoundForBinaryVectors(bitCount) - calculateBinaryVectorDissimilarity(bitCount, targetOnly, queryOnly, common);
        }

        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount) {
            return new BinaryLongEuclidean();
        }
    },

    @Description(
        shortName = "euclidean_norm",
        name = "Binary Euclidean distance (normalized)",
        description = "Dissimilarity value is calculated as the square root of the number of bit positions containing differing values. Similarity/dissimilarity value range is normalized to the unit interval (0.0 -  1.0 including bounds)."
    )
    BINARY_EUCLIDEAN_NORMALIZED {
        // Scaling BINARY_EUCLIDEAN by a fixed positive factor keeps its metric properties, so the
        // flags match.
        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            return true;
        }

        @Override
        public boolean isNonNegative() { return true; }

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
        public double getLowerBoundForBinaryVectors(int size) {
            return 0.0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(int size) {
            return 1.0;
        }

        @Override
        public double calculateBinaryVectorDissimilarity(int size, int targetOnly, int queryOnly, int common) {
            BinaryVectorComparator.Util.checkBitCounts(size, targetOnly, queryOnly, common);
            // Dividing before the root equals BINARY_EUCLIDEAN scaled by 1 / sqrt(size), which
            // maps the range onto 0.0 to 1.0; size was already checked to be positive, and the
            // running tallies give sqrt(0.375) ≈ 0.612.
            return Math.sqrt((double) (targetOnly + queryOnly) / ((double) size));
        }

        @Override
        public double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            // The running tallies give 1.0 - 0.612 ≈ 0.388.
            return getUpperBoundForBinaryVectors(bitCount) - calculateBinaryVectorDissimilarity(bitCount, targetOnly, queryOnly, common);
        }

        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount) {
            return new BinaryLongEuclideanNormalized(bitCount);
        }
    },

    /**
     * Depends only on the common count, so positions clear in both vectors count as mismatches,
     * and targetOnly and queryOnly matter only to validation.
     */
    @Description(
        shortName = "commonpart",
        name = "Binary common part distance",
        description = "Similarity value is calculated as the bit positions containing set values in both compared descriptor. Dissimilarity value is calculated by substracting this common bit counts from the fingerprint length."
    )
    BINARY_COMMONPART {
        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            // False because the dissimilarity size - common reaches 0 only when every bit is set
            // in both vectors; two identical vectors with any clear bit still score above 0, for
            // example 8 - 3 = 5 for identical 8-bit vectors with 3 set bits.
            return false;
        }

        @Override
        public boolean isNonNegative() { return true; }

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
        public double getLowerBoundForBinaryVectors(int size) {
            return 0.0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(int size) {
            return (double) size;
        }

        @Override
        public double calculateBinaryVectorDissimilarity(int size, int targetOnly, int queryOnly, int common) {
            BinaryVectorComparator.Util.checkBitCounts(size, targetOnly, queryOnly, common);
            // The running tallies give 8 - 3 = 5.
            return (double) (size - common);
        }

        @Override
        public double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            // Reduces to the common count itself: 8 - 5 = 3.
            return getUpperBoundForBinaryVectors(bitCount) - calculateBinaryVectorDissimilarity(bitCount, targetOnly, queryOnly, common);
        }

        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount) {
            return new BinaryLongCommonpart(bitCount);
        }
    },

    @Description(
        shortName = "commonpart_norm",
        name = "Binary common part distance (normalized)",
        description = "Similarity value is calculated as the bit positions containing set values in both compared descriptor. Dissimilarity value is calculated by substracting this common bit counts from the fingerprint length. Similarity/dissimilarity value range is normalized to the unit interval (0.0 -  1.0 including bounds) by dividing the values with the fingerprint length."
    )
    BINARY_COMMONPART_NORMALIZED {
        // Same reasoning as BINARY_COMMONPART: dividing by size does not change when the value is
        // 0, so equal vectors with clear bits still score above 0.
        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            return false;
        }

        @Override
        public boolean isNonNegative() { return true; }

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
        public double getLowerBoundForBinaryVectors(int size) {
            return 0.0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(int size) {
            return 1.0;
        }

        @Override
        public double calculateBinaryVectorDissimilarity(int size, int targetOnly, int queryOnly, int common) {
            BinaryVectorComparator.Util.checkBitCounts(size, targetOnly, queryOnly, common);
            // The unnormalized value divided by size: 1 - 3 / 8 = 0.625 for the running tallies;
            // size is positive after the check, so there is no division by zero.
            return 1.0 - (((double) common) / ((double) size));
        }

        @Override
        public double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            // Reduces to common / size, here 0.375.
            return getUpperBoundForBinaryVectors(bitCount) - calculateBinaryVectorDissimilarity(bitCount, targetOnly, queryOnly, common);
        }

        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount) {
            return new BinaryLongCommonpartNormalized(bitCount);
        }
    },

    /**
     * Counts common bits twice in the denominator, so it rates overlap higher than BINARY_TANIMOTO
     * for the same tallies: 0.667 versus 0.5 similarity with the running tallies.
     */
    @Description(
        shortName = "dice",
        name = "Dice's similarity measure",
        description = "Similarity coefficient is twice the size of common part divided by the sum of components. When comparing all-zero binary fingerprint we return minimal similarity (maximal dissimilarity)."
    )
    BINARY_DICE {
        // Identical vectors with set bits have targetOnly = queryOnly = 0, giving 1 - 2c / 2c = 0.
        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            return true;
        }

        @Override
        public boolean isNonNegative() { return true; }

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
        public double getLowerBoundForBinaryVectors(int size) {
            return 0.0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(int size) {
            return 1.0;
        }

        @Override
        public double calculateBinaryVectorDissimilarity(int size, int targetOnly, int queryOnly, int common) {
            BinaryVectorComparator.Util.checkBitCounts(size, targetOnly, queryOnly, common);
            // All three tallies zero means neither vector has a set bit, which checkBitCounts lets
            // through; the denominator below would then be 0 and yield NaN, so the maximal
            // dissimilarity 1.0 is returned instead.
            if (targetOnly == 0 && queryOnly == 0 && common == 0) {
                return 1.0;
            }
            // The denominator targetOnly + queryOnly + 2 * common is the sum of both vectors'
            // set-bit totals; the running tallies give 1 - 2 * 3 / 9 ≈ 0.333, so similarity ≈
            // 0.667.
            return 1.0 - 2.0 * (((double) common) / ((double) (targetOnly + queryOnly + 2 * common)));
        }

        @Override
        public double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            return getUpperBoundForBinaryVectors(bitCount) - calculateBinaryVectorDissimilarity(bitCount, targetOnly, queryOnly, common);
        }

        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount) {
            return new BinaryLongDice();
        }
    },

    @Description(
        shortName = "tanimoto",
        name = "Tanimoto coefficient",
        description = "Tanimoto similarity coefficient (often referred as Jaccard index) is calculated by dividing the size of intersection (number of bit positions set in both descriptor) with the size of the union (number of bit positions set in either descriptor). When comparing all-zero binary fingerprint we return minimal similarity (maximal dissimilarity)."
    )
    BINARY_TANIMOTO {
        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            return true;
        }

        @Override
        public boolean isNonNegative() { return true; }

        @Override
        public boolean isSymmetric() {
            return true;
        }

        // Tanimoto distance is a known metric, so the triangle inequality and metric-space flags
        // are true here, unlike BINARY_DICE.
        @Override
        public boolean isTriangeInequalityHolds() {
            return true;
        }

        @Override
        public boolean isMetricSpace() {
            return true;
        }

        @Override
        public double getLowerBoundForBinaryVectors(int size) {
            return 0.0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(int size) {
            return 1.0;
        }

        @Override
        public double calculateBinaryVectorDissimilarity(int size, int targetOnly, int queryOnly, int common) {
            BinaryVectorComparator.Util.checkBitCounts(size, targetOnly, queryOnly, common);
            if (targetOnly == 0 && queryOnly == 0 && common == 0) {
                return 1.0; // Edge case when no bits are set for both descriptors
            }
            // The denominator is the union size, which is nonzero once the branch above has run;
            // the running tallies give 1 - 3 / 6 = 0.5, and identical nonempty vectors give 1 - c
            // / c = 0.
            return 1.0 - (((double) common) / ((double) (targetOnly + queryOnly + common)));
        }

        @Override
        public double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            return getUpperBoundForBinaryVectors(bitCount) - calculateBinaryVectorDissimilarity(bitCount, targetOnly, queryOnly, common);
        }

        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount) {
            return new BinaryLongTanimoto();
        }
    },

    @Description(
        shortName = "petke",
        name = "Petke/Braun-Blanquet similarity",
        description = "Petke or Braun-Blanquet similarity is calculated by dividing the size of the intersection " +
            "with the maximum of the sizes of the two compared descriptors. When comparing all-zero binary fingerprints " +
            "we return minimal similarity (maximal dissimilarity)."
    )
    PETKE {
        @Override
        public double calculateBinaryVectorDissimilarity(final int bitCount, final int targetOnly, final int queryOnly, final int common) {
            // max(targetOnly, queryOnly) + common equals the larger of the two set-bit totals,
            // targetOnly + common and queryOnly + common; it is 0 only when neither vector has a
            // set bit. The running tallies give max(2, 1) + 3 = 5 and dissimilarity 1 - 3 / 5 =
            // 0.4.
            int den = Math.max(targetOnly, queryOnly) + common;
            if (den == 0) {
                return 1.0;// Edge case when both vectors are empty
            }
            return 1.0 - (double) common / den;
        }

        @Override
        public double calculateBinaryVectorSimilarity(final int bitCount, final int targetOnly, final int queryOnly, final int common) {
            // Repeats the denominator so similarity is computed directly rather than from the
            // bound; the empty case returns 0.0, the complement of 1.0 above, and the running
            // tallies give 3 / 5 = 0.6.
            int den = Math.max(targetOnly, queryOnly) + common;
            if (den == 0) {
                return 0.0; // Edge case when both vectors are empty
            }
            return (double) common / den;
        }

        @Override
        public double getLowerBoundForBinaryVectors(final int bitCount) {
            return 0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(final int bitCount) {
            return 1;
        }

        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(final int bitCount) {
            return new BinaryLongPetke();
        }

        @Override
        public boolean isSymmetric() {
            return true;
        }

        @Override
        public boolean isNonNegative() {
            return true;
        }

        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            // Dissimilarity is 0 only when targetOnly and queryOnly are both 0 and common is
            // positive.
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
    },

    @Description(
        shortName = "simpson",
        name = "Simpson similarity",
        description = "Simpson similarity (also known as overlap similarity) is calculated by dividing the size of the intersection " +
            " with the minimum of the sizes of the two compared descriptors. When comparing all-zero binary fingerprints " +
            "we return minimal similarity (maximal dissimilarity)."
    )
    SIMPSON {
        @Override
        public double calculateBinaryVectorDissimilarity(final int bitCount, final int targetOnly, final int queryOnly, final int common) {
            // min(targetOnly, queryOnly) + common equals the smaller set-bit total, so it is 0
            // whenever either vector has no set bits, not only when both are empty. The running
            // tallies give min(2, 1) + 3 = 4 and dissimilarity 1 - 3 / 4 = 0.25.
            int den = Math.min(targetOnly, queryOnly) + common;
            if (den == 0) {
                return 1.0;// Edge case when one of the vectors are empty
            }
            return 1.0 - (double) common / den;
        }

        @Override
        public double calculateBinaryVectorSimilarity(final int bitCount, final int targetOnly, final int queryOnly, final int common) {
            int den = Math.min(targetOnly, queryOnly) + common;
            // Direct similarity with the same denominator: 3 / 4 = 0.75 for the running tallies,
            // and 0.0 when either vector is empty.
            if (den == 0) {
                return 0.0; // Edge case when one of the vectors are empty
            }
            return (double) common / den;
        }

        @Override
        public double getLowerBoundForBinaryVectors(final int bitCount) {
            return 0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(final int bitCount) {
            return 1;
        }

        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(final int bitCount) {
            return new BinaryLongSimpson();
        }

        @Override
        public boolean isSymmetric() {
            return true;
        }

        @Override
        public boolean isNonNegative() {
            return true;
        }

        @Override
        public boolean isDissimilarityZeroIFFEquals() {
            // False because a vector whose set bits all lie inside the other's gets dissimilarity
            // 0 without being equal: targetOnly 2, queryOnly 0, common 3 gives denominator 3 and 1
            // - 3 / 3 = 0.
            return false;
        }

        @Override
        public boolean isTriangeInequalityHolds() {
            return false;
        }

        @Override
        public boolean isMetricSpace() {
            return false;
        }
    }
}
