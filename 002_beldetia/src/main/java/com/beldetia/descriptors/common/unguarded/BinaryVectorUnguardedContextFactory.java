package com.beldetia.descriptors.common.unguarded;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.beldetia.descriptors.metrics.TverskyParameters;
import com.google.common.annotations.Beta;

import java.io.Serializable;

/**
 * Common interface for {@link UnguardedContextFactory} implementations for {@link BinaryVectorDescriptor} descriptors.
 * 
 *
 * @param <T> The unguarded representation type
 */
@Beta
public interface BinaryVectorUnguardedContextFactory<T extends Serializable> extends UnguardedContextFactory<BinaryVectorDescriptor, T> {

    /**
     * Create an appropriate unguarded Tversky context. Both desciptor must have the same guard object, else the context will return rubbish.
     * 
     * @param coeffQuery The coefficent for the query descriptor
     * @param coeffTarget The coefficent for the target descriptor
     * @return The resulting context.
     */
    public UnguardedContext<BinaryVectorDescriptor, T> forTversky(double coeffQuery, double coeffTarget);

    /**
     * Create an appropriate unguarded Tversky context. Both desciptor must have the same guard object, else the context will return rubbish.
     * 
     * @param tparams The Tversky coefficients
     * @return The resulting context.
     */
    public UnguardedContext<BinaryVectorDescriptor, T> forTversky(TverskyParameters tparams);

    /**
     * Create an appropriate unguarded context for a binary metric. Both desciptor must have the same guard object, else the context will return rubbish.
     * 
     * @param metric The binary metric
     * @return The resulting context.
     */
    public UnguardedContext<BinaryVectorDescriptor, T> forBinaryMetric(BinaryMetrics metric);

}
