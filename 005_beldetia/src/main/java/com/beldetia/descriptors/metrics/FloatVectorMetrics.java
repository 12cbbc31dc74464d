/*
 * Provides a fixed set of float-vector comparators as enum constants, each overriding the same
 * contract: five metric property flags, a dissimilarity, a similarity and the bounds of their
 * range. Each dissimilarity, and each similarity that is supported, first passes both arrays to
 * FloatVectorComparator.Util.checkVectors, then computes inline or through a Util helper.
 * Supported similarities are derived by subtracting the dissimilarity from a ceiling, so they grow
 * as vectors get closer. The constants declare no fields, so one instance can be shared freely.
 */
package com.beldetia.descriptors.metrics;

import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;

import java.io.Serializable;

@PublicAPI
@Beta
public enum FloatVectorMetrics implements FloatVectorComparator, Serializable {

    @Description(
            shortName = "euclidean",
            name = "Euclidean distance",
            description = "Dissimilarity value is calculated as the square"
                    + " root of the sums of the difference squares.")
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
        public double calculateFloatVectorDissimilarity(float[] target, float[] query) {

            FloatVectorComparator.Util.checkVectors(target, query);

            return Math.sqrt(FloatVectorComparator.Util.sqrDist(target, query));
        }

        @Override
        public double calculateFloatVectorSimilarity(float[] target, float[] query) {

            FloatVectorComparator.Util.checkVectors(target, query);

            // The ceiling is the sum of both vLength values, so the similarity shrinks as the
            // distance grows; with vLength values 3 and 4 and a distance of 5, the result is 7 - 5
            // = 2.
            double maxLength = FloatVectorComparator.Util.vLength(target) + FloatVectorComparator.Util.vLength(query);

            return maxLength - calculateFloatVectorDissimilarity(target, query);
        }

        @Override
        public double getLowerBoundForFloatVectors() {
            return 0;
        }

        @Override
        public double getUpperBoundForFloatVectors() {
            return Double.POSITIVE_INFINITY;
        }
    },
    @Description(
            shortName = "euclidean_sqr",
            name = "Square of euclidean dissimilarity",
            description = "Dissimilarity value is calculated as the sums of the difference squares.")
    EUCLIDEAN_SQR {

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

        @Override
        public double calculateFloatVectorDissimilarity(float[] target, float[] query) {

            FloatVectorComparator.Util.checkVectors(target, query);

            return FloatVectorComparator.Util.sqrDist(target, query);
        }

        @Override
        public double calculateFloatVectorSimilarity(float[] target, float[] query) {

            FloatVectorComparator.Util.checkVectors(target, query);

            double maxLength = FloatVectorComparator.Util.vLength(target) + FloatVectorComparator.Util.vLength(query);

            // The ceiling is squared to match the squared dissimilarity: with vLength values 3 and
            // 4 and a sqrDist of 25, the result is 49 - 25 = 24.
            return maxLength * maxLength - calculateFloatVectorDissimilarity(target, query);
        }

        @Override
        public double getLowerBoundForFloatVectors() {
            return 0;
        }

        @Override
        public double getUpperBoundForFloatVectors() {
            return Double.POSITIVE_INFINITY;
        }
    },
    @Description(
            shortName = "manhattan",
            name = "Manhattan distance",
            description = "Sum of the absolute values of the differences.")
    MANHATTAN {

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
        public double calculateFloatVectorDissimilarity(float[] target, float[] query) {

            FloatVectorComparator.Util.checkVectors(target, query);

            // The result comes from Util.manhattanDist, which the annotation describes as the sum
            // of absolute coordinate differences.
            return FloatVectorComparator.Util.manhattanDist(target, query);
        }

        @Override
        public double calculateFloatVectorSimilarity(float[] target, float[] query) {
            // No similarity is defined for this distance, so callers must use the dissimilarity;
            // every call here throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public double getLowerBoundForFloatVectors() {
            return 0;
        }

        @Override
        public double getUpperBoundForFloatVectors() {
            return Double.POSITIVE_INFINITY;
        }
    },
    @Description(
            shortName = "maximum",
            name = "Uniform / maximum distance",
            description = "Max of the absolute values of the differences.")
    MAXIMUM {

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
        public double calculateFloatVectorDissimilarity(float[] target, float[] query) {

            FloatVectorComparator.Util.checkVectors(target, query);

            // The result comes from Util.maximumDist, which the annotation describes as the
            // largest absolute coordinate difference.
            return FloatVectorComparator.Util.maximumDist(target, query);
        }

        @Override
        public double calculateFloatVectorSimilarity(float[] target, float[] query) {
            // As with MANHATTAN, only the dissimilarity is available and this call always throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public double getLowerBoundForFloatVectors() {
            return 0;
        }

        @Override
        public double getUpperBoundForFloatVectors() {
            return Double.POSITIVE_INFINITY;
        }
    },
    @Description(
            shortName = "tanimoto_histogram",
            name = "Generalized Tanimoto coefficient",
            description = "Tanimoto similarity coefficient (often referred"
                    + " as Jaccard index) is calculated by dividing the size of intersection "
                    + "(maximal common value in bins/coordinates) with the size of the union (max value in bins).")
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
        public double calculateFloatVectorDissimilarity(float[] target, float[] query) {

            FloatVectorComparator.Util.checkVectors(target, query);

            double common = 0;
            double max = 0;
            // Both sums are built in one pass over target.length; for target {1, 2} and query {2,
            // 1}, common is 1 + 1 = 2 and max is 2 + 2 = 4, giving 1 - 2/4 = 0.5.
            for (int i = 0; i < target.length; i++) {
                common += Math.min(target[i], query[i]);
                max += Math.max(target[i], query[i]);
            }

            // A zero union, as when both vectors are all zeros, would make common / max a 0/0 NaN,
            // so such vectors are treated as identical with dissimilarity 0.
            if (max == 0) {
                return 0;
            } else {
                return 1.0 - (common / max);
            }
        }

        @Override
        public double calculateFloatVectorSimilarity(float[] target, float[] query) {

            FloatVectorComparator.Util.checkVectors(target, query);

            // Reflects the dissimilarity around the upper bound 1.0, so the example above gives
            // similarity 0.5 and two all-zero vectors give 1.0.
            return getUpperBoundForFloatVectors() - calculateFloatVectorDissimilarity(target, query);
        }

        @Override
        public double getLowerBoundForFloatVectors() {
            return 0;
        }

        @Override
        public double getUpperBoundForFloatVectors() {
            // For nonnegative bins, common lies between 0 and max because each per-bin minimum is
            // at most the matching maximum, so the ratio, and 1 minus it, stay within 0 and 1.
            return 1.0;
        }
    }
}
