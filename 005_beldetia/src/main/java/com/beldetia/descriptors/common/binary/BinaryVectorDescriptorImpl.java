package com.beldetia.descriptors.common.binary;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.BinaryVectors.Endianness;
import com.beldetia.descriptors.common.Guarded;
import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.BitSet;

public class BinaryVectorDescriptorImpl implements BinaryVectorDescriptor {
    private static final int BYTES_IN_INTEGER = 4;
    private static final Endianness DEFAULT_ENDIANNESS = Endianness.BIG_ENDIAN;

    private final int[] fp;
    private final Object guardObject;
    private final Endianness endianness;

    /**
     * Processes the given {@code fp} bitset, checks if it is in compliance with the {@code size} param.
     *
     * @param fp         the raw fingerprint as a bitset instance
     * @param guardObject the guardObject for the generated instance
     * @param size       the size of the fingerprint, in bits (must be positive multiply of 64 (1 long))
     * @param endianness Endianness of this descriptor, used by bitmap alignment logic.
     * @throws IllegalArgumentException if {@code size} is not positive multiply of 64 or {@code fp} contains bits
     *                                  with index {@code size} or higher
     *                                  <p>
     *                                  Note: ({@code fp} can be smaller than {@code size} bits, the missing bits
     *                                  are interpreted as zeros)
     */
    public BinaryVectorDescriptorImpl(
            final BitSet fp,
            final Object guardObject,
            final int size,
            final Endianness endianness
    ) {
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
        this.fp = new int[size / Integer.SIZE];
        for (int i = 0; i < this.fp.length; i++) {
            this.fp[i] = endianness.unpackIntFromBitSet(fp, i * Integer.SIZE);
        }
        this.guardObject = guardObject;
        this.endianness = endianness;
    }

    /**
     * Creates a {@code BinaryVectorDescriptor} instance with the given {@code fp} array as the raw fingerprint.
     *
     * @param fp         the raw fingerprint as an int array (copied by value)
     * @param guardObject the guardObject for the generated instance
     * @param size       the size of the fingerprint, in bits (must be positive multiply of 32 (1 int))
     * @param endianness Endianness of this descriptor, used by bitmap alignment logic.
     * @throws IllegalArgumentException if {@code size} is not positive or
     *                                  {@code fp.length*32 != size}
     */
    public BinaryVectorDescriptorImpl(
            final int[] fp,
            final Object guardObject,
            final int size,
            final Endianness endianness
    ) {
        Preconditions.checkNotNull(guardObject);
        if (size <= 0) {
            throw new IllegalArgumentException("Size (" + size + ") must be positive");
        }
        if (fp.length * Integer.SIZE != size) {
            throw new IllegalArgumentException(
                "Invalid fingerprint length (" + fp.length + "*32 bit), expected " + size
            );
        }
        // Copy to avoid external modification through the caller's array.
        this.fp = Arrays.copyOf(fp, fp.length);
        this.guardObject = guardObject;
        this.endianness = endianness;
    }

    /**
     * @param size the size of the fingerprint, in bits (must be positive multiply of 32 (1 int))
     * @deprecated use {@link #BinaryVectorDescriptorImpl(int[], Object, int, Endianness)}
     */
    @Deprecated
    public BinaryVectorDescriptorImpl(
            final int[] fp,
            final Object guardObject,
            final int size
    ) {
        this(fp, guardObject, size, DEFAULT_ENDIANNESS);
    }

    /**
     * Creates a BinaryVectorDescriptor instance with the given {@code fp} array as the raw fingerprint.
     *
     * @param fp         the raw fingerprint as a long array (copied by value)
     * @param guardObject the guardObject for the generated instance
     * @param size       the size of the fingerprint, in bits (must be positive multiply of 64 (1 long))
     * @param endianness Endianness of this descriptor, used by bitmap alignment logic.
     * @throws IllegalArgumentException if {@code size} is not positive or
     *                                  {@code fp.length*64 != size}
     */
    public BinaryVectorDescriptorImpl(
            final long[] fp,
            final Object guardObject,
            final int size,
            final Endianness endianness
    ) {
        Preconditions.checkNotNull(guardObject);
        if (size <= 0) {
            throw new IllegalArgumentException("Size (" + size + ") must be positive");
        }
        if (fp.length * Long.SIZE != size) {
            throw new IllegalArgumentException(
                "Invalid fingerprint length (" + fp.length + "*64 bit), expected " + size
            );
        }
        this.fp = BinaryVectors.unpackIntsFromLongs(fp, endianness);
        this.guardObject = guardObject;
        this.endianness = endianness;
    }

    /**
     * @param size the size of the fingerprint, in bits (must be positive multiply of 64 (1 long))
     * @deprecated use {@link #BinaryVectorDescriptorImpl(long[], Object, int, Endianness)}
     */
    @Deprecated
    public BinaryVectorDescriptorImpl(
            final long[] fp,
            final Object guardObject,
            final int size
    ) {
        this(fp, guardObject, size, DEFAULT_ENDIANNESS);
    }

    /**
     * Creates a {@code BinaryVectorDescriptor} instance from the serialized bit map representation.
     *
     * @param serialized the serialized fingerprint
     * @param guardObject the guardObject for the generated instance
     * @param size       the size of the fingerprint, in bits (must be positive multiply of 32 (1 int))
     * @param endianness Endianness of this descriptor, used by bitmap alignment logic.
     * @throws IllegalArgumentException if {@code size} is not positive,
     *                                  {@code serialized.length*8 != size} or {@code serialized.length}
     *                                  is not multiply of 4
     */
    public BinaryVectorDescriptorImpl(
            final byte[] serialized,
            final Object guardObject,
            final int size,
            final Endianness endianness
    ) {
        Preconditions.checkNotNull(guardObject);
        if (size <= 0) {
            throw new IllegalArgumentException("Size (" + size + ") must be positive");
        }
        if (serialized.length * Byte.SIZE != size) {
            throw new IllegalArgumentException(
                "Invalid serialized fingerprint length (" + serialized.length + " * 8 bit), expected " + size
            );
        }
        if (serialized.length % BYTES_IN_INTEGER != 0) {
            throw new IllegalArgumentException("Invalid serialized length (" + serialized.length + ")");
        }
        this.fp = BinaryVectors.packBytesToInts(serialized, endianness);
        this.guardObject = guardObject;
        this.endianness = endianness;
    }

    /**
     * @param size the size of the fingerprint, in bits (must be positive multiply of 32 (1 int))
     * @deprecated use {@link #BinaryVectorDescriptorImpl(byte[], Object, int, Endianness)}
     */
    @Deprecated
    public BinaryVectorDescriptorImpl(
            final byte[] serialized,
            final Object guardObject,
            final int size
    ) {
        this(serialized, guardObject, size, DEFAULT_ENDIANNESS);
    }

    /**
     * Creates a BinaryVectorDescriptor instance with the given {@code decimalString} string as the raw fingerprint.
     *
     * @param decimalString tab or space separated decimal int values
     * @param guardObject    the guardObject for the generated instance
     * @param size           the size of the fingerprint, in bits (must be multiply of 32 (1 int))
     * @param endianness     Endianness of this descriptor, used by bitmap alignment logic.
     * @throws IllegalArgumentException if {@code size} is not multiply of 32
     */
    public BinaryVectorDescriptorImpl(
            final String decimalString,
            final Object guardObject,
            final int size,
            final Endianness endianness
    ) {
        Preconditions.checkNotNull(guardObject);
        if (size % 32 != 0) {
            throw new IllegalArgumentException("Size (" + size + ") must be multiply of 32");
        }
        this.fp = BinaryVectors.parseInts(decimalString, size / 32, "\t ");
        this.guardObject = guardObject;
        this.endianness = endianness;
    }

    @Override
    public int[] getFP() {
        // To avoid external modification return deep clone not the reference of the internal array.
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

    @Deprecated
    public byte[] serialize() {
        return getFpAsBytes();
    }

    @Override
    public int calculateDarkness() {
        int ret = 0;

        for (final int i : fp) {
            ret += Integer.bitCount(i);
        }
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
        final StringBuilder ret = new StringBuilder(1000);
        ret.append("Size: ").append(fp.length * Integer.SIZE);
        ret.append(" bits; set bits: ").append(calculateDarkness());
        ret.append(" endianness: ").append(endianness);
        ret.append(" decimals: ").append(toDecimalString());
        return ret.toString();
    }

    /**
     * Packs the raw fingerprint into a long array.
     *
     * @return a packed array
     */
    @Override
    public long[] getFpAsLongs() {
        return BinaryVectors.packIntsToLongs(fp, endianness);
    }

    @Override
    public BitSet getFpAsBitset() {
        final BitSet ret = new BitSet(fp.length * Integer.SIZE);
        for (int i = 0; i < fp.length; i++) {
            endianness.packIntIntoBitSet(fp[i], ret, i * Integer.SIZE);
        }
        return ret;
    }
}
