/*
 * Turns a descriptor into bytes through the generator's toByteArray and reports the generator's
 * guard object as its own. It therefore matches contexts built from the same generator.
 */
package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.unguarded.UnguardedExtractor;
import com.google.common.base.Preconditions;

public class SerializingUnguardedExtractor<T extends Descriptor> implements UnguardedExtractor<T, byte[]> {
    private static final long serialVersionUID = 0L;
    private final DescriptorGenerator<T> generator;

    public SerializingUnguardedExtractor(final DescriptorGenerator<T> generator) {
        // A null generator fails here rather than on the first apply or getGuardObject call.
        Preconditions.checkNotNull(generator);
        this.generator = generator;
    }

    @Override
    public byte[] apply(T input) {
        return generator.toByteArray(input);
    }

    @Override
    public String toString() {
        return "Extract custom serialized byte [] representation";
    }

    @Override
    public Object getGuardObject() {
        return generator.getGuardObject();
    }
}
