package com.beldetia.descriptors.common.binary;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.DescriptorGenerator;

import java.util.Arrays;

/**
 * Default implementation of {@link BinaryVectorDescriptor} object.
 *
 */
public class BinaryVectorDescriptorImpl implements BinaryVectorDescriptor {

    private final static int BYTES_IN_INTEGER = (Integer.SIZE / Byte.SIZE); //Java specs. 
    private final static BinaryVectors.Endianness DEFAULT_ENDIANNESS = BinaryVectors.Endianness.BIG_ENDIAN;
     
    private final int[]                                         fp;
    private final DescriptorGenerator< BinaryVectorDescriptor > gen;
    private final BinaryVectors.Endianness                      endianness;

    /**
     * Constructs BinaryvectorDescriptorImpl object.
     * 
     * @param fp Fingerprint represented as integers.
     * @param gen Descriptor generator associated to the descriptor.
     * @param size Size of fingerprint in bits.
     * @param endianness Endianness of underlying bit string.
     */
    public BinaryVectorDescriptorImpl(int[] fp, DescriptorGenerator< BinaryVectorDescriptor > gen, int size, BinaryVectors.Endianness endianness) {
        if (size <= 0) {
            throw new IllegalArgumentException("Size (" + size + ") must be positive");
        }
        if ((fp.length * 32) != size) {
            throw new IllegalArgumentException("Invalid fingerprint length (" + 
                    fp.length + "*" + 32 + " bit), expected " + size);
        }
        this.fp = Arrays.copyOf(fp, fp.length);
        this.gen = gen;
        this.endianness = endianness;
    }

    /**
     * Constructs BinaryvectorDescriptorImpl object.
     * Fingerprint bitstring order is assumed to be big-endian.
     * 
     * @param fp Fingerprint represented as integers.
     * @param gen Descriptor generator associated to the descriptor.
     * @param size Size of fingerprint in bits.
     * @deprecated use constructor with endianness parameter.
     */
    @Deprecated
    public BinaryVectorDescriptorImpl(int[] fp, DescriptorGenerator< BinaryVectorDescriptor > gen, int size) {
        this(fp, gen, size, DEFAULT_ENDIANNESS);
    }

    /**
     * Constructs BinaryVectorDescriptorImpl object.
     * 
     * @param fp Fingerprint represented as longs.
     * @param gen Descriptor generator associated to the descriptor.
     * @param size Size of fingerprint in bits.
     * @param endianness Endianness of underlying bit string.
     */
    public BinaryVectorDescriptorImpl(long[] fp, DescriptorGenerator< BinaryVectorDescriptor > gen, int size, BinaryVectors.Endianness endianness) {
        if (size <= 0) {
            throw new IllegalArgumentException("Size (" + size + ") must be positive");
        }
        if ((fp.length * 64) != size) {
            throw new IllegalArgumentException("Invalid fingerprint length (" 
                    + fp.length + "*" + 64 + " bit), expected " + size);
        }
        
        this.fp = BinaryVectors.unpackIntsFromLongs(fp, endianness);
        this.gen = gen;
        this.endianness = endianness;
    }

    /**
     * Constructs BinaryVectorDescriptorImpl object.
     * Fingerprint bitstring order is assumed to be big-endian.
     * 
     * @param fp Fingerprint represented as longs.
     * @param gen Descriptor generator associated to the descriptor.
     * @param size Size of fingerprint in bits.
     * @deprecated use constructor with endianness parameter.
     */
    @Deprecated
    public BinaryVectorDescriptorImpl(long[] fp, DescriptorGenerator< BinaryVectorDescriptor > gen, int size) {
        this(fp, gen, size, DEFAULT_ENDIANNESS);
    }

    /**
     * Constructs BinaryvectorDescriptorImpl object.
     * 
     * @param serialized Fingerprint represented as bytes. 
     * @param gen Descriptor generator associated to the descriptor.
     * @param size Size of fingerprint in bits.
     * @param endianness Endianness of underlying bit string.
     */
    public BinaryVectorDescriptorImpl(byte[] serialized, DescriptorGenerator< BinaryVectorDescriptor > gen, int size, BinaryVectors.Endianness endianness) {
        if (size <= 0) {
            throw new IllegalArgumentException("Size (" + size + ") must be positive");
        }
        if ((serialized.length * 8) != size) {
            throw new IllegalArgumentException("Invalid serialized fingerprint length (" + 
                    serialized.length + " * " + 8 + " bit), expected " + size);
        }
        if (serialized.length % BYTES_IN_INTEGER != 0) {
            throw new IllegalArgumentException("Invalid serialized length (" + serialized.length + ")");
        }
        this.fp = BinaryVectors.packBytesToInts(serialized, endianness);
        this.gen = gen;
        this.endianness = endianness;
    }

    /**
     * Constructs BinaryVectorDescriptorImpl object.
     * Fingerprint bitstring order is assumed to be big-endian.
     * 
     * @param serialized Fingerprint represented as bytes. 
     * @param gen Descriptor generator associated to the descriptor.
     * @param size Size of fingerprint in bits.
     * @deprecated use constructor with endianness parameter.
     */
    @Deprecated
    public BinaryVectorDescriptorImpl(byte[] serialized, DescriptorGenerator< BinaryVectorDescriptor > gen, int size) {
        this(serialized, gen, size, DEFAULT_ENDIANNESS);
    }

    /**
     * Constructs BinaryVectorDescriptorImpl object.
     * Each integer is represented as an unsigned integer, encoded as decimal, and
     * separated from each other by tab characters.
     * 
     * @param decimalString Fingerprint represented as String.
     * @param gen Descriptor generator associated to the descriptor.
     * @param size Size of fingerprint in bits.
     * @param endianness Endianness of underlying bit string.
     */
    public BinaryVectorDescriptorImpl(String decimalString,
    		DescriptorGenerator< BinaryVectorDescriptor > gen, int size, BinaryVectors.Endianness endianness) {
        if (size % Integer.SIZE != 0) {
            throw new IllegalArgumentException("Size (" + size + ") must be " +
                    "multiply of " + Integer.SIZE);
        }
        this.fp = BinaryVectors.parseInts(decimalString, size/Integer.SIZE, "\t ");
        this.gen = gen;
        this.endianness = endianness;
    }
   
    @Override
    public int[] getFP() {
        return this.fp;
    }

    @Override
    public DescriptorGenerator<?> getDescriptorGenerator() {
        return this.gen;
    }

    public byte[] serialize() {
        return BinaryVectors.unpackBytesFromInts(fp, this.endianness); 
    }

    public int calculateDarkness() {
        int ret = 0;
        for (int i: fp) {
            ret += Integer.bitCount(i);
        }
        return ret;
    }

    public String toDecimalString() {
        return BinaryVectors.intsToString(fp, "\t");
    }

    public String toBinaryString() {
        return BinaryVectors.longsToBinaryString(getFpAsLongs(), this.endianness);
    }
    
    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder(1000);
        ret.append("Size: ").append(fp.length * Integer.SIZE);
        ret.append(" bits; set bits: ").append(calculateDarkness());
        ret.append(" endianness: ").append(this.endianness);
        ret.append(" decimals: ").append(toDecimalString());
        return ret.toString();
    }

    @Override
    public long[] getFpAsLongs() {
        return BinaryVectors.packIntsToLongs(fp, BinaryVectors.Endianness.LITTLE_ENDIAN);
    }

}
