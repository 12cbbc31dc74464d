package com.beldetia.descriptors.common.unguarded;

import com.google.common.annotations.Beta;

import java.io.Serializable;

@Beta
public interface UnguardedDissimilarityCalculator<T> extends Serializable {

    /**
     * @param targetValue should not be null and should be valid descriptor data
     * @param queryValue  should not be null and should be valid descriptor data
     * @return should be {@code [0, +inf)}
     */
    public double dissimilarity(T targetValue, T queryValue);

    public double normalize(double rawValue);

    public double denormalize(double dissimilarity);

}
