/*
 * Defines five dissimilarity functions for float vectors as enum constants. Each constant reports
 * its metric properties through fixed boolean flags, computes a dissimilarity, offers a deprecated
 * similarity, and states the value bounds. Every dissimilarity first passes both arrays to
 * Util.checkVectors before reading any elements. Four constants then hand the work to a Util
 * distance helper. TANIMOTO_HISTOGRAM computes its value inline.
 */
package com.beldetia.descriptors.metrics;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

import java.io.Serializable;

@Beta
@PublicApi
public enum  FloatVectorMetrics implements FloatVectorComparator, Serializable {
    EUCLIDEAN {
        public boolean isSymmetric() { return true; }
        public boolean isNonNegative() { return true; }
        public boolean isDissimilarityZeroIFFEquals() { return true; }
        public boolean isTriangeInequalityHolds() { return true; }
        public boolean isMetricSpace() { return true; }

        public double calculateFloatVectorDissimilarity(final float[] target, final float[] query) {
            FloatVectorComparator.Util.checkVectors(target, query);
            // EUCLIDEAN_SQR returns the same Util.sqrDist value unchanged, so the two constants
            // differ only by this square root.
            return Math.sqrt(FloatVectorComparator.Util.sqrDist(target, query));
        }

        @Deprecated
        public double calculateFloatVectorSimilarity(final float[] target, final float[] query) {
            FloatVectorComparator.Util.checkVectors(target, query);
            // Turns distance into similarity by subtracting it from the sum of both vLength
            // values: with lengths 3 and 4 and a distance of 5, the result is 2.
            final double maxLength = FloatVectorComparator.Util.vLength(target) + FloatVectorComparator.Util.vLength(query);
            return maxLength - calculateFloatVectorDissimilarity(target, query);
        }

        public double getLowerBoundForFloatVectors() { return 0.0; }
        @Deprecated
        public double getUpperBoundForFloatVectors() { return Double.POSITIVE_INFINITY; }
    },

    EUCLIDEAN_SQR {
        public boolean isSymmetric() { return true; }
        public boolean isNonNegative() { return true; }
        public boolean isDissimilarityZeroIFFEquals() { return true; }
        // Squared distances break the triangle inequality: for points 0, 1 and 2 on a line, 1 + 1
        // is less than 4. That is why this constant is not reported as a metric space.
        public boolean isTriangeInequalityHolds() { return false; }
        public boolean isMetricSpace() { return false; }

        public double calculateFloatVectorDissimilarity(final float[] target, final float[] query) {
            FloatVectorComparator.Util.checkVectors(target, query);
            return FloatVectorComparator.Util.sqrDist(target, query);
        }

        @Deprecated
        public double calculateFloatVectorSimilarity(final float[] target, final float[] query) {
            FloatVectorComparator.Util.checkVectors(target, query);
            final double maxLength = FloatVectorComparator.Util.vLength(target) + FloatVectorComparator.Util.vLength(query);
            // Squares the length sum so the offset is on the same squared scale as the
            // dissimilarity it is reduced by.
            return maxLength * maxLength - calculateFloatVectorDissimilarity(target, query);
        }

        public double getLowerBoundForFloatVectors() { return 0.0; }
        @Deprecated
        public double getUpperBoundForFloatVectors() { return Double.POSITIVE_INFINITY; }
    },

    MANHATTAN {
        public boolean isSymmetric() { return true; }
        public boolean isNonNegative() { return true; }
        public boolean isDissimilarityZeroIFFEquals() { return true; }
        public boolean isTriangeInequalityHolds() { return true; }
        public boolean isMetricSpace() { return true; }

        public double calculateFloatVectorDissimilarity(final float[] target, final float[] query) {
            FloatVectorComparator.Util.checkVectors(target, query);
            return FloatVectorComparator.Util.manhattanDist(target, query);
        }

        @Deprecated
        public double calculateFloatVectorSimilarity(final float[] target, final float[] query) {
            // Manhattan has no similarity form here; every call throws, whatever the input.
            throw new UnsupportedOperationException();
        }

        public double getLowerBoundForFloatVectors() { return 0.0; }
        @Deprecated
        public double getUpperBoundForFloatVectors() { return Double.POSITIVE_INFINITY; }
    },

    MAXIMUM {
        public boolean isSymmetric() { return true; }
        public boolean isNonNegative() { return true; }
        public boolean isDissimilarityZeroIFFEquals() { return true; }
        public boolean isTriangeInequalityHolds() { return true; }
        public boolean isMetricSpace() { return true; }

        public double calculateFloatVectorDissimilarity(final float[] target, final float[] query) {
            FloatVectorComparator.Util.checkVectors(target, query);
            return FloatVectorComparator.Util.maximumDist(target, query);
        }

        @Deprecated
        public double calculateFloatVectorSimilarity(final float[] target, final float[] query) {
            // As with MANHATTAN, any call throws instead of returning a value.
            throw new UnsupportedOperationException();
        }

        public double getLowerBoundForFloatVectors() { return 0.0; }
        @Deprecated
        public double getUpperBoundForFloatVectors() { return Double.POSITIVE_INFINITY; }
    },

    TANIMOTO_HISTOGRAM {
        public boolean isDissimilarityZeroIFFEquals() { return true; }
        public boolean isNonNegative() { return true; }
        public boolean isSymmetric() { return true; }
        public boolean isTriangeInequalityHolds() { return true; }
        public boolean isMetricSpace() { return true; }

        public double calculateFloatVectorDissimilarity(final float[] target, final float[] query) {
            FloatVectorComparator.Util.checkVectors(target, query);

            double common = 0.0;
            double max = 0.0;
            // Accumulates element-wise minima and maxima. For target {1,3} and query {2,1}, common
            // is 2 and max is 5, giving 1 - 2/5 = 0.6.
            for (int i = 0; i < target.length; i += 1) {
                common += Math.min(target[i], query[i]);
                max += Math.max(target[i], query[i]);
            }

            // A max sum of zero, as for two all-zero vectors, would make the division 0/0 and
            // yield NaN. Such vectors are treated as identical and get distance 0 instead.
            if (max == 0f) {
                return 0f;
            }

            return 1.0 - common / max;
        }

        @Deprecated
        public double calculateFloatVectorSimilarity(final float[] target, final float[] query) {
            FloatVectorComparator.Util.checkVectors(target, query);
            // Recomputes through the dissimilarity, so checkVectors runs twice per call.
            return 1.0 - calculateFloatVectorDissimilarity(target, query);
        }

        public double getLowerBoundForFloatVectors() { return 0.0;  }
        // When no entries are negative, common never exceeds max, so both the dissimilarity and
        // this similarity stay within 0 to 1.
        @Deprecated
        public double getUpperBoundForFloatVectors() { return 1.0; }
    };
}
