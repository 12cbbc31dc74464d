package com.beldetia.descriptors.common.unguarded;

import com.beldetia.common.annotations.Beta;

import java.io.Serializable;

/**
 * The supplementary object of {@link UnguardedContext}s.
 *
 * @see UnguardedContext
 */
@Beta
public interface UnguardedDissimilarityCalculator<T> extends Serializable {

    double dissimilarity(T target, T query);

    /** Stretch to fit metric */
    double normalize(double rawValue);

    /** Reverse of normalization */
    double denormalize(double dissimilarity);
}
