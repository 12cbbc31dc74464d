package com.beldetia.descriptors.metrics;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

import java.io.Serializable;

/**
 * Different methods to calculate dissimilarity metric between two finite equal length vectors
 * (encoded in float[]).
 */
@Beta
@PublicApi
public interface FloatVectorComparator extends MetricMetadata, Serializable {

    /**
     * Calculates dissimilarity between two float vectors.
     *
     * @return the dissimilarity of the two vectors. The function might throw unchecked exceptions
     * like IllegalArgumentException if the vectors have different length.
     */
    double calculateFloatVectorDissimilarity(float[] v1, float[] v2);

    /**
     * Calculates similarity between two float vectors.
     *
     * @return the number this is HIGHER to the same targets, LOWER to unlike
     * targets.  The function might throw unchecked exceptions like IllegalArgumentException
     * if the vectors have different length.
     */
    @Deprecated
    double calculateFloatVectorSimilarity(float[] v1, float[] v2);

    /**
     * Returns inclusive lower bound of the dissimilarity
     */
    public double getLowerBoundForFloatVectors();


    /**
     * Returns inclusive upper bound of the dissimilarity
     */
    @Deprecated
    public double getUpperBoundForFloatVectors();

    final class Util {
        private Util() {
        }

        /**
         * Vector length
         */
        static double vLength(float[] v) {
            double d = 0;
            for (float element : v) {
                d += element * element;
            }
            return Math.sqrt(d);
        }

        static void checkVectors(float[] v1, float[] v2) {
            if (v1.length != v2.length) {
                throw new IllegalArgumentException("Float vector length mismatch!");
            }
            if (v1.length == 0) {
                throw new IllegalArgumentException("Zero length vector.");
            }
        }

        static double sqrDist(float[] v1, float[] v2) {
            checkVectors(v1, v2);
            double d = 0;
            for (int i = 0; i < v1.length; i++) {
                double df = v1[i] - v2[i];
                d += df * df;
            }
            return d;
        }

        static double manhattanDist(float[] v1, float[] v2) {
            checkVectors(v1, v2);
            double d = 0;
            for (int i = 0; i < v1.length; i++) {
                double df = v1[i] - v2[i];
                d += Math.abs(df);
            }
            return d;
        }

        static double maximumDist(float[] v1, float[] v2) {
            checkVectors(v1, v2);
            double d = 0;
            for (int i = 0; i < v1.length; i++) {
                double df = v1[i] - v2[i];
                d = Math.max(d, Math.abs(df));
            }
            return d;
        }
    }

}
