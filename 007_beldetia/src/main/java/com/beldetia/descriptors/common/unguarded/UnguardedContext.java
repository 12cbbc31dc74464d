package com.beldetia.descriptors.common.unguarded;

import com.beldetia.common.annotations.Beta;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.Guarded;

import java.io.Serializable;

/**
 * Bundles an unguarded extractor with the unguarded dissimilarity calculator working on its extracted values.
 *
 * @see UnguardedExtractor
 * @see UnguardedDissimilarityCalculator
 */
@Beta
public interface UnguardedContext<D extends Descriptor, T extends Serializable> extends Serializable, Guarded {

    /** The unguarded extractor of this context */
    UnguardedExtractor<D, T> unguardedExtractor();

    /** The unguarded comparator of this context */
    UnguardedDissimilarityCalculator<T> unguardedComparator();
}
