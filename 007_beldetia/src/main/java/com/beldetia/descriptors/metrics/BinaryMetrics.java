/*
 * Enumerates dissimilarity measures for binary vectors stored as long[] bit sets. Each measure
 * works from four counts: the vector size, the targetOnly bits, the queryOnly bits and the bits
 * common to both. Each constant reports which metric properties it has and the range of its
 * dissimilarity for a given size. It also hands out a fresh long[] calculator for working on the
 * arrays directly. For the first eight constants, similarity is the upper bound minus the
 * dissimilarity, so the counts pass BinaryVectorComparator.Util.checkBitCounts on both paths.
 * PETKE and SIMPSON compute both values from one shared denominator instead.
 */
package com.beldetia.descriptors.metrics;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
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

/**
 * Different methods to calculate dissimilarity between binary vectors (encoded in long[]).
 * <p>
 * Thread-safe and immutable.
 */
@Beta
@PublicApi
public enum BinaryMetrics implements BinaryVectorComparator {

    /**
     * Counts the differing bits. For example, size 64, targetOnly 3, queryOnly 5 and common 10
     * give a dissimilarity of 8, which lies in the range 0 to size.
     */
    MANHATTAN() {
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
        public double getLowerBoundForBinaryVectors(int size) {
            return 0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(int size) {
            return size;
        }

        // The counts are checked before use, so a call with inconsistent counts never reaches the
        // sum below.
        @Override
        public double calculateBinaryVectorDissimilarity(int size, int targetOnly, int queryOnly, int common) {
            BinaryVectorComparator.Util.checkBitCounts(size, targetOnly, queryOnly, common);
            return targetOnly + queryOnly;
        }

        // Similarity is the bound minus the dissimilarity, so the example counts give 64 - 8 = 56.
        // Similarity therefore shares the same 0 to size range, reversed.
        @Override
        public double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            return getUpperBoundForBinaryVectors(bitCount) - calculateBinaryVectorDissimilarity(bitCount, targetOnly, queryOnly, common);
        }

        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount) {
            return new BinaryLongManhattan();
        }
    },

    /**
     * This is Manhattan divided by the vector size, which keeps results in 0 to 1 whatever the
     * size.
     */
    MANHATTAN_NORMALIZED() {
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
        public double getLowerBoundForBinaryVectors(int size) {
            return 0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(int size) {
            return 1;
        }

        // The cast to double keeps the division from truncating. The example counts give 8 / 64 =
        // 0.125, and their similarity is 0.875.
        @Override
        public double calculateBinaryVectorDissimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            BinaryVectorComparator.Util.checkBitCounts(bitCount, targetOnly, queryOnly, common);
            return ((double) (targetOnly + queryOnly)) / bitCount;
        }

        @Override
        public double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            return getUpperBoundForBinaryVectors(bitCount) - calculateBinaryVectorDissimilarity(bitCount, targetOnly, queryOnly, common);
        }

        // This calculator receives bitCount because it must divide by the size, as the count-based
        // method does.
        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount) {
            return new BinaryLongManhattanNormalized(bitCount);
        }
    },

    /**
     * This is the square root of the number of differing bits. On 0/1 vectors that equals the
     * Euclidean distance, because each differing position adds exactly 1 to the sum of squares.
     */
    BINARY_EUCLIDEAN() {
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
        public double getLowerBoundForBinaryVectors(int size) {
            return 0;
        }

        // The largest possible difference is every bit, so the bound is sqrt(size). For size 64
        // that gives 8.
        @Override
        public double getUpperBoundForBinaryVectors(int size) {
            return Math.sqrt(size);
        }

        // The example counts give sqrt(8) ≈ 2.828, and the similarity is then 8 - 2.828 ≈ 5.172.
        // That similarity is not linear in the number of differing bits.
        @Override
        public double calculateBinaryVectorDissimilarity(int size, int targetOnly, int queryOnly, int common) {
            BinaryVectorComparator.Util.checkBitCounts(size, targetOnly, queryOnly, common);
            return Math.sqrt(targetOnly + queryOnly);
        }

        @Override
        public double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            return getUpperBoundForBinaryVectors(bitCount) - calculateBinaryVectorDissimilarity(bitCount, targetOnly, queryOnly, common);
        }

        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount) {
            return new BinaryLongEuclidean();
        }
    },

    BINARY_EUCLIDEAN_NORMALIZED() {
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
        public double getLowerBoundForBinaryVectors(int size) {
            return 0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(int size) {
            return 1;
        }

        // The differing fraction is taken before the square root, so the example gives sqrt(0.125)
        // ≈ 0.354 within the 0 to 1 bound.
        @Override
        public double calculateBinaryVectorDissimilarity(int size, int targetOnly, int queryOnly, int common) {
            BinaryVectorComparator.Util.checkBitCounts(size, targetOnly, queryOnly, common);
            return Math.sqrt(((double) (targetOnly + queryOnly)) / size);
        }

        @Override
        public double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            return getUpperBoundForBinaryVectors(bitCount) - calculateBinaryVectorDissimilarity(bitCount, targetOnly, queryOnly, common);
        }

        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount) {
            return new BinaryLongEuclideanNormalized(bitCount);
        }
    },

    /**
     * Only the shared set bits count here, so two identical vectors still get a positive value
     * unless every bit is set. That is why zero-iff-equal, the triangle inequality and metric
     * space are all reported false.
     */
    BINARY_COMMONPART {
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
        public double getLowerBoundForBinaryVectors(int size) {
            return 0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(int size) {
            return size;
        }

        // For the example, 64 - 10 = 54 and the similarity is 10, which is simply the common
        // count. Identical vectors with 10 set bits out of 64 also score 54.
        @Override
        public double calculateBinaryVectorDissimilarity(int size, int targetOnly, int queryOnly, int common) {
            BinaryVectorComparator.Util.checkBitCounts(size, targetOnly, queryOnly, common);
            return size - common;
        }

        @Override
        public double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            return getUpperBoundForBinaryVectors(bitCount) - calculateBinaryVectorDissimilarity(bitCount, targetOnly, queryOnly, common);
        }

        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount) {
            return new BinaryLongCommonpart(bitCount);
        }
    },

    /**
     * This is the common-part measure scaled into 0 to 1 by the size.
     */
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
        public double getLowerBoundForBinaryVectors(int size) {
            return 0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(int size) {
            return 1;
        }

        // Casting common first avoids integer division. The example gives 1 - 10/64 = 0.84375, so
        // the similarity is 0.15625.
        @Override
        public double calculateBinaryVectorDissimilarity(int size, int targetOnly, int queryOnly, int common) {
            BinaryVectorComparator.Util.checkBitCounts(size, targetOnly, queryOnly, common);
            return 1 - ((double) common / size);
        }

        @Override
        public double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            return getUpperBoundForBinaryVectors(bitCount) - calculateBinaryVectorDissimilarity(bitCount, targetOnly, queryOnly, common);
        }

        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount) {
            return new BinaryLongCommonpartNormalized(bitCount);
        }
    },

    /**
     * The Dice measure weighs the common bits twice against all set bits of both vectors. It is
     * reported symmetric and zero-iff-equal, but not a metric.
     */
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
            return false;
        }

        @Override
        public boolean isMetricSpace() {
            return false;
        }

        @Override
        public double getLowerBoundForBinaryVectors(int size) {
            return 0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(int size) {
            return 1;
        }

        @Override
        public double calculateBinaryVectorDissimilarity(int size, int targetOnly, int queryOnly, int common) {
            BinaryVectorComparator.Util.checkBitCounts(size, targetOnly, queryOnly, common);
            // If no bit is set in either vector, the denominator below would be zero. This branch
            // returns the maximum dissimilarity of 1 instead of dividing.
            if (targetOnly == 0 && queryOnly == 0 && common == 0) {
                return 1;
            } else {
                // The 2.0 literal forces floating-point division. The example gives 1 - 20/28 ≈
                // 0.286.
                return 1 - 2.0 * common / (targetOnly + queryOnly + 2 * common);
            }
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

    /**
     * The Tanimoto measure takes the common bits over the union of set bits, and this constant
     * reports all metric properties as true.
     */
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
        public double getLowerBoundForBinaryVectors(int size) {
            return 0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(int size) {
            return 1;
        }

        @Override
        public double calculateBinaryVectorDissimilarity(int size, int targetOnly, int queryOnly, int common) {
            BinaryVectorComparator.Util.checkBitCounts(size, targetOnly, queryOnly, common);
            // Two all-zero vectors would give 0/0 below, so this branch answers 1 for them.
            if (targetOnly == 0 && queryOnly == 0 && common == 0) {
                return 1;
            } else {
                // The union of set bits is targetOnly + queryOnly + common. For the example that
                // is 18, giving 1 - 10/18 ≈ 0.444.
                return 1 - ((double) common / (targetOnly + queryOnly + common));
            }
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

    /**
     * Divides the common bits by the larger of the two one-sided counts plus common. The counts go
     * straight into the formula here, without the checkBitCounts call.
     */
    PETKE() {
        @Override
        public double calculateBinaryVectorDissimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            // For the example, max(3, 5) + 10 = 15, so the dissimilarity is 1 - 10/15 ≈ 0.333.
            int den = Math.max(targetOnly, queryOnly) + common;
            // A zero denominator means no set bits in either vector. This returns 1, matching the
            // similarity method, which returns 0 for the same case, so the two still add up to 1.
            if (den == 0) {
                return 1;
            }
            return 1 - ((double) common / den);
        }

        // This repeats the denominator instead of subtracting the dissimilarity, and gives 10/15 ≈
        // 0.667 for the example.
        @Override
        public double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            int den = Math.max(targetOnly, queryOnly) + common;
            if (den == 0) {
                return 0;
            }
            return ((double) common / den);
        }

        @Override
        public double getLowerBoundForBinaryVectors(int bitCount) {
            return 0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(int bitCount) {
            return 1;
        }

        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount) {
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

    /**
     * This mirrors PETKE but uses the smaller one-sided count, which makes values no larger than
     * PETKE's for the same counts.
     */
    SIMPSON() {
        @Override
        public double calculateBinaryVectorDissimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            // For the example, min(3, 5) + 10 = 13, so the dissimilarity is 1 - 10/13 ≈ 0.231.
            int den = Math.min(targetOnly, queryOnly) + common;
            if (den == 0) {
                return 1;
            }
            return 1 - ((double) common / den);
        }

        // A zero denominator gives similarity 0. This pairs with the dissimilarity of 1 that the
        // method above returns for the same counts.
        @Override
        public double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common) {
            int den = Math.min(targetOnly, queryOnly) + common;
            if (den == 0) {
                return 0;
            }
            return ((double) common / den);
        }

        @Override
        public double getLowerBoundForBinaryVectors(int bitCount) {
            return 0;
        }

        @Override
        public double getUpperBoundForBinaryVectors(int bitCount) {
            return 1;
        }

        @Override
        public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount) {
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

        // Dissimilarity can be zero for unequal vectors. For example, targetOnly 0, queryOnly 5
        // and common 10 give a denominator of 10, so the result is 1 - 10/10 = 0 whenever one
        // vector's bits are a subset of the other's.
        @Override
        public boolean isDissimilarityZeroIFFEquals() {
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
    };

}
