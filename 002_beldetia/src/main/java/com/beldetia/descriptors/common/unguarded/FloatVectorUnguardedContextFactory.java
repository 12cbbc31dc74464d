package com.beldetia.descriptors.common.unguarded;

import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;
import com.beldetia.descriptors.metrics.TverskyParameters;
import com.google.common.annotations.Beta;

import java.io.Serializable;

/**
 * Common interface for {@link UnguardedContextFactory} implementations for {@link FloatVectorDescriptor} descriptors.
 * 
 *
 */
@Beta
public interface FloatVectorUnguardedContextFactory extends UnguardedContextFactory<FloatVectorDescriptor, Serializable> {

    /**
     * Create an appropriate unguarded Tversky context. Both desciptor must have the same guard object, else the context will return rubbish.
     * 
     * @param coeffQuery The Tversky coeffiets for query
     * @param coeffTarget The Tversky coeffiets for target
     * @return The resulting context.
     */
    public UnguardedContext<FloatVectorDescriptor, Serializable> forTversky(double coeffQuery, double coeffTarget);

    /**
     * Create an appropriate unguarded Tversky context. Both desciptor must have the same guard object, else the context will return rubbish.
     * 
     * @param tparams The Tversky coefficients
     * @return The resulting context.
     */
    public UnguardedContext<FloatVectorDescriptor, Serializable> forTversky(TverskyParameters tparams);

    /**
     * Create an appropriate unguarded context for a float vector metric. Both desciptor must have the same guard object, else the context will return
     * rubbish.
     * 
     * @param metric The float vector metric
     * @return The resulting context.
     */
    public UnguardedContext<FloatVectorDescriptor, Serializable> forFloatMetric(FloatVectorMetrics metric);

}
