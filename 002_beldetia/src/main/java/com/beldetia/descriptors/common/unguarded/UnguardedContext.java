/*
 * Pairs an extractor that turns a descriptor into a serializable value with a calculator that
 * measures dissimilarity between two such values.
 */
package com.beldetia.descriptors.common.unguarded;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.Guarded;
import com.google.common.annotations.Beta;

import java.io.Serializable;

@Beta
public interface UnguardedContext<D extends Descriptor, T extends Serializable> extends Serializable, Guarded {

    public UnguardedExtractor<D, T> unguardedExtractor();

    public UnguardedDissimilarityCalculator<T> unguardedComparator();

}
