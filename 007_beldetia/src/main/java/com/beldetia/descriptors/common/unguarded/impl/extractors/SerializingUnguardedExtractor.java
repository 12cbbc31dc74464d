/*
 * Turns a descriptor into bytes by delegating to a DescriptorSerializer. Guarded checks that the
 * serializer is valid at construction and that each input is compatible with it before encoding.
 * The guard object comes from the serializer, and two extractors are equal only when they wrap the
 * same serializer instance.
 */
package com.beldetia.descriptors.common.unguarded.impl.extractors;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.unguarded.UnguardedExtractor;

public class SerializingUnguardedExtractor<T extends Descriptor> implements UnguardedExtractor<T, byte[]> {
    private static final long serialVersionUID = 0L;

    private final DescriptorSerializer<T> serializer;

    public SerializingUnguardedExtractor(final DescriptorSerializer<T> serializer) {
        Guarded.EnsureThat.valid("serializer", serializer);
        this.serializer = serializer;
    }

    @Override
    public byte[] apply(final T input) {
        // The input is checked against the serializer before any bytes are produced.
        Guarded.EnsureThat.compatible(serializer, "input descriptor", input);
        return serializer.toByteArray(input);
    }

    @Override
    public String toString() { return "Extract custom serialized byte [] representation"; }

    @Override
    public Object getGuardObject() { return serializer.getGuardObject(); }

    @Override
    public boolean extractorIsEqualWith(final UnguardedExtractor<?, ?> other) {
        if( other == null || other.getClass() != getClass() ) { return false; }
        if( other == this ) { return true; }
        final SerializingUnguardedExtractor<?> o = (SerializingUnguardedExtractor<?>) other;
        return o.serializer == serializer;
    }
}
