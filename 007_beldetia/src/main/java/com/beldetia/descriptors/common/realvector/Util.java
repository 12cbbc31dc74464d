/*
 * Converts fixed-length real vectors between tab or space separated text, big-endian byte arrays
 * of floats or shorts, and Java arrays, and computes their Euclidean, Manhattan and maximum norms.
 * Each decoder checks the expected coordinate count against its input before allocating. Each
 * encoder writes in the byte order its matching decoder reads, so output of bytesFromFloats read
 * back by floatsFromBytes with the same length gives the same values.
 */
package com.beldetia.descriptors.common.realvector;

import java.util.StringTokenizer;

public final class Util {
	private Util() {}

	static final int BYTES_IN_SHORT = 2;

	static final int BYTES_IN_FLOAT = 4;

	/**
	 * Splits on tabs and spaces, so a run of either counts as one separator. The token count must
	 * equal length exactly, and any token that Float.parseFloat rejects ends parsing with an
	 * IllegalArgumentException that carries the whole input.
	 */
	public static float[] parseStringToFloats(final String decimalString, final int length) {
		final StringTokenizer st = new StringTokenizer(decimalString, "\t ");
		if (st.countTokens() != length) {
			throw new IllegalArgumentException(
					"Expected " + length + " tab separated vector coordinates, got " + st.countTokens()
							+ " in \"" + decimalString + "\""
			);
		}
		final float[] fp = new float[length];
		for (int i = 0; i < fp.length; ++i) {
			final String nextToken = st.nextToken();
			try {
				fp[i] = Float.parseFloat(nextToken);
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Error parsing " + decimalString, e);
			}
		}
		return fp;
	}

	public static String floatsToDecimalString(final float[] fp) {
		final StringBuilder sb = new StringBuilder(fp.length * 5);
		// The first element is read before the loop, so an empty array throws instead of returning
		// an empty string; for example {1, 2.5} gives "1.0\t2.5".
		sb.append(fp[0]);
		for (int i = 1; i < fp.length; ++i) {
			sb.append('\t');
			sb.append(fp[i]);
		}
		return sb.toString();
	}


	public static short[] shortsFromBytes(final byte[] serialized, final int length) {
		if (length * BYTES_IN_SHORT != serialized.length) {
			throw new IllegalArgumentException(
					"Expected " + (length * BYTES_IN_SHORT) + " bytes; got " + serialized.length
			);
		}
		final short[] fp = new short[length];
		int p = 0;
		for (int i = 0; i < fp.length; ++i) {
			// High byte first; masking with 0xFF stops sign extension, so bytes 0x01, 0xFF give
			// 0x01FF = 511.
			final short v = (short)(((serialized[p++]&0xFF) << 8) | ((serialized[p++]&0xFF)));
			fp[i] = v;
		}
		return fp;
	}

	public static float[] floatsFromBytes(byte[] serialized, final int length) {
		if (length * BYTES_IN_FLOAT != serialized.length) {
			throw new IllegalArgumentException(
					"Expected " + (length * BYTES_IN_FLOAT) + " bytes; got " + serialized.length
			);
		}
		final float[] fp = new float[length];
		int p = 0;
		for (int i = 0; i < fp.length; ++i) {
			// The first byte is not masked because shifting it left by 24 pushes any sign-extended
			// bits out of the int.
			final int v =
					(serialized[p++] << (Byte.SIZE * 3))
							| ((serialized[p++] & 0xFF) << (Byte.SIZE * 2))
							| ((serialized[p++] & 0xFF) << Byte.SIZE)
							| (serialized[p++] & 0xFF);
			fp[i] = Float.intBitsToFloat(v);
		}
		return fp;
	}

	public static byte[] bytesFromFloats(final float[] fp) {
		final byte[] ret = new byte[fp.length * BYTES_IN_FLOAT];
		int p = 0;
		for (float element : fp) {
			// floatToIntBits maps every NaN to one canonical pattern, so NaN payloads are not
			// kept.
			final int v = Float.floatToIntBits(element);
			ret[p++] = (byte)((v >> (Byte.SIZE * 3)) & 0xFF);
			ret[p++] = (byte)((v >> (Byte.SIZE * 2)) & 0xFF);
			ret[p++] = (byte)((v >> Byte.SIZE) & 0xFF);
			ret[p++] = (byte)(v & 0XFF);
		}
		return ret;
	}

	public static byte[] bytesFromShorts(final short[] fp) {
		final byte[] ret = new byte[fp.length * BYTES_IN_SHORT];
		int p = 0;
		for (short element : fp) {
			ret[p++] = (byte)((element >> Byte.SIZE) & 0xFF);
			ret[p++] = (byte)(element & 0XFF);
		}
		return ret;
	}

	public static double euclideanNorm(float[] fp) {
		double ret = 0;
		for (float f: fp) {
			// Each square is taken in double, so large floats such as 1e30 do not overflow before
			// the root.
			ret += (double) f * f;
		}
		return Math.sqrt(ret);
	}

	public static double manhattanNorm(float[] fp) {
		double ret = 0;
		for (float f: fp) {
			ret += Math.abs(f);
		}
		return ret;
	}

	public static double maximumNorm(float[] fp) {
		double ret = 0;
		for (float f: fp) {
			ret = Math.max(ret, Math.abs(f));
		}
		return ret;
	}
}
