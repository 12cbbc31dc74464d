/*
 * Lists three shape metrics, each overriding the MetricMetadata property flags in its own constant
 * body. All three report symmetry, non-negativity and dissimilarity zero only for equal inputs.
 * SHAPEINTERSECTION is the only one that reports neither the triangle inequality nor a metric
 * space.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.metrics.MetricMetadata;

@PublicApi
public enum DRShapeMetrics implements MetricMetadata {

    /**
     * Reports false for the triangle inequality, so it cannot claim to form a metric space even
     * though its other three properties hold.
     */
    SHAPEINTERSECTION {
        @Override public boolean isSymmetric() {
            return true;
        }

        @Override public boolean isNonNegative() {
            return true;
        }

        @Override public boolean isDissimilarityZeroIFFEquals() {
            return true;
        }

        @Override public boolean isTriangeInequalityHolds() {
            return false;
        }

        @Override public boolean isMetricSpace() {
            return false;
        }
    },

    /**
     * Reports every property true, including the triangle inequality, which is what makes it a
     * metric space.
     */
    SHAPETANIMOTO {
        @Override public boolean isSymmetric() {
            return true;
        }

        @Override public boolean isNonNegative() {
            return true;
        }

        @Override public boolean isDissimilarityZeroIFFEquals() {
            return true;
        }

        @Override public boolean isTriangeInequalityHolds() {
            return true;
        }

        @Override public boolean isMetricSpace() {
            return true;
        }
    },

    /**
     * Reports the same property profile as SHAPETANIMOTO.
     */
    HISTOGRAMTANIMOTO {
        @Override public boolean isSymmetric() {
            return true;
        }

        @Override public boolean isNonNegative() {
            return true;
        }

        @Override public boolean isDissimilarityZeroIFFEquals() {
            return true;
        }

        @Override public boolean isTriangeInequalityHolds() {
            return true;
        }

        @Override public boolean isMetricSpace() {
            return true;
        }
    };
}
