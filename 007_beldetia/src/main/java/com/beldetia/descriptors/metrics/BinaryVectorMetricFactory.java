package com.beldetia.descriptors.metrics;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

/**
 * Factory for {@link BinaryVectorComparator} implementations.
 * @param <C> the base type of metric implementations
 */
@Beta
@PublicApi
public interface BinaryVectorMetricFactory<C> extends MetricFactory<C> {

    /**
     * Returns a metric matching a {@link BinaryMetrics} constant
     */
    C forBinaryMetrics(BinaryMetrics metric);

    C forTversky(TverskyParameters params);

    /**
     * Returns a metric using the generalized Tversky coefficients
     *
     * <p>
     *     Note: in case of alpha == beta == 1.0 the Tversky index equals the Tanimoto coefficient:
     * </p>
     * <pre>
     *     |A&#8745;B| / (|A| + |B| - |A&#8745;B|)
     * </pre>
     */
    C forTverskyCoefficients(double alpha, double beta);

}
