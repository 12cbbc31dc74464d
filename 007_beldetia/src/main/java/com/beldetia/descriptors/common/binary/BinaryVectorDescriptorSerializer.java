package com.beldetia.descriptors.common.binary;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.Guarded;

/**
 * Simple byte array serializer. 
 */
public final class BinaryVectorDescriptorSerializer implements DescriptorSerializer<BinaryVectorDescriptor> {
    
    private final Object guardObject;
    private final BinaryVectors.Endianness endianness;
    private final int size;
    
    /**
     * Constructor.
     * @param guardObject the guard object
     * @param size size of the binary vector in bits
     * @param endianness byte and bit order
     */
    public BinaryVectorDescriptorSerializer(Object guardObject, int size, BinaryVectors.Endianness endianness) {
        this.endianness = endianness;
        this.guardObject = guardObject;
        this.size = size;
    }

    /**
     * Gets byte array by unpacking the 32 bit integers.
     */
    @Override
    public byte[] toByteArray(BinaryVectorDescriptor desc) {
        Guarded.EnsureThat.compatible(this, "Descriptor", desc);
        return  desc.getFpAsBytes();
    }

    @Override
    public String toString(BinaryVectorDescriptor desc) {
        Guarded.EnsureThat.compatible(this, "Descriptor", desc);
        return desc.toIntDecimalString();
    }

    @Override
    public BinaryVectorDescriptor fromString(String desc) {
        return new BinaryVectorDescriptorImpl(desc, guardObject, size, endianness);
    }


    /**
     * Gets descriptor from a byte array.
     * 
     * @param desc serialized fingerprint bytes in the serializer's endianness
     * @return the descriptor
     */
    @Override
    public BinaryVectorDescriptor fromByteArray(byte[] desc) {
        return new BinaryVectorDescriptorImpl(desc, guardObject, size, endianness);
    }

    @Override
    public Object getGuardObject() {
        return guardObject;
    }
    
    @Override
    public boolean serializerIsEqualWith(DescriptorSerializer<?> other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        } 
        if (other == this) {
            return true;
        }
        BinaryVectorDescriptorSerializer o = (BinaryVectorDescriptorSerializer) other;
        return (o.guardObject == guardObject &&
                o.endianness == endianness &&
                o.size == size);
    }

}
