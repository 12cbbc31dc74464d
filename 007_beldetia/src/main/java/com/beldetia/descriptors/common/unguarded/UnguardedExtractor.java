package com.beldetia.descriptors.common.unguarded;

import com.beldetia.common.annotations.Beta;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.Guarded;

import java.io.Serializable;
import java.util.function.Function;

/**
 * The supplementary object of {@link UnguardedContext}s.
 *
 * @see UnguardedContext
 */
@Beta
public interface UnguardedExtractor<D extends Descriptor, T extends Serializable> extends Function<D, T>, Serializable, Guarded {

    /** Checks whether this extractor is equal with the given one */
    boolean extractorIsEqualWith(UnguardedExtractor<?, ?> other);
}
