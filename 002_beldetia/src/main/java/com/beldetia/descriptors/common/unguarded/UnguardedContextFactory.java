package com.beldetia.descriptors.common.unguarded;

import com.beldetia.descriptors.common.Descriptor;
import com.google.common.annotations.Beta;

import java.io.Serializable;

/**
 * Common interface for context factories for {@link Descriptor}s.
 * 
 * 
 * @param <D>
 *            The descriptor type
 * @param <T>
 *            The unguarded representation type
 */
@Beta
public interface UnguardedContextFactory<D extends Descriptor, T extends Serializable> extends Serializable {

    /**
     * Create a functional unguarded context. The context will not keep track of the originating descriptors, so using it between different guard
     * objects leads to rubbish output.
     * 
     * @return The default context.
     */
    public UnguardedContext<D, T> defaultContext();

}
