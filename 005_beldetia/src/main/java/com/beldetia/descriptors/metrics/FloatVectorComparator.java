/*
 * Compares two float vectors through a dissimilarity, a deprecated similarity and their bounds,
 * and carries the metric properties of MetricMetadata. The nested Util gathers package-level
 * helpers for norms and distances. Each distance helper checks its inputs first with checkVectors.
 */
package com.beldetia.descriptors.metrics;

import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;

import java.io.Serializable;

@PublicAPI
@Beta
public interface FloatVectorComparator extends MetricMetadata, Serializable {

    double calculateFloatVectorDissimilarity(float[] targetIn, float[] queryIn);

    /**
     * Similarity value to be the true similarity when the relation holds:
     *
     * similarity = upper_bound - dissimilarity
     */
    @Deprecated
    double calculateFloatVectorSimilarity(float[] targetIn, float[] queryIn);

    double getLowerBoundForFloatVectors();

    @Deprecated
    double getUpperBoundForFloatVectors();

    final static class Util {

        private Util() {
        }

        /**
         * Euclidean norm without any length check, so an empty vector gives 0.0; {3, 4} sums 9 +
         * 16 = 25 and returns 5.
         */
        static double vLength(float[] v) {

            double d = 0.0;

            for (float element : v) {
                d += element * element;
            }

            return Math.sqrt(d);
        }

        /**
         * Length mismatch is tested first, so two empty arrays reach the second check and fail as
         * zero length; a null array throws NullPointerException at length.
         */
        static void checkVectors(float[] v1, float[] v2) {

            if (v1.length != v2.length) {
                throw new IllegalArgumentException("Float vector length mismatch!");
            }

            if (v1.length == 0) {
                throw new IllegalArgumentException("Zero length vector.");
            }

        }

        /**
         * Squared Euclidean distance with no square root: {1, 2} and {4, 6} give 9 + 16 = 25.
         */
        static double sqrDist(float[] v1, float[] v2) {

            checkVectors(v1, v2);

            double d = 0.0;
            for (int i = 0; i < v1.length; i++) {
                double df = v1[i] - v2[i];
                d += df * df;
            }

            return d;
        }

        static double manhattanDist(float[] v1, float[] v2) {

            checkVectors(v1, v2);

            double d = 0.0;
            for (int i = 0; i < v1.length; i++) {
                double df = v1[i] - v2[i];
                d += Math.abs(df);
            }

            return d;
        }

        /**
         * Starts from 0.0, which works because each absolute difference is at least zero; {1, 2}
         * and {4, 6} give 4.
         */
        static double maximumDist(float[] v1, float[] v2) {

            checkVectors(v1, v2);

            double d = 0.0;
            for (int i = 0; i < v1.length; i++) {
                double df = v1[i] - v2[i];
                d = Math.max(d, Math.abs(df));
            }

            return d;
        }
    }
}
