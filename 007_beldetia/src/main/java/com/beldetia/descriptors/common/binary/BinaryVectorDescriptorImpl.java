package com.beldetia.descriptors.common.binary;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.Guarded;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Objects;

/**
 * This is a fingerprint descriptor implementation.
 * 
 * The fingerprint is stored internally as an int array; conversions to and
 * from other representations use the given endianness.
 */
public class BinaryVectorDescriptorImpl implements BinaryVectorDescriptor {
    
    private static final int BYTES_IN_INTEGER = 32 / Byte.SIZE;
    
    private static final BinaryVectors.Endianness DEFAULT_ENDIANNESS = BinaryVectors.Endianness.BIG_ENDIAN;

    private final int[] fp;
    private final Object guardObject;
    private final BinaryVectors.Endianness endianness;
    /**
     * General constructor from bit set.
     * @param fp the serialized fingerprint in BitSet
     * @param guardObject the serializer, guard object
     * @param size the binary vector size in bits
     * @param endianness byte and bit order
     */
    public BinaryVectorDescriptorImpl(BitSet fp, Object guardObject, int size, BinaryVectors.Endianness endianness) {
        Guarded.EnsureThat.validGuardObject("guard", guardObject);
        if (size <= 0) {
            throw new IllegalArgumentException("Size (" + size + ") must be positive");
        }
        if (size % 64 != 0) {
            throw new IllegalArgumentException("Size (" + size + ") must be multiply of 64");
        }
        if (fp.nextSetBit(size) != -1) {
            throw new IllegalArgumentException("Bit set at index " + fp.nextSetBit(size) + " for size " + size);
        }
        this.fp = new int[size / 32];
        for (int i = 0; i < this.fp.length; ++i) {
            this.fp[i] = endianness.unpackIntFromBitSet(fp, i * 32);
        }
        this.guardObject = guardObject;
        this.endianness = endianness;
    }
    
    /**
     * Gets from ints.
     * @param fp the serialized fingerprint given as int array. 
     * @param guardObject the serializer, guard object
     * @param size the binary vector size in bits
     * @param endianness byte and bit order
     */
    public BinaryVectorDescriptorImpl(int[] fp, Object guardObject, int size, BinaryVectors.Endianness endianness) {
        Objects.requireNonNull(guardObject);
        if (size <= 0) {
            throw new IllegalArgumentException("Size (" + size + ") must be positive");
        }
        if (fp.length * 32 != size) {
            throw new IllegalArgumentException("Invalid fingerprint length (" + fp.length + "*32 bit), expected " + size);
        }
        this.fp = Arrays.copyOf(fp, fp.length);
        this.guardObject = guardObject;
        this.endianness = endianness;
    }
    
    /**
     * Gets from ints in big endian.
     * @param fp the serialized fingerprint given as int array. 
     * @param guardObject the serializer, guard object
     * @param size the binary vector size in bits
     * @deprecated See BinaryVectorDescriptorImpl(int[] fp, Object guardObject, int size, Endianness endianness)
     */
    @Deprecated
    public BinaryVectorDescriptorImpl(int[] fp, Object guardObject, int size) {
        this(fp, guardObject, size, DEFAULT_ENDIANNESS);
    }

    /**
     * Gets from longs.
     * @param fp the serialized fingerprint in bits. 
     * @param guardObject the serializer, guard object
     * @param size the binary vector size in bits
     * @param endianness byte and bit order
     */
    public BinaryVectorDescriptorImpl(long[] fp, Object guardObject, int size, BinaryVectors.Endianness endianness) {
        Objects.requireNonNull(guardObject);
        if (size <= 0) {
            throw new IllegalArgumentException("Size (" + size + ") must be positive");
        }
        if (fp.length * 64 != size) {
            throw new IllegalArgumentException("Invalid fingerprint length (" + fp.length + "*64 bit), expected " + size);
        }
        this.fp = BinaryVectors.unpackIntsFromLongs(fp, endianness);
        this.guardObject = guardObject;
        this.endianness = endianness;
    }
    
    /**
     * Gets from longs in big endian.
     * @param fp the serialized fingerprint in bits. 
     * @param guardObject the serializer, guard object
     * @param size the binary vector size in bits
     * @deprecated See BinaryVectorDescriptorImpl(long[] fp, Object guardObject, int size, Endianness endianness)
     */
    @Deprecated
    public BinaryVectorDescriptorImpl(long[] fp, Object guardObject, int size) {
        this(fp, guardObject, size, DEFAULT_ENDIANNESS);
    }
    

    
    /**
     * Gets from serialized.
     * @param serialized - byte array. The size parameter controls the length 
     * of the array. Internally this is a set of 4-byte pairs of {@code int}
     * @param guardObject the serializer, guard object
     * @param size the binary vector size in bits
     * @param endianness byte and bit order
     */
    public BinaryVectorDescriptorImpl(byte[] serialized, Object guardObject, int size, BinaryVectors.Endianness endianness) {
        Objects.requireNonNull(guardObject);
        if (size <= 0) {
            throw new IllegalArgumentException("Size (" + size + ") must be positive");
        }
        if (serialized.length * 8 != size) {
            throw new IllegalArgumentException("Invalid serialized fingerprint length (" + serialized.length + " * 8 bit), expected " + size);
        }
        if (serialized.length % BYTES_IN_INTEGER != 0) {
            throw new IllegalArgumentException("Invalid serialized length (" + serialized.length + ")");
        }
        this.fp = BinaryVectors.packBytesToInts(serialized, endianness);
        this.guardObject = guardObject;
        this.endianness = endianness;
    }

    /**
     * Gets from serialized in big endian.
     * @param serialized byte array
     * @param guardObject the serializer, guard object
     * @param size the binary vector size in bits
     * @deprecated See BinaryVectorDescriptorImpl(byte[] serialized, Object guardObject, int size, Endianness endianness)
     */
    @Deprecated
    public BinaryVectorDescriptorImpl(byte[] serialized, Object guardObject,  int size) {
        this(serialized, guardObject,size, DEFAULT_ENDIANNESS);
    }


    /**
     * Gets from decimal string.
     * @param decimalString string from decimal separated integers by spaces
     * and tabulators
     * @param guardObject the serializer, guard object
     * @param size the binary vector size in bits
     * @param endianness byte and bit order
     */
    public BinaryVectorDescriptorImpl(String decimalString, Object guardObject,  int size, BinaryVectors.Endianness endianness) {
        Objects.requireNonNull(guardObject);
        if (size % 32 != 0) {
            throw new IllegalArgumentException("Size (" + size + ") must be multiply of 32");
        }
        this.fp = BinaryVectors.parseInts(decimalString, size / 32, "\t ");
        this.guardObject = guardObject;
        this.endianness = endianness;
    }


    @Override
    public int[] getFP() {
        return Arrays.copyOf(fp, fp.length);
    }

    @Override
    public Object getGuardObject() {
        return guardObject;
    }

    @Override
    public byte[] getFpAsBytes() {
        return BinaryVectors.unpackBytesFromInts(fp, endianness);
    }

    /**
     * @deprecated Use getFpAsBytes instead.
     */
    @Deprecated
    public byte[] serialize() {
        return getFpAsBytes();
    }

    @Override
    public int calculateDarkness() {
        int ret = 0;
        for (int i: fp) ret += Integer.bitCount(i);
        return ret;
    }

    @Override
    public String toIntDecimalString() {
        return BinaryVectors.intsToString(fp, "\t");
    }

    @Override
    public String toLongDecimalString() {
        return BinaryVectors.longsToString(getFpAsLongs(), "\t");
    }

    /**
     * @deprecated Use toIntDecimalString instead.
     */
    @Deprecated
    public String toDecimalString() {
        return toIntDecimalString();
    }

    @Override
    public String toBinaryString() {
        return BinaryVectors.longsToBinaryString(getFpAsLongs(), endianness);
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder(1000);
        ret.append("Size: ").append(fp.length * 32);
        ret.append(" bits; set bits: ").append(calculateDarkness());        
        ret.append(" endianness: ").append(endianness);
        ret.append(" decimals: ").append(toIntDecimalString());
        return ret.toString();
    }

    @Override
    public long[] getFpAsLongs() {
        return BinaryVectors.packIntsToLongs(fp, endianness);
    }

    @Override
    public BitSet getFpAsBitset() {
        BitSet ret = new BitSet(fp.length * BYTES_IN_INTEGER * Byte.SIZE);
        for (int i = 0; i < fp.length; ++i) {
            endianness.packIntIntoBitSet(fp[i], ret, i * BYTES_IN_INTEGER * Byte.SIZE);
        }
        return ret;
    }
}
