package com.beldetia.descriptors.metrics;

import com.google.common.annotations.Beta;

import java.io.Serializable;

/**
 * Distance functions implement mathematical structure that contain various
 * mathematical properties. The combination of most of them determine the metric
 * space of the universe.
 *
 * @apiviz.landmark
 *
 */
@Beta
public interface MetricMetadata
        extends Serializable {

    /**
     * Indicates symmetric property of metrical space.
     * <p>
     * Symmetry means that for any A, B member of the universe the distance
     * function should return with the same value when comparing A to B and
     * B to A.
     *
     * @return true if symmetry property conditioned by the distance function
     */
    boolean isSymmetric();

    /**
     * Non-negative condition means that the distance function should return with
     * non-negative value for any possible pairs of universe elements.
     *
     * @return true if non-negativity property conditioned by the distance function
     */
    boolean isNonNegative();

    /**
     * Returns true if compared descriptors are always same for zero dissimilarity.
     *
     * @return true if compared descriptors are always same for zero dissimilarity
     */
    boolean isDissimilarityZeroIFFEquals();

    /**
     * The triangle inequality property state that for any elements (A, B and C)
     * the distance of A to B cannot be more than the distance of A to C plus the
     * distance from B to C.
     *
     * @return true if triangle inequality property conditioned by the distance
     * function
     */
    boolean isTriangeInequalityHolds();

    /**
     * Returns true if the current distance function can be fulfill the triangle
     * inequality and the symmetry requirement as well.
     *
     * @return true if the current distance function can be fulfill the triangle
     * inequality and the symmetry requirement as well
     */
    boolean isMetricSpace();

}
