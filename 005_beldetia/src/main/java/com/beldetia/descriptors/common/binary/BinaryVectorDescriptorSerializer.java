/*
 * Converts binary vector descriptors to and from byte arrays and decimal strings, with every
 * instance bound to a guard object, a size and an endianness. Serializing first checks the
 * descriptor against this serializer and then asks the descriptor for its own form. Parsing builds
 * a BinaryVectorDescriptorImpl from this instance's settings. Two serializers count as equal only
 * when all three settings match.
 */
package com.beldetia.descriptors.common.binary;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.Guarded;

public final class BinaryVectorDescriptorSerializer implements DescriptorSerializer<BinaryVectorDescriptor> {

    private final Object guardObject;
    private final BinaryVectors.Endianness endianness;
    private final int size;

    public BinaryVectorDescriptorSerializer(
            final Object guardObject,
            final int size,
            final BinaryVectors.Endianness endianness
    ) {
        this.endianness = endianness;
        this.guardObject = guardObject;
        this.size = size;
    }

    @Override
    public byte[] toByteArray(final BinaryVectorDescriptor desc) {
        // The compatibility check runs before any bytes are read, so the descriptor is checked
        // against this serializer first.
        Guarded.EnsureThat.compatible(this, "Descriptor", desc);
        return desc.getFpAsBytes();
    }

    @Override
    public String toString(final BinaryVectorDescriptor desc) {
        Guarded.EnsureThat.compatible(this, "Descriptor", desc);
        return desc.toIntDecimalString();
    }

    @Override
    public BinaryVectorDescriptor fromString(final String desc) {
        // The string is handed on unparsed, and the guard, size and endianness come from this
        // serializer.
        return new BinaryVectorDescriptorImpl(desc, guardObject, size, endianness);
    }

    @Override
    public BinaryVectorDescriptor fromByteArray(final byte[] desc) {
        return new BinaryVectorDescriptorImpl(desc, guardObject, size, endianness);
    }

    @Override
    public Object getGuardObject() {
        return guardObject;
    }

    @Override
    public boolean serializerIsEqualWith(final DescriptorSerializer other) {
        // An exact class match is required, so any other serializer type is never equal, even with
        // matching settings.
        if (other == null || other.getClass() != this.getClass()) {
            return false;
        }
        if (other == this) {
            return true; // for performance reason
        }
        final BinaryVectorDescriptorSerializer o = (BinaryVectorDescriptorSerializer) other;
        // The guard is compared by reference, so two serializers holding equal but distinct guard
        // objects are unequal.
        return o.guardObject == this.guardObject
            && o.endianness == this.endianness
            && o.size == this.size;
    }

}
