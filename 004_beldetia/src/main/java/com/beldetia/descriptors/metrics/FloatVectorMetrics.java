/*
 * Three float-vector metrics, each constant computing a dissimilarity, deriving similarity from
 * it, and reporting its value bounds and metric properties. All methods are stateless and rely on
 * the FloatVectorComparator.Util helpers: checkVectors throws IllegalArgumentException when the
 * arrays differ in length or are empty, sqrDist sums squared element differences, and vLength
 * gives a vector's Euclidean length.
 */
package com.beldetia.descriptors.metrics;

import com.beldetia.apidiscovery.annotations.Description;
import com.google.common.annotations.Beta;

import java.io.Serializable;

/**
 * Implemented common float vector metrics.
 *
 */
@Beta
public enum FloatVectorMetrics implements FloatVectorComparator, Serializable {

    @Description(
            shortName = "Euclidean",
            name = "Euclidean distance",
            description = "Dissimilarity value is calculated as the square "
                          + "root of the sums of the difference squares.")
    EUCLIDEAN {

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
            return true;
        }

        @Override
        public boolean isMetricSpace() {
            return true;
        }

        @Override
        public double calculateFloatVectorDissimilarity(
                final float[] target,
                final float[] query) {
            Util.checkVectors(target, query);
            // Square root of the summed squared differences; for target {0,3} and query {4,0} that
            // is sqrt(16 + 9) = 5.0.
            return Math.sqrt(Util.sqrDist(target, query));
        }

        @Override
        public double calculateFloatVectorSimilarity(
                final float[] target,
                final float[] query) {
            Util.checkVectors(target, query);
            // The distance can never exceed the sum of the two lengths (triangle inequality), so
            // the similarity is non-negative; in the example above the lengths are 3 and 4, giving
            // 7 - 5 = 2.0.
            final double maxLength
                         = Util.vLength(target) + Util.vLength(query);
            return maxLength - calculateFloatVectorDissimilarity(target, query);
        }

        @Override
        public double getLowerBoundForFloatVectors() {
            return 0.0;
        }

        @Override
        public double getUpperBoundForFloatVectors() {
            // There is no finite maximum, because the similarity grows with the lengths of the
            // compared vectors.
            return Double.POSITIVE_INFINITY;
        }
    },
    @Description(
            shortName = "Euclidean (norm.)",
            name = "Euclidean distance (normalized)",
            description = "Dissimilarity value is calculated as the square "
                          + "root of the sums of different squares. "
                          + "Similarity/dissimilarity value range is "
                          + "normalized to the unit interval (0.0 - "
                          + "1.0 including bounds).")
    EUCLIDEAN_NORMALIZED {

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
        public double calculateFloatVectorDissimilarity(final float[] target,
                                                        final float[] query) {
            Util.checkVectors(target, query);
            // Dividing by the sum of the lengths keeps the result within 0.0 to 1.0; for {0,3} and
            // {4,0} it gives 5 / 7 ≈ 0.714.
            final double maxLength
                         = Util.vLength(target) + Util.vLength(query);
            // Only two all-zero vectors have zero total length; returning 0.0 here avoids 0/0
            // giving NaN and treats them as equal.
            if (maxLength == 0.0) {
                return 0.0;
            }
            return Math.sqrt(Util.sqrDist(target, query)) / maxLength;
        }

        @Override
        public double calculateFloatVectorSimilarity(
                final float[] target,
                final float[] query) {
            // Similarity is 1.0 minus the dissimilarity, so 1 - 0.714 ≈ 0.286 in the example; the
            // vectors are validated inside the dissimilarity call.
            return getUpperBoundForFloatVectors()
                   - calculateFloatVectorDissimilarity(target, query);
        }

        @Override
        public double getLowerBoundForFloatVectors() {
            return 0.0;
        }

        @Override
        public double getUpperBoundForFloatVectors() {
            return 1.0;
        }
    },
    @Description(
            shortName = "Tanimoto",
            name = "Tanimoto coefficient",
            description = "Tanimoto similarity coefficient (often referred as "
                          + "Jaccard index) is calculated by dividing the "
                          + "size of intersection (maximal common value "
                          + "in bins) with the size of the union (max value "
                          + "in bins).")
    TANIMOTO_HISTOGRAM {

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
        public double calculateFloatVectorDissimilarity(final float[] target,
                                                        final float[] query) {
            Util.checkVectors(target, query);

            // common sums the per-bin minima and max sums the per-bin maxima; for target {2,1,0}
            // and query {1,3,0}, common = 1+1+0 = 2 and max = 2+3+0 = 5.
            double common = 0.0;
            double max = 0.0;

            for (int i = 0; i < target.length; i++) {
                common += Math.min(target[i], query[i]);
                max += Math.max(target[i], query[i]);
            }

            // A zero max, for example two all-zero histograms, returns dissimilarity 0.0 instead
            // of dividing by zero.
            if (max == 0.0) {
                return 0.0;
            }
            // With the numbers above this is 1 - 2/5 = 0.6.
            return 1.0 - common / max;
        }

        @Override
        public double calculateFloatVectorSimilarity(final float[] target,
                                                     final float[] query) {
            Util.checkVectors(target, query);
            // Similarity mirrors the dissimilarity inside the unit interval, so the example pair
            // scores 1.0 - 0.6 = 0.4.
            return getUpperBoundForFloatVectors()
                   - calculateFloatVectorDissimilarity(target, query);
        }

        @Override
        public double getLowerBoundForFloatVectors() {
            return 0.0;
        }

        @Override
        public double getUpperBoundForFloatVectors() {
            return 1.0;
        }
    }
}
