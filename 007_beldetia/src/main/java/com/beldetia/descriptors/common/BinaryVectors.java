package com.beldetia.descriptors.common;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

import java.util.BitSet;
import java.util.StringTokenizer;

/**
 * Utility class to help dealing with binary vectors.
 *
 */
@Beta
@PublicApi
public final class BinaryVectors {

    public static final int BYTES_IN_LONG = 8;
    public static final int LOG2_BYTES_IN_LONG = 3;
    public static final int BYTES_IN_INT = 4;
    public static final int LOG2_BYTES_IN_INT = 2;

    private BinaryVectors() {
    }

    /**
     * Endianness controls how bytes are arranged into bits in ints or longs.
     */
    public static enum Endianness {
        BIG_ENDIAN {

            @Override
            public long packIntsToLong(final int f0, final int f1) {
                long vnl = (long) f0;
                vnl <<= 32L;
                vnl |= (f1 & 0xFFFFFFFFL);
                return vnl;
            }

            @Override
            public int unpackInt0FromLong(final long vnl) {
                return (int) ((vnl >> 32) & 0xFFFFFFFFL);
            }

            @Override
            public int unpackInt1FromLong(final long vnl) {
                return (int) (vnl & 0xFFFFFFFFL);
            }

            @Override
            public long packBytesToLong(final byte[] ai, final int from) {
                long vnl = 0;
                for (int j = 0; j < 8; ++j) {
                    vnl <<= 8;
                    vnl |= (ai[j + from] & 0xFF);
                }
                return vnl;
            }

            @Override
            public void unpackBytesFromLong(final long vnl, final byte[] ai, final int from) {
                long n = vnl;
                for (int j = 8 - 1; j >= 0; --j) {
                    ai[j + from] = (byte) (n & 0xFF);
                    n >>= 8;
                }
            }

            @Override
            public int packBytesToInt(final byte[] ai, final int from) {
                int val = 0;
                for (int j = 0; j < 4; ++j) {
                    val <<= 8;
                    val |= (ai[j + from] & 0xFF);
                }
                return val;
            }

            @Override
            public void unpackBytesFromInt(final int v, final byte[] ai, final int from) {
                int n = v;
                for (int i = 3; i >= 0; --i) {
                    ai[i + from] = (byte) (n & 0xFF);
                    n >>= 8;
                }
            }

            @Override
            public long parseBinaryStringAsLong(final String s) {
                ensureBinaryString(s, 64);
                long vnl = 0;
                for (int j = 0; j < 64; ++j) {
                    if (s.charAt(j) == '1') {
                        vnl |= 1L << (64 - j - 1);
                    }
                }
                return vnl;
            }

            @Override
            public void appendLongAsBinaryString(final StringBuilder b, final long vnl) {
                for (int j = 0; j < 64; ++j) {
                    if ((vnl & (1L << (64 - j - 1))) != 0) {
                        b.append('1');
                    } else {
                        b.append('0');
                    }
                }
            }

            @Override
            public int packIntIntoBitSet(final int v, final BitSet b, final int index) {
                for (int j = 0; j < 32; ++j) {
                    b.set(index + j, (v & (1 << (32 - j - 1))) != 0);
                }
                return index + 32;
            }

            @Override
            public int packLongIntoBitSet(final long vnl, final BitSet b, final int index) {
                for (int j = 0; j < 64; ++j) {
                    b.set(index + j, (vnl & (1L << (64 - j - 1))) != 0);
                }
                return index + 64;
            }

            @Override
            public int unpackIntFromBitSet(final BitSet b, final int index) {
                int vni = 0;
                for (int j = 0; j < 32; ++j) {
                    if (b.get(index + j)) {
                        vni |= 1 << (32 - j - 1);
                    }
                }
                return vni;
            }

            @Override
            public long unpackLongFromBitSet(final BitSet b, final int index) {
                long vnl = 0;
                for (int j = 0; j < 64; ++j) {
                    if (b.get(index + j)) {
                        vnl |= 1L << (64 - j - 1);
                    }
                }
                return vnl;
            }
        },

        LITTLE_ENDIAN {

            @Override
            public long packIntsToLong(final int f0, final int f1) {
                long vnl = (long) f1;
                vnl <<= 32;
                vnl |= (f0 & 0xFFFFFFFFL);
                return vnl;
            }

            @Override
            public int unpackInt0FromLong(final long vnl) {
                return (int) (vnl & 0xFFFFFFFFL);
            }

            @Override
            public int unpackInt1FromLong(final long vnl) {
                return (int) ((vnl >> 32) & 0xFFFFFFFFL);
            }

            @Override
            public long packBytesToLong(final byte[] ai, final int from) {
                long vnl = 0;
                for (int j = 7; j >= 0; --j) {
                    vnl <<= 8;
                    vnl |= (ai[j + from] & 0xFF);
                }
                return vnl;
            }

            @Override
            public void unpackBytesFromLong(final long vnl, final byte[] ai, final int from) {
                long n = vnl;
                for (int j = 0; j < 8; ++j) {
                    ai[j + from] = (byte) (n & 0xFF);
                    n >>= 8;
                }
            }

            @Override
            public int packBytesToInt(final byte[] ai, final int from) {
                int val = 0;
                for (int j = 3; j >= 0; --j) {
                    val <<= 8;
                    val |= (ai[j + from] & 0xFF);
                }
                return val;
            }

            @Override
            public void unpackBytesFromInt(final int v, final byte[] ai, final int from) {
                int n = v;
                for (int i = 0; i < 4; ++i) {
                    ai[i + from] = (byte) (n & 0xFF);
                    n >>= 8;
                }
            }

            @Override
            public long parseBinaryStringAsLong(final String s) {
                ensureBinaryString(s, 64);
                long vnl = 0;
                for (int j = 0; j < 64; ++j) {
                    if (s.charAt(j) == '1') {
                        vnl |= 1L << j;
                    }
                }
                return vnl;
            }

            @Override
            public void appendLongAsBinaryString(final StringBuilder b, final long vnl) {
                for (int j = 0; j < 64; ++j) {
                    if ((vnl & (1L << j)) != 0) {
                        b.append('1');
                    } else {
                        b.append('0');
                    }
                }
            }

            @Override
            public int packIntIntoBitSet(final int v, final BitSet b, final int index) {
                for (int j = 0; j < 32; ++j) {
                    b.set(index + j, (v & (1 << j)) != 0);
                }
                return index + 32;
            }

            @Override
            public int packLongIntoBitSet(final long vnl, final BitSet b, final int index) {
                for (int j = 0; j < 64; ++j) {
                    b.set(index + j, (vnl & (1L << j)) != 0);
                }
                return index + 64;
            }

            @Override
            public int unpackIntFromBitSet(final BitSet b, final int index) {
                int vni = 0;
                for (int j = 0; j < 32; ++j) {
                    if (b.get(index + j)) {
                        vni |= 1 << j;
                    }
                }
                return vni;
            }

            @Override
            public long unpackLongFromBitSet(final BitSet b, final int index) {
                long vnl = 0;
                for (int j = 0; j < 64; ++j) {
                    if (b.get(index + j)) {
                        vnl |= 1L << j;
                    }
                }
                return vnl;
            }
        };

        /**
         * Packs 2 integers into a long. Order of the integers controls bit order.
         *
         * @param f0 the first integer
         * @param f1 the second integer
         */
        public abstract long packIntsToLong(int f0, int f1);

        /**
         * Inverse of {@link #packIntsToLong(int, int)}
         */
        public abstract int unpackInt0FromLong(long vnl);

        /**
         * Inverse of {@link #packIntsToLong(int, int)}
         */
        public abstract int unpackInt1FromLong(long vnl);

        /**
         * Packs bytes into a long (the order of bytes controls the final bit order)
         */
        public long packBytesToLong(final byte b0, final byte b1, final byte b2, final byte b3, final byte b4,
                                    final byte b5, final byte b6, final byte b7) {
            return packBytesToLong(new byte[]{b0, b1, b2, b3, b4, b5, b6, b7}, 0);
        }

        /**
         * Packs bytes into an int (the order of bytes controls the final bit order)
         */
        public int packBytesToInt(final byte b0, final byte b1, final byte b2, final byte b3) {
            return packBytesToInt(new byte[]{b0, b1, b2, b3}, 0);
        }

        /**
         * Packs 8 bytes from an array into a long (the order of bytes controls the final bit order)
         *
         * @param b the byte array
         * @param i index of the first byte
         */
        public abstract long packBytesToLong(byte[] b, int i);

        /**
         * Packs 4 bytes from an array into an int (the order of bytes controls the final bit order)
         *
         * @param b the byte array
         * @param i index of the first byte
         */
        public abstract int packBytesToInt(byte[] b, int i);

        /**
         * Inverse of {@link #packBytesToLong(byte, byte, byte, byte, byte, byte, byte, byte)}
         */
        public byte[] unpackBytesFromLong(final long vnl) {
            final byte[] ret = new byte[8];
            unpackBytesFromLong(vnl, ret, 0);
            return ret;
        }

        /**
         * Inverse of {@link #packBytesToInt(byte, byte, byte, byte)}
         */
        public byte[] unpackBytesFromInt(final int v) {
            final byte[] ret = new byte[4];
            unpackBytesFromInt(v, ret, 0);
            return ret;
        }

        /**
         * Inverse of {@link #packBytesToLong(byte[], int)}
         */
        public abstract void unpackBytesFromLong(long vnl, final byte[] a, final int index);

        /**
         * Inverse of {@link #packBytesToInt(byte[], int)}
         */
        public abstract void unpackBytesFromInt(final int v, final byte[] a, final int index);

        /**
         * Parses a long from a binary string.
         *
         * @param s a 64 bit string containing only '0' and '1'
         */
        public abstract long parseBinaryStringAsLong(final String s);

        /**
         * Appends a long to a {@link StringBuilder} in a binary format.
         */
        public abstract void appendLongAsBinaryString(final StringBuilder b, final long vnl);

        /**
         * Unpacks a 32 bit integer from a {@link BitSet}
         *
         * @param b     the bitset to read from
         * @param index the first bit to read
         */
        public abstract int unpackIntFromBitSet(final BitSet b, final int index);

        /**
         * Unpacks a 64 bit long from a {@link BitSet}
         *
         * @param b     the bitset to read from
         * @param index the first bit to read
         */
        public abstract long unpackLongFromBitSet(final BitSet b, final int index);

        /**
         * Packs a 32 bit integer into a {@link BitSet}
         *
         * @param v     the integer value
         * @param b     the bitset to write to
         * @param index the first bit to write
         * @return the next unwritten bit in the {@link BitSet}
         */
        public abstract int packIntIntoBitSet(final int v, final BitSet b, final int index);

        /**
         * Packs a 64 bit long into a {@link BitSet}
         *
         * @param vnl   the long value
         * @param i     the bitset to write to
         * @param index the first bit to write
         * @return the next unwritten bit in the {@link BitSet}
         */
        public abstract int packLongIntoBitSet(final long vnl, final BitSet i, final int index);
    }

    /**
     * Unpacks the bytes from an array of longs. The number of bytes in the output array will be
     * 8 times the number of input longs.
     */
    public static byte[] unpackBytesFromLongs(final long[] vnl, final Endianness endianness) {
        if (vnl.length == 0) {
            throw new IllegalArgumentException("Empty array of longs");
        }
        final byte[] ret = new byte[vnl.length << LOG2_BYTES_IN_LONG];
        for (int j = 0; j < vnl.length; ++j) {
            endianness.unpackBytesFromLong(vnl[j], ret, j << LOG2_BYTES_IN_LONG);
        }
        return ret;
    }

    /**
     * Unpacks the bytes from an array of ints. The number of bytes in the output array will be
     * 4 times the number of input ints.
     */
    public static byte[] unpackBytesFromInts(final int[] vi, final Endianness endianness) {
        if (vi.length == 0) {
            throw new IllegalArgumentException("Empty array of ints");
        }
        final byte[] ret = new byte[vi.length << LOG2_BYTES_IN_INT];
        for (int j = 0; j < vi.length; ++j) {
            endianness.unpackBytesFromInt(vi[j], ret, j << LOG2_BYTES_IN_INT);
        }
        return ret;
    }

    /**
     * Unpacks ints from an array of longs. The number of ints in the output array will be
     * 2 times the number of input longs.
     */
    public static int[] unpackIntsFromLongs(final long[] vnl, final Endianness endianness) {
        if (vnl.length == 0) {
            throw new IllegalArgumentException("Empty array of longs");
        }
        final int[] ret = new int[vnl.length * 2];
        for (int j = 0; j < vnl.length; ++j) {
            ret[2 * j] = endianness.unpackInt0FromLong(vnl[j]);
            ret[2 * j + 1] = endianness.unpackInt1FromLong(vnl[j]);
        }
        return ret;
    }

    /**
     * Packs bytes into an array of ints. The length of the input array must be multiply of 4.
     */
    public static int[] packBytesToInts(final byte[] a, final Endianness endianness) {
        if (a.length == 0) {
            throw new IllegalArgumentException("Empty array of bytes");
        }
        if ((a.length % BYTES_IN_INT) != 0) {
            throw new IllegalArgumentException("Array size " + a.length + " is not multiply of " + BYTES_IN_INT);
        }
        final int[] ret = new int[a.length >>> LOG2_BYTES_IN_INT];
        for (int j = 0; j < ret.length; ++j) {
            ret[j] = endianness.packBytesToInt(a, j << LOG2_BYTES_IN_INT);
        }
        return ret;
    }

    /**
     * Packs bytes into an array of longs. The length of the input array must be multiply of 8.
     */
    public static long[] packBytesToLongs(final byte[] a, final Endianness endianness) {
        if (a.length == 0) {
            throw new IllegalArgumentException("Empty array of bytes");
        }
        if ((a.length % BYTES_IN_LONG) != 0) {
            throw new IllegalArgumentException("Array size " + a.length + " is not multiply of " + BYTES_IN_LONG);
        }
        final long[] ret = new long[a.length >>> LOG2_BYTES_IN_LONG];
        for (int j = 0; j < ret.length; ++j) {
            ret[j] = endianness.packBytesToLong(a, j << LOG2_BYTES_IN_LONG);
        }
        return ret;
    }

    /**
     * Packs ints into an array of longs. The length of the input array must be multiply of 2.
     */
    public static long[] packIntsToLongs(final int[] a, final Endianness endianness) {
        if (a.length == 0) {
            throw new IllegalArgumentException("Empty array of ints");
        }
        if ((a.length % 2) != 0) {
            throw new IllegalArgumentException("Array size " + a.length + " is not multiply of 2");
        }
        final long[] ret = new long[a.length / 2];
        for (int j = 0; j < ret.length; ++j) {
            ret[j] = endianness.packIntsToLong(a[j * 2], a[j * 2 + 1]);
        }
        return ret;
    }

    public static int[] parseInts(final String s, final int n, final String delim) {
        if (n <= 0) {
            throw new IllegalArgumentException("Illegal count value " + n);
        }
        final StringTokenizer st = new StringTokenizer(s, delim);
        final int[] ret = new int[n];
        for (int i = 0; i < ret.length; ) {
            if (!st.hasMoreTokens()) {
                throw new IllegalArgumentException("Expected " + ret.length + " decimal numbers (ints), parsed " + i +
                    " from " + s);
            }
            final String nextToken = st.nextToken();
            try {
                ret[i] = Integer.parseInt(nextToken);
            } catch (final NumberFormatException nfe) {
                throw new IllegalArgumentException("Error parsing " + nextToken + " from " + s + ": " + nfe.getMessage(), nfe);
            }
            ++i;
        }
        if (st.hasMoreTokens()) {
            throw new IllegalArgumentException("Expected " + ret.length + " decimal numbers (ints) from " + s);
        }
        return ret;
    }

    public static long[] parseLongs(final String s, final int n, final String delim) {
        if (n <= 0) {
            throw new IllegalArgumentException("Illegal count value " + n);
        }
        final StringTokenizer st = new StringTokenizer(s, delim);
        final long[] ret = new long[n];
        for (int i = 0; i < ret.length; ) {
            if (!st.hasMoreTokens()) {
                throw new IllegalArgumentException("Expected " + ret.length + " decimal numbers (longs), parsed " + i +
                    " from " + s);
            }
            final String nextToken = st.nextToken();
            try {
                ret[i] = Long.parseLong(nextToken);
            } catch (final NumberFormatException nfe) {
                throw new IllegalArgumentException("Error parsing " + nextToken + " from " + s + ": " + nfe.getMessage(), nfe);
            }
            ++i;
        }
        if (st.hasMoreTokens()) {
            throw new IllegalArgumentException("Expected " + ret.length + " decimal numbers (longs) from " + s);
        }
        return ret;
    }

    /**
     * Asserts that the string is a binary string.
     *
     * @param s     binary string
     * @param nBits expected number of bits in the binary string
     */
    static void ensureBinaryString(final String s, final int nBits) {
        if (s.length() != nBits) {
            throw new IllegalArgumentException("Expected " + nBits + " bits; got " + s.length() + " from " + s);
        }
        for (int i = 0; i < s.length(); ++i) {
            final char ci = s.charAt(i);
            if (ci != '0' && ci != '1') {
                throw new IllegalArgumentException("Only '0' and '1' characters allowed; got '" + ci + "' from " + s);
            }
        }
    }

    public static String intsToString(final int[] in, final String delim) {
        if (in.length == 0) {
            throw new IllegalArgumentException("Input is empty");
        }
        if (delim.isEmpty()) {
            throw new IllegalArgumentException("No delimiter specified");
        }
        final StringBuilder ret = new StringBuilder();
        for (int i = 0; i < in.length; ++i) {
            if (i != 0) {
                ret.append(delim);
            }
            ret.append(in[i]);
        }
        return ret.toString();
    }

    public static String longsToString(final long[] in, final String delim) {
        if (in.length == 0) {
            throw new IllegalArgumentException("Input is empty");
        }
        if (delim.isEmpty()) {
            throw new IllegalArgumentException("No delimiter specified");
        }
        final StringBuilder ret = new StringBuilder();
        for (int i = 0; i < in.length; ++i) {
            if (i != 0) {
                ret.append(delim);
            }
            ret.append(in[i]);
        }
        return ret.toString();
    }

    public static long[] parseBinaryStringAsLongs(final String s, final int bitCount, final Endianness endianness) {
        if ((bitCount <= 0) || ((bitCount % 64) != 0)) {
            throw new IllegalArgumentException("BitCount must be multiply of 64; got " + bitCount);
        }

        ensureBinaryString(s, bitCount);

        final long[] vnl = new long[bitCount / 64];
        for (int i = 0; i < vnl.length; ++i) {
            vnl[i] = endianness.parseBinaryStringAsLong(s.substring(i * 64, (i + 1) * 64));
        }
        return vnl;
    }

    public static String longsToBinaryString(final long[] in, final Endianness endianness) {
        if (in.length == 0) {
            throw new IllegalArgumentException("Input is empty");
        }
        final StringBuilder ret = new StringBuilder(in.length * 64);
        for (int i = 0; i < in.length; ++i) {
            endianness.appendLongAsBinaryString(ret, in[i]);
        }
        return ret.toString();
    }
}
