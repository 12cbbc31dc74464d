package com.beldetia.descriptors.metrics;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

import java.io.Serializable;

/**
 * The common facade of {@link BinaryVectorMetricFactory} and
 * {@link IntVectorMetricFactory}. Classes that implement any of the above interfaces
 * should implement this interface as well. It is not supposed to be implemented separately.
 * Implementations of this not implementing {@code BinaryVectorMetricFactory} or
 * {@code IntVectorMetricFactory} are undefined.
 */
@Beta
@PublicApi
public interface MetricFactory<C> extends Serializable {
    /**
     * Returns sensible comparison function for this descriptor type.
     * @return the comparison function
     */
    C defaultComparison();
}
