/*
 * Lists three shape comparison measures and, through MetricMetadata, states which metric
 * properties each one has. All three are symmetric, non-negative and zero only for equal inputs.
 * Shape intersection lacks the triangle inequality and so is not a metric space. Both Tanimoto
 * variants satisfy all five properties.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.descriptors.metrics.MetricMetadata;

/**
 * <p>DRShapeMetrics class.</p>
 *
 */
public enum DRShapeMetrics implements MetricMetadata {
    /**
     *  Intersection of the target and query shape volumes.
     */
    SHAPEINTERSECTION {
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
            // Without the triangle inequality this measure cannot form a metric space, which the
            // next property reflects.
            return false;
        }

        @Override
        public boolean isMetricSpace() {
            return false;
        }
    },

    /**
     * Shape tanimoto metric. It is the normalized shape intersection.
     */
    SHAPETANIMOTO {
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
            // As the normalized form of the intersection, it keeps the properties that the raw
            // intersection lacks.
            return true;
        }

        @Override
        public boolean isMetricSpace() {
            return true;
        }
    },

    /**
     * Histogram tanimoto metric. It is the normalized histogram intersection.
     */
    HISTOGRAMTANIMOTO {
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
            // Declared the same way as shape Tanimoto, but computed from histograms instead of
            // shape volumes.
            return true;
        }

        @Override
        public boolean isMetricSpace() {
            return true;
        }
    };

}
