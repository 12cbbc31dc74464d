/*
 * Yes-or-no properties a metric reports about itself, from symmetry and non-negativity up to
 * forming a full metric space.
 */
package com.beldetia.descriptors.metrics;

import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;

import java.io.Serializable;

@PublicAPI
@Beta
public interface MetricMetadata extends Serializable {

    boolean isSymmetric();

    boolean isNonNegative();

    boolean isDissimilarityZeroIFFEquals();

    boolean isTriangeInequalityHolds();

    boolean isMetricSpace();
}
