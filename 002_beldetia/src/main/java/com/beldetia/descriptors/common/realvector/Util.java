/*
 * Static helpers for the real-vector descriptors: decimal text parsing and formatting, big-endian
 * packing of floats into four bytes and of shorts into two, and Euclidean, Manhattan and maximum
 * norms. Each bytes-from method is the inverse of the matching from-bytes method.
 * floatsToDecimalString writes the tab-separated form that parseStringToFloats reads. The
 * from-bytes and parse methods require the caller to state the expected element count and reject
 * any input that does not match it.
 */
package com.beldetia.descriptors.common.realvector;

import java.util.StringTokenizer;

public final class Util {
    final static int BYTES_IN_FLOAT = 4;
    final static int BYTES_IN_SHORT = 2;

    private Util() {
    }

    public static float[] parseStringToFloats(String decimalString, final int length) {
        // Splits on tabs and spaces, and runs of delimiters yield no empty tokens, so "1.5\t 2 3"
        // gives three tokens.
        StringTokenizer st = new StringTokenizer(decimalString, "\t ");
        // The count is checked before parsing, so a wrong count fails without reading any value.
        if (st.countTokens() != length) {
            throw new IllegalArgumentException("Expected " + length + " vector coordinates, got " + st.countTokens()
                    + " in " + decimalString);
        }
        float[] fp = new float[length];
        int i = 0;
        while (i < length) {
            final String nextToken = st.nextToken();
            try {
                fp[i] = Float.parseFloat(nextToken);
                i++;
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Error parsing " + decimalString, e);
            }
        }
        return fp;
    }

    public static String floatsToDecimalString(float[] fp) {
        // An empty array is not accepted, because fp[0] is read unconditionally and throws
        // ArrayIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder(fp.length * 5); // rough initial capacity estimate
        sb.append(fp[0]);
        for (int i = 1; i < fp.length; i++) {
            sb.append('\t').append(fp[i]);
        }
        return sb.toString();
    }

    public static short[] shortsFromBytes(final byte[] serialized, final int length) {
        if (length * 2 != serialized.length) {
            throw new IllegalArgumentException("Expected " + (length * 2) + " bytes; got " + serialized.length);
        }
        final short[] fp = new short[length];
        int p = 0;
        for (int i = 0; i < fp.length; i++) {
            // Reads a big-endian pair, masked so the low byte is not sign-extended. Bytes 0x01,
            // 0xFF give 511, and 0xFF, 0xFE give 0xFFFE, which the short cast turns into -2.
            final short v = (short) (((serialized[p++] & 0xff) << 8) | (serialized[p++] & 0xff));
            fp[i] = v;
        }
        return fp;
    }

    public static float[] floatsFromBytes(final byte[] serialized, final int length) {
        if (length * 4 != serialized.length) {
            throw new IllegalArgumentException("Expected " + (length * 4) + " bytes; got " + serialized.length);
        }
        final float[] fp = new float[length];
        int p = 0;
        for (int i = 0; i < fp.length; i++) {
            // The top byte needs no mask because shifting it left by 24 pushes its sign-extension
            // bits out of the int.
            final int v = (serialized[p++] << 24) |
                    ((serialized[p++] & 0xff) << 16) |
                    ((serialized[p++] & 0xff) << 8) |
                    (serialized[p++] & 0xff);
            // Reinterprets the assembled bits as an IEEE 754 float, the inverse of
            // Float.floatToIntBits in bytesFromFloats.
            fp[i] = Float.intBitsToFloat(v);
        }
        return fp;
    }

    public static byte[] bytesFromFloats(float[] fp) {
        final byte[] ret = new byte[fp.length * 4];
        int p = 0;
        for (float f : fp) {
            // floatToIntBits maps every NaN to one canonical pattern, so all other values
            // round-trip bit-exactly through floatsFromBytes.
            final int v = Float.floatToIntBits(f);
            ret[p++] = (byte) ((v >> 24) & 0xff);
            ret[p++] = (byte) ((v >> 16) & 0xff);
            ret[p++] = (byte) ((v >> 8) & 0xff);
            ret[p++] = (byte) (v & 0xff);
        }
        return ret;
    }

    public static byte[] bytesFromShorts(short[] fp) {
        final byte[] ret = new byte[fp.length * 2];
        int p = 0;
        for (short s : fp) {
            ret[p++] = (byte) ((s >> 8) & 0xff);
            ret[p++] = (byte) (s & 0xff);
        }
        return ret;
    }

    public static double euclideanNorm(float[] fp) {
        double ret = 0;
        for (float f : fp) {
            // Squares in double so that large floats do not overflow: 1e20f squared is 1e40,
            // beyond float's maximum of about 3.4e38.
            ret += f * (double) f;
        }
        return Math.sqrt(ret);
    }

    public static double manhattanNorm(float[] fp) {
        double ret = 0;
        for (float f : fp) {
            ret += Math.abs(f);
        }
        return ret;
    }

    public static double maximumNorm(float[] fp) {
        // Starting at 0 means an empty array has norm 0, as it does in the other two norms.
        double ret = 0;
        for (float f : fp) {
            ret = Math.max(ret, Math.abs(f));
        }
        return ret;
    }

}
