package com.beldetia.descriptors.common;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.metrics.MetricMetadata;

import java.io.Serializable;
import java.util.Optional;

/**
 * Descriptor comparison based on their actual state.
 * 
 */
@Beta
@PublicApi
public interface DescriptorComparator<D extends Descriptor> extends Serializable, Guarded {

    /**
     * Compares two descriptor. Similarity and dissimilarity will be calculated. 
     * 
     * @param sQuery
     *            query descriptor
     * @param sTarget
     *            target descriptor
     * @return comparison result
     */
    public abstract ComparisonResult compare(final D sQuery, final D sTarget);
    
    /**
     * Compares two descriptor. Similarity and dissimilarity will be calculated. 
     * 
     * @param sQuery query descriptor as a byte array
     * @param sTarget target descriptor as a byte array
     * @return comparison result
     */
    public abstract ComparisonResult compare(final byte[] sQuery, final byte[] sTarget);
    
    /**
     * Compares two descriptor. Similarity will be calculated. 
     * 
     * @param sQuery the query descriptor
     * @param sTarget the target descriptor
     * @return similarity
     */
    public abstract double calculateSimilarity(final D sQuery, final D sTarget);

    /**
     * Compares two descriptor. Dissimilarity will be calculated. 
     * 
     * @param sQuery the query descriptor
     * @param sTarget the target descriptor
     * @return dissimilarity
     */
    public abstract double calculateDissimilarity(final D sQuery, final D sTarget);
    
    /**
     * Compares two descriptor. Similarity will be calculated. 
     * 
     * @param sQuery the query descriptor as a byte array
     * @param sTarget the target descriptor as a byte array
     * @return similarity
     */
    public abstract double calculateSimilarity(final byte[] sQuery, final byte[] sTarget);

    /**
     * Compares two descriptor. Dissimilarity will be calculated. 
     * 
     * @param sQuery query descriptor as a byte array
     * @param sTarget target descriptor as a byte array
     * @return dissimilarity
     */
    public abstract double calculateDissimilarity(final byte[] sQuery, final byte[] sTarget);
    
    Optional<Double> getLowerBound();
    
    Optional<Double> getUpperBound();

    MetricMetadata getMetricMetadata();
    
    UnguardedContext<D, ?> unguardedContext();
}
