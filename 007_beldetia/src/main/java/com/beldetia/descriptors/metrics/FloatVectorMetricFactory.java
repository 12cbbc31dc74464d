package com.beldetia.descriptors.metrics;

/**
 * Factory for {@link FloatVectorComparator} implementations.
 * @param <C> the base type of metric implementations
 */
public interface FloatVectorMetricFactory<C> extends MetricFactory<C> {

    /**
     * Returns a metric matching a {@link FloatVectorMetrics} constant
     */
    C forFloatMetrics(FloatVectorMetrics metric);

    C forTversky(TverskyParameters params);

    /**
     * Returns a metric using the generalized Tversky coefficients
     */
    C forTverskyCoefficients(double alpha, double beta);

}
