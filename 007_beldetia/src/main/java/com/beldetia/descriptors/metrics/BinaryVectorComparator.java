package com.beldetia.descriptors.metrics;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

/**
 * Different methods to calculate dissimilarity between binary vectors (encoded in long[]).
 */
@Beta
@PublicApi
public interface BinaryVectorComparator extends MetricMetadata, Serializable {

    /**
     * Calculates dissimilarity between two binary vectors.
     * @param bitCount the length of the <b>target vector</b> in bits
     * @param common number of common ON bits
     * @param targetOnly number of ON bits set only in the target
     * @param queryOnly number of ON bits set only in the query
     * @return dissimilarity
     * @throws IllegalArgumentException
     *     <ul>
     *         <li>if {@code bitCount} {@code <=} 0</li>
     *         <li>if {@code common} {@code <} 0</li>
     *         <li>if {@code targetOnly} {@code <} 0</li>
     *         <li>if {@code queryOnly} {@code <} 0</li>
     *         <li>if {@code bitCount} {@code <} {@code common} + {@code queryOnly} + {@code targetOnly}</li>
     *     </ul>
     */
    double calculateBinaryVectorDissimilarity(int bitCount, int targetOnly, int queryOnly, int common);


    /**
     * Calculates similarity between two binary vectors using the generic transformation
     * <code>getUpperBoundForBinaryVectors(bitCount) - calculateBinaryVectorDissimilarity(bitCount,
     *     targetOnly, queryOnly, common)</code>
     *
     * This function might throw unchecked exceptions like <code>calculateBinaryVectorDissimilarity</code>.
     * @param bitCount the length of the <b>target vector</b> in bits
     * @param common number of common ON bits
     * @param targetOnly number of ON bits set only in the target
     * @param queryOnly number of ON bits set only in the query
     * @return similarity
     * @throws IllegalArgumentException
     *     <ul>
     *         <li>if {@code bitCount} {@code <=} 0</li>
     *         <li>if {@code common} {@code <} 0</li>
     *         <li>if {@code targetOnly} {@code <} 0</li>
     *         <li>if {@code queryOnly} {@code <} 0</li>
     *         <li>if {@code bitCount} {@code <} {@code common} + {@code queryOnly} + {@code targetOnly}</li>
     *     </ul>
     *
     */
    double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common);

    /**
     * Returns inclusive lower bound of the dissimilarity
     */
    double getLowerBoundForBinaryVectors(int bitCount);


    /**
     * Returns inclusive upper bound of the dissimilarity
     */
    double getUpperBoundForBinaryVectors(int bitCount);

    /**
     * Returns an unguarded dissimilarity calculator
     *
     * @return unguarded dissimilarity calculator
     */
    UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount);

    @Beta
    class Util {

        /**
         * Checks that the bit counts are correct, i.e. {@code bitCount} is positive, the others are nonnegative,
         * and {@code bitCount} {@code >=} {@code common} + {@code queryOnly} + {@code targetOnly}.
         *
         * @throws IllegalArgumentException if bitCounts have inappropriate values
         */
        public static void checkBitCounts(final int bitCount, final int targetOnly, final int queryOnly, final int common) throws IllegalArgumentException {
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
