package com.beldetia.descriptors.metrics;

import com.google.common.annotations.Beta;

import java.io.Serializable;

/**
 * Comparator implementations processing float point vectors implement this
 * interface.
 *
 */
@Beta
public interface FloatVectorComparator
        extends MetricMetadata, Serializable {

    /**
     * Calculates similarity of two float vectors.
     *
     * @param target    target float vector
     * @param query     query float vector
     *
     * @return double a double value expressing the similarity between the compared
     *         descriptors
     */
    double calculateFloatVectorSimilarity(final float[] target,
                                          final float[] query);

    /**
     * Calculates dissimilarity of two float vectors.
     *
     * @param target    target float vector
     * @param query     query float vector
     *
     * @return double a double value expressing the dissimilarity of the compared
     *         descriptors
     */
    double calculateFloatVectorDissimilarity(final float[] target,
                                             final float[] query);

    /**
     * Gives the minimal value of similarity in current comparison metrics.
     *
     * @return minimal value of similarity
     */
    double getLowerBoundForFloatVectors();

    /**
     * Gives the maximal value of similarity in current comparison metrics.
     *
     * @return maximal value of similarity
     */
    double getUpperBoundForFloatVectors();

    /**
     * Provides utility methods for {@link FloatVectorComparator} implementations.
     */
    public static final class Util {

        /**
         * Calculates length of a float vector.
         *
         * @param v vector to calculate length to
         *
         * @return length of the given vector
         */
        static double vLength(final float[] v) {
            double d = 0.0;
            for (final float element : v) {
                d += element * element;
            }
            return Math.sqrt(d);
        }

        /**
         * Validates two vectors to be compared in their length.
         *
         * @param v1 first vector to be compared
         * @param v2 second vector to be compared
         *
         * @throws IllegalArgumentException on vectors with different length or
         *         zero length
         */
        static void checkVectors(final float[] v1, final float[] v2) {
            if (v1.length != v2.length) {
                throw new IllegalArgumentException("Float vector length mismatch!");
            }
            if (v1.length == 0) {
                throw new IllegalArgumentException("Zero length vector.");
            }
        }

        /**
         * Calculates square distance between two float point vectors.
         *
         * @param v1    first float point vector
         * @param v2    second float point vector
         *
         * @return square distance between given vectors
         *
         * @throws java.lang.IllegalArgumentException on illegal float vector
         */
        static double sqrDist(final float[] v1, final float[] v2) {
            checkVectors(v1, v2);
            double d = 0.0;
            for (int i = 0; i < v1.length; i++) {
                final double df = v1[i] - v2[i];
                d += df * df;
            }
            return d;
        }

        /**
         * This class is not meant to be instantiated.
         */
        private Util() {
        }
    }
}
