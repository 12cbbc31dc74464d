/*
 * Declares conversion of one descriptor type to and from byte arrays and strings, plus an
 * equivalence check against another serializer.
 */
package com.beldetia.descriptors.common;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

import java.io.Serializable;

/**
 * Serializes the descriptors generated from a {@link DescriptorGenerator} or
 * {@link DescriptorParameters}.
 *  
 *
 */
@Beta
@PublicApi
public interface DescriptorSerializer<B extends Descriptor> extends Serializable, Guarded {
    
    public abstract byte[] toByteArray(B descriptor);

    public abstract String toString(B descriptor);

    public abstract B fromString(String dStr);

    public abstract B fromByteArray(byte[] dBytes);

    /**
     * Takes a wildcard type, so serializers for other descriptor types can be passed.
     */
    public abstract boolean serializerIsEqualWith(DescriptorSerializer<?> other);
}
